package app.permission;

import f.a.h_2;
import f.a.k_2;
import f.a.l;
import f.a.u.e.c.g_2;

import io.reactivex.internal.util.ArrayListSupplier;

import java.util.List;
import java.util.concurrent.Callable;

public class RequestTransformer implements l {
	public final RxPermissions rxPermissions;
	public final String[] permissions;

	public RequestTransformer(RxPermissions rxPermissions, String[] permissions) {
		this.rxPermissions = rxPermissions;
		this.permissions = permissions;
	}

	@Override
	public k_2 a(h_2 o) {
		// Null or empty input throws here, before any fragment is touched.
		if (permissions == null || permissions.length == 0) {
			throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
		}
		// Emits the trigger only when every permission already has a pending request
		boolean allPending = true;
		// Only the pending-request map is consulted; getFragment may attach the fragment on its
		// first call.
		for (String permission : permissions) {
			if (!((RequestFragmentProvider) rxPermissions.provider).getFragment().pendingRequests.containsKey(permission)) {
				allPending = false;
				break;
			}
		}
		h_2 pending = allPending ? h_2.a(RxPermissions.TRIGGER) : h_2.a();
		h_2 merged;
		if (o == null) {
			merged = h_2.a(RxPermissions.TRIGGER);
		} else {
			f.a.u.b.b_2.a(o, "source1 is null");
			f.a.u.b.b_2.a(pending, "source2 is null");
			k_2[] sources = {o, pending};
			f.a.u.b.b_2.a(sources, "items is null");
			merged = new g_2<>(sources).a(f.a.u.b.a.a, false, 2);
		}
		h_2 results = merged.a(new PermissionRequestMapper(rxPermissions, permissions), false, Integer.MAX_VALUE);
		// count and skip are both permissions.length, so with three names each batch holds three
		// Permission results.
		int count = permissions.length;
		Callable callable = ArrayListSupplier.asCallable();
		f.a.u.b.b_2.a(count, "count");
		f.a.u.b.b_2.a(count, "skip");
		f.a.u.b.b_2.a(callable, "bufferSupplier is null");
		return new f.a.u.e.c.b_2<>(results, count, count, callable)
			.a(new f.a.t.f_2() {
				@Override
				public Object apply(Object o) {
					List<Permission> permissions = (List<Permission>) o;
					// An empty batch yields no Boolean; a single denied Permission makes the whole
					// answer false.
					if (permissions.isEmpty()) {
						return h_2.a();
					}
					// Return true if all permissions are granted.
					for (Permission p : permissions) {
						if (!p.granted) {
							return h_2.a(false);
						}
					}
					return h_2.a(true);
				}
			}, false, Integer.MAX_VALUE);
	}
}
