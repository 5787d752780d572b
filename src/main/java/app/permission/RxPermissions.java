package app.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {

	/**
	 * Serves as both the fragment tag and the log tag; changing it means fragments added under the
	 * old value are no longer found.
	 */
	public static final String TAG = "e";
	public static final Object TRIGGER = new Object();
	public FragmentProvider<RxPermissionsFragment> provider;

	public RxPermissions(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// Nothing is attached here; the provider only looks up or adds the fragment when a request
		// first needs it.
		provider = new RequestFragmentProvider(this, fragmentManager);
	}
	public RxPermissions(Fragment fragment) {
		// The child manager ties the request fragment to this fragment rather than to its
		// activity.
		FragmentManager fragmentManager = fragment.getChildFragmentManager();
		provider = new RequestFragmentProvider(this, fragmentManager);
	}

	/**
	 * Map emitted items from the source observable into {@code true} if permissions in parameters
	 * are granted, or {@code false} if not.
	 * <p>
	 * If one or several permissions have never been requested, invoke the related framework method
	 * to ask the user if he allows the permissions.
	 */
	@SuppressWarnings("WeakerAccess")
	public Observable<Boolean> request(final String... permissions) {
		return Observable.just(TRIGGER).compose(new RequestTransformer(this,permissions));
	}

	public interface FragmentProvider<V> {
	}

}
