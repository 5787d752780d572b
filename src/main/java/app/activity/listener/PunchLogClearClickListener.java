/*
 * On click, turns logging off in memory for one habit by scanning the widget factory's shared
 * habits list and setting isShowLog to 0 on each entry whose id matches habitId.
 */
package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.PunchActivity;
import com.ixrirel.myhabit.entities.Habit;

import app.widget.HabitWidgetFactory;

public class PunchLogClearClickListener implements View.OnClickListener {

    public final int habitId;

    public PunchLogClearClickListener(PunchActivity activity, int habitId) {
        this.habitId = habitId;
    }

    @Override
    public void onClick(View v) {
        for (Habit habit : HabitWidgetFactory.habits) {
            // equals on the boxed habitId compares by value and yields false for a null id instead
            // of throwing.
            if (Integer.valueOf(habitId).equals(habit.getId())) {
                habit.setIsShowLog(0);
            }
        }
    }
}
