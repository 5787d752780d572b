/*
 * Shows one habit's punch-card history: the total, current and longest streaks, a calendar marking
 * each punched day, the logs of the displayed month and the creation time. onCreate takes the
 * habit id, name and icon from the extras set by start. It then calls refreshStats to fill
 * records, which the calendar-marking loop reads, so that call must come first. updateMonth is a
 * static entry that forwards to updateMonthTitle, which also loads that month's logs. The activity
 * stays registered on EventBus from onCreate to onDestroy so it can retitle itself on
 * HabitChangeEvent. It posts RefreshHabitList when it is destroyed or a habit is archived or
 * deleted.
 */
package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.PunchCardRecord;
import com.ixrirel.myhabit.entities.eventbus.HabitChangeEvent;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.dialog.CalendarHelper;
import app.dialog.HabitDao;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.activity.listener.CalendarDayClickListener;
import app.activity.listener.CalendarYearMonthListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

public class HabitDetailActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.tv_continuous_punch_count) public TextView tvContinuousPunchCount;
    @BindView(R.id.tv_day) public TextView tvDay;
    @BindView(R.id.tv_max_day) public TextView tvMaxDay;
    @BindView(R.id.ll_logs) public LinearLayout llLogs;
    @BindView(R.id.tv_log) public TextView tvLog;
    @BindView(R.id.tv_calendar) public TextView tvCalendar;
    @BindView(R.id.calendarView) public CalendarView calendarView;
    @BindView(R.id.iv_next) public ImageView ivNext;
    @BindView(R.id.tv_create_time) public TextView tvCreateTime;

    /**
     * Parses the yyyy-MM-dd recordDate values read in refreshStats and onCreate.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filled by refreshStats. The current-streak code treats the last element as the newest
     * record, and the longest-streak code walks it in index order.
     */
    public List<PunchCardRecord> records = new ArrayList<>();
    public String habitId;
    public String habitName;
    public String habitIcon;
    /**
     * Calendar marks keyed by Calendar.toString(), handed to setSchemeDate in one call.
     */
    public Map<String, Calendar> schemes;
    /**
     * The month the calendar opened on, taken in onCreate. updateMonthTitle hides the next arrow
     * while this month is shown.
     */
    public int curYear;
    public int curMonth;
    public Habit habit;

    public static void updateMonth(HabitDetailActivity activity, int year, int month) {
        activity.updateMonthTitle(year, month);
    }

    /**
     * Reloads records and writes the three counters. For the current streak, if the last record is
     * today it counts 1 and resumes from the record before; otherwise it starts at the last
     * record. Either way it then matches backwards against yesterday, the day before and so on,
     * stopping at the first gap. Example with today the 10th: records 7, 8, 9, 10 give 4; records
     * 7, 8, 9 give 3, so a streak ending yesterday still counts; records 7, 8 give 0.
     */
    public void refreshStats() {
        records = HabitDao.findPunchCardRecords(habitId);
        tvDay.setText("" + records.size());

        int continuousDayCount = 0;
        if (records.size() > 0) {
            int last = records.size() - 1;
            int i = records.size() - 2;
            LocalDate now = LocalDate.now();
            try {
                if (now.isEqual(LocalDate.fromDateFields(
                    dateFormat.parse(records.get(last).getRecordDate())))) {
                    continuousDayCount++;
                } else {
                    i = last;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // The unparseable last record is tried again by the loop below, where it is
                // skipped.
                i = last;
            }

            LocalDate expectedDay = now.minusDays(1);
            for (; i >= 0; i--) {
                try {
                    if (LocalDate.fromDateFields(dateFormat.parse(records.get(i).getRecordDate()))
                        .isEqual(expectedDay)) {
                        continuousDayCount++;
                        expectedDay = expectedDay.minusDays(1);
                    } else {
                        break;
                    }
                } catch (ParseException e) {
                    // An unparseable record is skipped; the loop moves to the next index with the
                    // same expected day.
                    e.printStackTrace();
                }
            }
            tvContinuousPunchCount.setText(continuousDayCount + "");
        } else {
            tvContinuousPunchCount.setText("0");
        }

        // For the longest streak, run counts consecutive days while walking the records in order,
        // and the best run is kept. Example: days 1, 2, 3, 5, 6 give runs of 3 and 2, so 3. A
        // repeated date does not match nextDay and restarts the run at 1.
        int maxContinuousDayCount = 1;
        int count = records.size();
        int run = 1;
        // With no records, records.get(0) throws inside this try and the catch swallows it, so the
        // best stays 1 and is shown as 0. A parse failure ends the walk early, and the check below
        // still compares the run reached so far.
        try {
            LocalDate nextDay =
                LocalDate.fromDateFields(dateFormat.parse(records.get(0).getRecordDate()));
            nextDay = nextDay.plusDays(1);
            for (int i = 1; i < count; i++) {
                LocalDate day =
                    LocalDate.fromDateFields(dateFormat.parse(records.get(i).getRecordDate()));
                if (day.isEqual(nextDay)) {
                    run++;
                    nextDay = nextDay.plusDays(1);
                } else {
                    if (run > maxContinuousDayCount) {
                        maxContinuousDayCount = run;
                    }
                    run = 1;
                    nextDay = day.plusDays(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (run > maxContinuousDayCount) {
            maxContinuousDayCount = run;
        }
        // A best of 1 means no two days in a row, so it is displayed as 0.
        maxContinuousDayCount = maxContinuousDayCount == 1 ? 0 : maxContinuousDayCount;
        tvMaxDay.setText(maxContinuousDayCount + "");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_detail);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; onHabitChange only receives events in
        // between.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Without an intent the three fields stay null.
        if (intent != null) {
            habitId = intent.getStringExtra("habitID");
            habitName = intent.getStringExtra("habitName");
            habitIcon = intent.getStringExtra("habitIcon");
        }
        toolbar.setTitle(habitName);
        // Must run before the scheme loop below, which iterates the records this call loads.
        refreshStats();

        //初始化时间选择器
        calendarView.setOnCalendarSelectListener(new CalendarDayClickListener(this));
        calendarView.setOnMonthChangeListener(new CalendarYearMonthListener(this));
        // The current month is stored first, so the title update below hides next on it.
        curYear = calendarView.getCurYear();
        curMonth = calendarView.getCurMonth();
        //获取控件的年份，月
        updateMonthTitle(calendarView.getCurYear(), calendarView.getCurMonth());

        //设置记录
        schemes = new HashMap<>();
        for (final PunchCardRecord record : records) {
            Date date = null;
            try {
                date = dateFormat.parse(record.getRecordDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            LocalDate recordDay = LocalDate.fromDateFields(date);
            int year = recordDay.getYear();
            int month = recordDay.getMonthOfYear();
            int day = recordDay.getDayOfMonth();

            Calendar scheme = new Calendar();
            scheme.setYear(year);
            scheme.setMonth(month);
            scheme.setDay(day);
            scheme.setSchemeColor(0);//如果单独标记颜色
            scheme.setScheme("已打卡");
            // Keyed by scheme.toString(), so records giving the same key overwrite one another and a
            // day is marked once.
            schemes.put(scheme.toString(), scheme);
        }

        // The earliest date comes from the literal arguments and the latest is today, so no later
        // month can be reached. This matches the next arrow being hidden on the current month.
        calendarView.setRange(2000, 7, 1, calendarView.getCurYear(), calendarView.getCurMonth(),
            calendarView.getCurDay());

        calendarView.setSchemeDate(schemes);

        habit = HabitDao.findHabitById(habitId);
        String addTime = HabitDao.findHabitById(habitId).getAddTime();

        try {
            // addTime is parsed and then formatted with the same DateUtil.dateTimeFormat, so only
            // a value that parses is shown. On failure the view keeps its layout text.
            Date addDate = DateUtil.dateTimeFormat.parse(addTime);
            String dateStr = DateUtil.dateTimeFormat.format(addDate);
            tvCreateTime.setText(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_habit_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Year and month whose logs are currently in llLogs. Both start at 0, so the first
     * loadMonthLogs call always rebuilds.
     */
    public int shownYear;
    public int shownMonth;

    /**
     * Always retitles the log header, but rebuilds the log rows only when the year or month
     * differs from the last shown pair or forceUpdate is set. The first day is built as yyyy-MM-01
     * with the month padded, so 3 becomes 03. The end date is that month's last day from
     * getActualMaximum, for example 28 or 29 for February depending on the year. Only records with
     * a non-empty log get a row, which shows its addTime and log.
     */
    public final void loadMonthLogs(int year, int month, boolean forceUpdate) {
        tvLog.setText(month + "月打卡日志");
        if ((shownYear != year) || (shownMonth != month) || forceUpdate) {
            llLogs.removeAllViews();
            String dateStr = year + "-" + (month < 10 ? "0" + month : month)
                + "-01";
            String startDate = DateUtil.getMonthStartOf(dateStr);
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            String endDate = null;
            try {
                calendar.setTime(DateUtil.dateFormat.parse(dateStr));
                calendar.set(java.util.Calendar.DAY_OF_MONTH,
                    calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
                endDate = DateUtil.dateFormat.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            List<PunchCardRecord> list =
                HabitDao.findPunchRecordsBetween(habitId, startDate, endDate);
            for (PunchCardRecord record : list) {
                if (!TextUtils.isEmpty(record.getLog())) {
                    View view = View.inflate(getApplicationContext(), R.layout.rv_item_punch_log, null);
                    TextView tvDate = view.findViewById(R.id.tv_d_m);
                    TextView tvRecordLog = view.findViewById(R.id.tv_log);
                    tvRecordLog.setText(record.getLog());
                    tvDate.setText(record.getAddTime());
                    llLogs.addView(view);
                }
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets the habit list reload once this screen closes, whatever was changed here.
        EventBus.getDefault().post(new RefreshHabitList());
    }

    /**
     * Delivered on the main thread, so the toolbar can be set directly. It reloads the habit by
     * habitId and retitles the toolbar from the stored name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChange(HabitChangeEvent event) {
        habit = HabitDao.findHabitById(habitId);
        toolbar.setTitle(habit.getHabitName());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Archive and delete both ask for confirmation first. On confirm, each one updates the
        // store, removes calendar events titled habitName, posts RefreshHabitList, refreshes the
        // widgets and finishes, in that order.
        if (itemId == R.id.action_archive) {
            DialogUtils.showConfirmDialog(HabitDetailActivity.this, "确定要归档这个习惯？", "归档", "取消",
                "归档习惯", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        HabitDao.archiveHabit(habitId);
                        CalendarHelper.deleteCalendarEventsByTitle(HabitDetailActivity.this,
                            habitName);
                        EventBus.getDefault().post(new RefreshHabitList());
                        HabitAppWidgetProvider.refreshWidgets(HabitDetailActivity.this);
                        finish();
                    }
                });
        } else if (itemId == R.id.action_delete) {
            DialogUtils.showConfirmDialog(HabitDetailActivity.this, "确定要删除习惯？", "删除", "否",
                "删除习惯", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        HabitDao.deleteHabit(habitId);
                        CalendarHelper.deleteCalendarEventsByTitle(HabitDetailActivity.this,
                            habitName);
                        EventBus.getDefault().post(new RefreshHabitList());
                        HabitAppWidgetProvider.refreshWidgets(HabitDetailActivity.this);
                        finish();
                    }
                });
        } else if (itemId == R.id.action_edit) {
            // Opens AddHabitActivity for this habit id and leaves this screen open.
            AddHabitActivity.startForHabit(this, habitId);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Next and previous move whichever calendar view is visible (year, week or month) by one page.
     */
    @OnClick({
        R.id.tv_calendar, R.id.iv_next, R.id.iv_prev
    })
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.tv_calendar) {
            // Tapping the month title jumps back to the current month.
            calendarView.scrollToCurrent();
        } else if (id == R.id.iv_next) {
            calendarView.scrollToNext(false);
        } else if (id == R.id.iv_prev) {
            calendarView.scrollToPre(true);
        }
    }

    /**
     * Compares the month with curYear and curMonth to toggle the next arrow and pads the month to
     * two digits in the title. It calls loadMonthLogs before recording shownYear and shownMonth.
     * That order matters because loadMonthLogs compares against the previously shown month to
     * decide whether to rebuild.
     */
    public final void updateMonthTitle(int year, int month) {
        if (curYear == year && curMonth == month) {
            ivNext.setVisibility(View.GONE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
        }
        tvCalendar.setText(
            year + "年" + (month < 10 ? "0" + month : month + "") + "月");

        loadMonthLogs(year, month, false);
        shownMonth = month;
        shownYear = year;
    }

    /**
     * The extra keys habitID, habitName and habitIcon are the ones onCreate reads back.
     */
    public static void start(Context context, String habitID, String habitName, String habitIcon) {
        Intent intent = new Intent(context, HabitDetailActivity.class);
        intent.putExtra("habitID", habitID);
        intent.putExtra("habitName", habitName);
        intent.putExtra("habitIcon", habitIcon);
        context.startActivity(intent);
    }
}
