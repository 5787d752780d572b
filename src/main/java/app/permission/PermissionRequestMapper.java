/*
 * Turns one trigger item into a stream of Permission results, one per requested name, in input
 * order. Each name resolves as granted, revoked by policy, or waiting on a PublishSubject kept in
 * the request fragment's pendingRequests map; names with no subject get a new one and are
 * requested together in one system call. The streams are concatenated, so the result completes
 * only after every waiting subject completes.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestMapper implements Function<Object, ObservableSource<Permission>> {
	public final RxPermissions rxPermissions;
	public final String[] permissions;

	public PermissionRequestMapper(RxPermissions rxPermissions, String[] permissions) {
		this.rxPermissions = rxPermissions;
		this.permissions = permissions;
	}

	@Override
	public ObservableSource<Permission> apply(Object o) {
		List<Observable<Permission>> list = new ArrayList<>(permissions.length);
		List<String> unrequestedPermissions = new ArrayList<>();
		// In case of multiple permissions, we create a observable for each of them.
		// At the end, the observables are combined to have a unique response.
		for (String permission : permissions) {
			boolean granted;
			// Before API 23 permissions are granted at install time, so the check is skipped and
			// the name counts as granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Activity activity = ((RequestFragmentProvider) rxPermissions.provider).getFragment().getActivity();
				if (activity == null) {
					throw new IllegalStateException("This fragment must be attached to an activity.");
				}
				granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			} else {
				granted = true;
			}
			if (granted) {
				list.add(Observable.just(new Permission(permission, true, false)));
				continue;
			}
			boolean revoked;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Fragment fragment = ((RequestFragmentProvider) rxPermissions.provider).getFragment();
				Activity activity = fragment.getActivity();
				if (activity == null) {
					throw new IllegalStateException("This fragment must be attached to an activity.");
				}
				// A name revoked by device policy is reported as denied with no rationale and is
				// not requested.
				revoked = activity.getPackageManager()
					.isPermissionRevokedByPolicy(permission, fragment.getActivity().getPackageName());
			} else {
				revoked = false;
			}
			if (revoked) {
				list.add(Observable.just(new Permission(permission, false, false)));
				continue;
			}
			PublishSubject<Permission> subject = ((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.get(permission);
			// Create a new subject if not exists
			if (subject == null) {
				unrequestedPermissions.add(permission);
				subject = PublishSubject.create();
				((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.put(permission, subject);
			}
			list.add(subject);
		}
		if (!unrequestedPermissions.isEmpty()) {
			// Request code 42 matches the check in
			// RxPermissionsFragment.onRequestPermissionsResult; results under any other code are
			// ignored there.
			String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
			((RequestFragmentProvider) rxPermissions.provider).getFragment().requestPermissions(unrequestedPermissionsArray, 42);
		}
		return Observable.concat(Observable.fromIterable(list));
	}
}
