/*
 * Handles taps on days of a habit's calendar. An unmarked day that is not after today gets a punch
 * and a calendar mark, either directly or through a log dialog when the habit has logging switched
 * on. A marked day instead opens a dialog that deletes that day's records. Both paths read and
 * change state held on the owning activity: its schemes map, habit, calendar view and shown year
 * and month. Both then refresh its statistics, and when the affected day is today the home-screen
 * widget is updated too.
 */
package app.activity.listener;

import android.content.DialogInterface;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.activity.HabitDetailActivity;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import org.joda.time.LocalDate;

/**
 * Day-click handler for the habit calendar. An unmarked day up to today is punched in; a day in
 * schemes asks whether to cancel the punch.
 */
public class CalendarDayClickListener implements CalendarView.OnCalendarSelectListener {

    /**
     * Activity whose schemes, habit, calendar view and shown month this listener reads and
     * changes.
     */
    public final HabitDetailActivity activity;

    public CalendarDayClickListener(HabitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCalendarSelect(final Calendar selected, boolean isClick) {
        // Only real clicks are acted on; a selection reported with isClick false does nothing, so
        // it never punches or cancels a day.
        if (!isClick) {
            return;
        }
        // The schemes map, keyed by the Calendar's string form, chooses the branch: a missing key
        // means the day is not yet punched.
        if (!activity.schemes.containsKey(selected.toString())) {
            //日期大于今天，不允许打卡
            LocalDate date = LocalDate.now();
            // Today is rebuilt as a library Calendar from Joda's current date so the two can be
            // compared with compareTo; a result of 1 or more means the tapped day lies after
            // today, and it is refused with a toast.
            Calendar today = new Calendar();
            today.setYear(date.getYear());
            today.setMonth(date.getMonthOfYear());
            today.setDay(date.getDayOfMonth());
            if (selected.compareTo(today) >= 1) {
                DialogUtils.showCenterToast(activity.getApplicationContext(), "这一天还没到来，不能打卡嫩");
                return;
            }
            // Month and day are zero-padded to two digits, so month 3 and day 7 become "03" and
            // "07" and punchDate reads year-03-07, the form given to the dao and the dialog.
            String monthStr = selected.getMonth() < 10 ? "0" + selected.getMonth() : selected.getMonth() + "";
            String dayStr = selected.getDay() < 10 ? "0" + selected.getDay() : selected.getDay() + "";
            String punchDate = selected.getYear() + "-" + monthStr + "-" + dayStr;

            //添加log
            if (activity.habit.getIsShowLog() != null &&1 == activity.habit.getIsShowLog()) {
                // With logging on, nothing is inserted here; the punch dialog gets the date, and
                // this confirm callback refreshes stats, reloads the shown month's logs and, for
                // today, updates the widget.
                View.OnClickListener enterListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //更新统计
                        activity.refreshStats();
                        activity.loadMonthLogs(activity.shownYear, activity.shownMonth, true);
                        if (selected.isCurrentDay()) {
                            HabitAppWidgetProvider.updateHabitState(activity, Integer.parseInt(activity.habitId), false);
                        }
                    }
                };
                //打开打卡记录对话框
                DialogUtils.showPunchCardDialog(activity, activity.habitId, activity.habitName, activity.habitIcon, punchDate, enterListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's second listener turns logging off on the in-memory habit,
                        // so later taps take the direct insert path below.
                        activity.habit.setIsShowLog(0);
                    }
                });
            } else {
                // Without logging, a punch record with empty text is inserted at once for the
                // padded date.
                HabitDao.insertPunchRecordForDate(activity.habitId, "", punchDate);
                //如果是当天，更新UI
                if (selected.isCurrentDay()) {
                    HabitAppWidgetProvider.updateHabitState(activity, Integer.parseInt(activity.habitId), true);
                }
            }

            //在日历上标记这一天
            Calendar scheme = new Calendar();
            // The mark copies only year, month and day from the tapped day, with color 0 and empty
            // scheme text, and is added on both punch paths.
            scheme.setYear(selected.getYear());
            scheme.setMonth(selected.getMonth());
            scheme.setDay(selected.getDay());
            scheme.setSchemeColor(0);
            scheme.setScheme("");
            // Replaces any earlier mark stored under the same key.
            activity.calendarView.addSchemeDate(scheme);

            //更新统计
            activity.refreshStats();
        } else {
            // For a marked day only the cancel dialog opens here; its confirm listener does the
            // removal.
            DialogUtils.showCancelPunchDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //移除本地打卡记录并刷新
                    LocalDate date = DateUtil.parseLocalDate(selected.toString());
                    HabitDao.deletePunchRecordsOnDate(activity.habitId, date.toString());
                    //刷新统计
                    activity.refreshStats();
                    //移除日历上的标记
                    activity.calendarView.removeSchemeDate(selected);
                    // After the mark is removed, the shown month's logs are reloaded; the widget
                    // is only touched when the day is today.
                    activity.loadMonthLogs(activity.shownYear, activity.shownMonth, true);
                    if (selected.isCurrentDay()) {
                        HabitAppWidgetProvider.updateHabitState(activity, Integer.parseInt(activity.habitId), false);
                    }
                }
            });
        }

    }

    /**
     * Days outside the calendar's range are ignored.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }
}
