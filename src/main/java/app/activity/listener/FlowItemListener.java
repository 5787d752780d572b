/*
 * Handles taps on reminder time tags by passing the tag position to
 * AddHabitActivity.showReminderTimePicker. When the application's notificationType is "calendar",
 * this happens only after a read and write calendar permission request is answered through
 * CalendarPermissionObserver.
 */
package app.activity.listener;

import android.Manifest;
import android.view.View;

import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class FlowItemListener implements TagFlowLayout.OnTagClickListener {
    public final AddHabitActivity activity;

    public FlowItemListener(AddHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // In calendar mode the time picker opens only once calendar access is granted, as on save.
        if ("calendar".equals(MyHabitApplication.instance.notificationType)) {
            activity.permissions.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .subscribe(new CalendarPermissionObserver(this, position));
        } else {
            AddHabitActivity.showReminderTimePicker(activity, position);
        }
        // Returns true to mark the tap as handled here, whichever branch ran.
        return true;
    }
}
