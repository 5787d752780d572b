/*
 * Dialog button listener that finishes the given SplashActivity, whichever button it is attached
 * to; the dialog and which arguments are not used.
 */
package app.dialog;

import android.content.DialogInterface;

import com.ixrirel.myhabit.activity.SplashActivity;

/**
 * 弹框监听（结束启动页）
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public FinishActivityListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
