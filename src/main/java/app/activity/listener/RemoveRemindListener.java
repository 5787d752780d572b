/*
 * A dialog button handler that formats the stored hour and minute with formatTime, removes that
 * time from reminderTimes and refreshes the tag layout.
 */
package app.activity.listener;

import android.content.DialogInterface;

import com.ixrirel.myhabit.activity.AddHabitActivity;

public class RemoveRemindListener implements DialogInterface.OnClickListener {
    public final AddHabitActivity activity;
    public final int hour;
    public final int minute;

    public RemoveRemindListener(AddHabitActivity activity, int hour, int minute) {
        this.activity = activity;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove(Object) drops only the first equal string; if none matches, the list is left as
        // it was.
        activity.reminderTimes.remove(AddHabitActivity.formatTime(activity, hour, minute));
        activity.remindFlowlayout.onChanged();
    }
}
