package app.activity.listener;

import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Holds the activity that CalendarPermissionObserver reads through listener.activity.
 */
public class FlowItemListener implements TagFlowLayout.c_2 {
    public final AddHabitActivity activity;

    public FlowItemListener(AddHabitActivity activity) {
        this.activity = activity;
    }

}
