/*
 * Lazily finds or creates the RxPermissionsFragment registered under RxPermissions.TAG in the
 * given FragmentManager and caches it. getFragment is synchronized so concurrent callers get one
 * shared instance.
 */
package app.permission;

import androidx.fragment.app.FragmentManager;

public class RequestFragmentProvider implements RxPermissions.FragmentProvider<RxPermissionsFragment> {
	public RxPermissionsFragment fragment;
	public final RxPermissions rxPermissions;
	public final FragmentManager fragmentManager;

	public RequestFragmentProvider(RxPermissions rxPermissions, FragmentManager fragmentManager) {
		this.rxPermissions = rxPermissions;
		this.fragmentManager = fragmentManager;
	}

	public synchronized RxPermissionsFragment getFragment() {
		if (fragment == null) {
			RxPermissionsFragment found = (RxPermissionsFragment) fragmentManager.findFragmentByTag(RxPermissions.TAG);
			// No request fragment attached yet: add one
			if (found == null) {
				found = new RxPermissionsFragment();
				// commitNow attaches the fragment at once, so its pendingRequests map and
				// requestPermissions are usable on return rather than after a later commit.
				fragmentManager.beginTransaction().add(found, RxPermissions.TAG).commitNow();
			}
			fragment = found;
		}
		return fragment;
	}
}
