/*
 * Closes the punch activity as soon as the dialog this listener is attached to is dismissed.
 */
package app.activity.listener;

import android.content.DialogInterface;

import com.ixrirel.myhabit.activity.PunchActivity;

public class PunchDismissListener implements DialogInterface.OnDismissListener {

    public final PunchActivity activity;

    public PunchDismissListener(PunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
