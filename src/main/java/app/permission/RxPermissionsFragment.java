/*
 * Fragment that holds pending permission requests by name and completes them when the system
 * returns results. Only request code 42 is handled; for each returned name it removes the subject
 * from pendingRequests, emits one Permission, then completes the subject.
 */
package app.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {


	// Contains all the current permission requests.
	// Once granted or denied, they are removed from it.
	public Map<String, PublishSubject<Permission>> pendingRequests;

	public RxPermissionsFragment() {
		pendingRequests = new HashMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps pendingRequests across configuration changes, so subjects
		// survive a rotation while the system dialog is open.
		setRetainInstance(true);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 42) {
			return;
		}
		boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

		for (int i = 0; i < permissions.length; i++) {
			shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
		}

		PublishSubject<Permission> subject;
		for (int i = 0, size = permissions.length; i < size; i++) {
			subject = pendingRequests.get(permissions[i]);
			if (subject == null) {
				// No subject found.
				Log.e(RxPermissions.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
				// Returning here leaves every name after the missing one without an emission and
				// still in pendingRequests.
				return;
			}
			pendingRequests.remove(permissions[i]);
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
			subject.onComplete();
		}
	}

}
