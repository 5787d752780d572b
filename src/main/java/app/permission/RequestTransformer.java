/*
 * Composes a trigger stream into Boolean results: each trigger is mapped by
 * PermissionRequestMapper to one Permission per name, the results are cut into lists of
 * permissions.length, and each list yields true only if every entry is granted.
 */
package app.permission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

public class RequestTransformer implements ObservableTransformer<Object, Boolean> {
	public final RxPermissions rxPermissions;
	public final String[] permissions;

	public RequestTransformer(RxPermissions rxPermissions, String[] permissions) {
		this.rxPermissions = rxPermissions;
		this.permissions = permissions;
	}

	@Override
	public ObservableSource<Boolean> apply(Observable<Object> o) {
		if (permissions == null || permissions.length == 0) {
			throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
		}
		// Emits the trigger only when every permission already has a pending request
		boolean allPending = true;
		for (String permission : permissions) {
			if (!((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.containsKey(permission)) {
				allPending = false;
				break;
			}
		}
		// If every name already has a pending request, an extra trigger is merged in, so the
		// caller also receives the results of those in-flight requests.
		Observable<Object> pending = allPending ? Observable.just(RxPermissions.TRIGGER) : Observable.empty();
		Observable<Object> merged;
		if (o == null) {
			merged = Observable.just(RxPermissions.TRIGGER);
		} else {
			merged = Observable.merge(o, pending);
		}
		Observable<Permission> results = merged.flatMap(new PermissionRequestMapper(rxPermissions, permissions));
		int count = permissions.length;
		// buffer(count, count) groups consecutive results; with two names and one trigger, the two
		// Permission items form one list and produce one Boolean.
		return results.buffer(count, count)
			.flatMap(new Function<List<Permission>, ObservableSource<Boolean>>() {
				@Override
				public ObservableSource<Boolean> apply(List<Permission> permissions) {
					if (permissions.isEmpty()) {
						return Observable.empty();
					}
					// Return true if all permissions are granted.
					for (Permission p : permissions) {
						if (!p.granted) {
							return Observable.just(false);
						}
					}
					return Observable.just(true);
				}
			});
	}
}
