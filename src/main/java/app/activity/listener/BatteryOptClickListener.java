/*
 * Sends the user to the system prompt that exempts this app's package from battery optimization,
 * started for a result under request code 100.
 */
package app.activity.listener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.ixrirel.myhabit.activity.RunPermissionActivity;

import app.dialog.DialogUtils;

public class BatteryOptClickListener implements View.OnClickListener {
    public final RunPermissionActivity activity;
    public BatteryOptClickListener(RunPermissionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Below Lollipop the click does nothing at all, not even the fallback toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                @SuppressLint("BatteryLife") Intent intent = new Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The data URI is "package:" followed by the running app's package name, which
                // tells the prompt which app it is about.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 100);
            } catch (Exception e) {
                DialogUtils.showCenterToast(activity,"跳转失败，请自行将app加入电池优化白名单");
            }
        }
    }
}
