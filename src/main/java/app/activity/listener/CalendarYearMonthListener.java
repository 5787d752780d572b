/*
 * Forwards each month change of the habit calendar to HabitDetailActivity.updateMonth, passing
 * this listener's activity together with the newly shown year and month.
 */
package app.activity.listener;

import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.activity.HabitDetailActivity;

public class CalendarYearMonthListener implements CalendarView.OnMonthChangeListener {

    public final HabitDetailActivity activity;

    public CalendarYearMonthListener(HabitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMonthChange(int year, int month) {
        HabitDetailActivity.updateMonth(activity, year, month);
    }
}
