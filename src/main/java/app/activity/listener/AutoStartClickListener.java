/*
 * Opens the auto-start settings through the activity's autoStartLauncher when clicked.
 */
package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.RunPermissionActivity;

import app.dialog.DialogUtils;

public class AutoStartClickListener implements View.OnClickListener {
    public final RunPermissionActivity activity;
    public AutoStartClickListener(RunPermissionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // If that call throws, a centered toast asks the user to enable auto-start themselves, so
        // the click never ends in a crash.
        try {
            activity.autoStartLauncher.openAutoStartSettings();
        } catch (Exception e) {
            DialogUtils.showCenterToast(activity,"无法跳转，请自行开启应用开机启动");
        }
    }
}
