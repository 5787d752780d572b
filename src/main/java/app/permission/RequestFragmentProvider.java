package app.permission;

import b.k.a.g_2;
import b.k.a.h_2;
import b.k.a.m;

public class RequestFragmentProvider implements RxPermissions.FragmentProvider<RxPermissionsFragment> {
	public RxPermissionsFragment fragment;
	public final RxPermissions rxPermissions;
	public final g_2 fragmentManager;

	public RequestFragmentProvider(RxPermissions rxPermissions, g_2 fragmentManager) {
		this.rxPermissions = rxPermissions;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Synchronized so the null check and the caching happen together; once fragment is set, later
	 * calls return it without searching again.
	 */
	public synchronized RxPermissionsFragment getFragment() {
		if (fragment == null) {
			RxPermissionsFragment found = (RxPermissionsFragment) fragmentManager.a(RxPermissions.TAG);
			// No request fragment attached yet: add one
			if (found == null) {
				found = new RxPermissionsFragment();
				m transaction = new b.k.a.a((h_2) fragmentManager);
				// Uses the same RxPermissions.TAG as the lookup above; the two must stay in step.
				transaction.a(0, found, RxPermissions.TAG, 1);
				transaction.b();
			}
			fragment = found;
		}
		return fragment;
	}
}
