/*
 * Forwards a click on any view it is attached to, along with the stored activity, to
 * AddHabitActivity.onWeekDayClicked.
 */
package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.AddHabitActivity;

public class AddHabitClickListener implements View.OnClickListener {
    public final AddHabitActivity activity;

    public AddHabitClickListener(AddHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddHabitActivity.onWeekDayClicked(activity, view);
    }
}
