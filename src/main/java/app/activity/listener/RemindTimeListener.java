/*
 * Applies a time picked in the picker to the activity's reminderTimes list, whose last entry is
 * the "0" add placeholder, then refreshes the flow layout. The new time replaces oldTime if
 * oldTime is in the list, or else goes in just before the placeholder. A time already in the list
 * changes nothing, and a toast appears only if warnDuplicate is set.
 */
package app.activity.listener;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.ixrirel.myhabit.activity.AddHabitActivity;

import app.dialog.DialogUtils;

/**
 * 选择完时间后的回调
 */

public class RemindTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final AddHabitActivity activity;
    public final String oldTime;
    public final boolean warnDuplicate;

    public RemindTimeListener(AddHabitActivity activity, String oldTime, boolean warnDuplicate) {
        this.activity = activity;
        this.oldTime = oldTime;
        this.warnDuplicate = warnDuplicate;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        String newTime = AddHabitActivity.formatTime(activity, hourOfDay, minute);

        // This check comes first, so re-picking an existing time, including oldTime unchanged,
        // leaves the list alone.
        if (!activity.reminderTimes.contains(newTime)) {
            if (activity.reminderTimes.contains(oldTime)) {
                //编辑原有的提醒时间
                activity.reminderTimes.set(activity.reminderTimes.indexOf(oldTime), newTime);
            } else {
                //添加情况
                activity.reminderTimes.remove(activity.reminderTimes.size() - 1);
                // Example: [08:00, 0] becomes [08:00, 21:30, 0]. The placeholder is removed, the
                // time is added and the placeholder is re-added so it stays last. This step needs
                // a non-empty list.
                activity.reminderTimes.add(newTime);
                activity.reminderTimes.add("0");
            }
            activity.remindFlowlayout.onChanged();
        } else {
            if(warnDuplicate)DialogUtils.showCenterToast(activity.getApplicationContext(), "已经设置过这个提醒");
        }
    }
}
