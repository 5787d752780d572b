package app.permission;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import b.t.w;

import f.a.h_2;

import io.reactivex.internal.util.ErrorMode;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestMapper implements f.a.t.f_2 {
	public final RxPermissions rxPermissions;
	public final String[] permissions;

	public PermissionRequestMapper(RxPermissions rxPermissions, String[] permissions) {
		this.rxPermissions = rxPermissions;
		this.permissions = permissions;
	}

	@Override
	public Object apply(Object o) {
		// One entry per input name, added in input order.
		List list = new ArrayList<>(permissions.length);
		List<String> unrequestedPermissions = new ArrayList<>();
		// In case of multiple permissions, we create a observable for each of them.
		// At the end, the observables are combined to have a unique response.
		for (String permission : permissions) {
			boolean granted;
			// Below API 23 permissions are granted at install time, so every name counts as
			// granted.
			if (Build.VERSION.SDK_INT >= 23) {
				Activity activity = ((RequestFragmentProvider) rxPermissions.provider).getFragment().getActivity();
				if (activity == null) {
					throw new IllegalStateException("This fragment must be attached to an activity.");
				}
				// 0 equals PackageManager.PERMISSION_GRANTED.
				granted = activity.checkSelfPermission(permission) == 0;
			} else {
				granted = true;
			}
			// Granted names get an immediate result and never reach the system dialog.
			if (granted) {
				list.add(h_2.a(new Permission(permission, true, false)));
				continue;
			}
			boolean revoked;
			if (Build.VERSION.SDK_INT >= 23) {
				Fragment fragment = ((RequestFragmentProvider) rxPermissions.provider).getFragment();
				Activity activity = fragment.getActivity();
				if (activity == null) {
					throw new IllegalStateException("This fragment must be attached to an activity.");
				}
				// Policy-revoked names are reported denied with no rationale and are not requested
				// either.
				revoked = activity.getPackageManager()
					.isPermissionRevokedByPolicy(permission, fragment.getActivity().getPackageName());
			} else {
				revoked = false;
			}
			if (revoked) {
				list.add(h_2.a(new Permission(permission, false, false)));
				continue;
			}
			// An existing pending entry is reused, so a second caller waits on the same answer
			// instead of asking twice.
			f.a.x.a<Permission> subject = ((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.get(permission);
			// Create a new subject if not exists
			if (subject == null) {
				unrequestedPermissions.add(permission);
				subject = new f.a.x.a<>();
				((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.put(permission, subject);
			}
			list.add(subject);
		}
		// All missing names go out in one system request; 42 must match the code checked in
		// RxPermissionsFragment.onRequestPermissionsResult.
		if (!unrequestedPermissions.isEmpty()) {
			String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
			TextUtils.join(", ", unrequestedPermissionsArray);
			((RequestFragmentProvider) rxPermissions.provider).getFragment().requestPermissions(unrequestedPermissionsArray, 42);
		}
		f.a.u.b.b_2.a(list, "source is null");
		h_2 sources = w.a(new f.a.u.e.c.h_2(list));
		int prefetch = f.a.c_2.a;
		f.a.u.b.b_2.a(sources, "sources is null");
		f.a.u.b.b_2.a(prefetch, "prefetch");
		return w.a(new f.a.u.e.c.c_2(sources, f.a.u.b.a.a, prefetch, ErrorMode.IMMEDIATE));
	}
}
