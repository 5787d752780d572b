/*
 * A long press on the add button opens the habit editor while the habit limit allows another
 * habit, and otherwise shows the limit dialog.
 */
package app.main;

import android.view.View;

import app.dialog.DialogUtils;
import app.dialog.ReminderScheduler;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.activity.AddHabitActivity;

/**
 * 长按添加按钮添加习惯
 */
public class AddHabitLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public AddHabitLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // The same habit limit as the habit list's add button.
        if (!ReminderScheduler.canAddHabit(activity)) {
            DialogUtils.showHabitLimitDialog(activity);
        } else {
            AddHabitActivity.start(activity);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
