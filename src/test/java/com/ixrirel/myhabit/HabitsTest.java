/*
 * Exercises the habit screens under Robolectric. Tests seed habits and check-ins straight through
 * HabitDao, drive MainActivity and the screens it opens with clicks, touch events and dialog
 * buttons, then check views and the habit and punchCardRecord tables with raw SQL. Robolectric
 * only records the Intents that activities start, so next captures the Intent an action fires,
 * checks its target class and launches it through start. start records each controller so tearDown
 * can destroy it. Every UI step idles the main looper so dialogs, adapter updates and posted work
 * land before assertions.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.activity.ArchivesActivity;
import com.ixrirel.myhabit.activity.HabitDetailActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.fragment.HabitListFragment;
import com.ixrirel.myhabit.fragment.HabitListFragment_ViewBinding;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.HabitDao;
import app.permission.RxPermissions;
import app.permission.RxPermissionsFragment;
import app.util.AppUtils;

/** Habits: add/edit, list with its swipe row, detail, archives, limits. */
@RunWith(RobolectricTestRunner.class)
public class HabitsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller launched by start, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Skips an activity that is already destroyed, so it is not destroyed twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Runs any work posted during destruction before the next test.
        idle();
    }

    @Test
    public void addHabitWithIconColourDaysAndReminderTime() {
        MainActivity main = habitsPage();
        // The floating button on the habits page opens the add screen.
        AddHabitActivity add = next(AddHabitActivity.class, () -> click(main.findViewById(R.id.floatingActionButton)));
        add.etHabitName.setText("读书");
        // The stored row checked below shows what these picks save: icon a114_read.png, colour
        // #3949ab and days 2,3,4,5,6,7.
        click(add.rvIcons.getChildAt(3));
        click(add.rvColors.getChildAt(2));
        click(add.btnZ1);
        // the reminder-time tags: only the add tag at first; it opens a time picker
        assertEquals(1, add.remindFlowlayout.getChildCount());
        click(add.remindFlowlayout.getChildAt(0));
        // Tapping the add tag opened a time picker; confirming 7:30 inserts a "07:30" tag ahead of
        // the add tag.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, add.remindFlowlayout.getChildCount());
        assertEquals("07:30", ((TextView) add.remindFlowlayout.getChildAt(0).findViewById(R.id.tv_remind_time)).getText().toString());
        // The alarm count before saving; saving a habit with a reminder time schedules one more
        // alarm.
        int alarms = alarms();

        click(add.findViewById(R.id.fab_add));

        assertTrue(add.isFinishing());
        assertEquals("a114_read.png|#3949ab|2,3,4,5,6,7|07:30|1",
                one("select iconID||'|'||habitColor||'|'||dayOFWeek||'|'||reminderTime||'|'||isShowLog from habit where habitName='读书'"));
        assertEquals(alarms + 1, alarms());
        // The habits list shows the new row without being restarted.
        assertEquals("读书", rowTitle(main, 0));
    }

    @Test
    public void editFromTheListRenamesAndRemovesAReminderTime() {
        // Two reminder times, with logs off.
        String id = habit("读书", "1,3,5", "08:00,12:30", 0);
        MainActivity main = habitsPage();
        AddHabitActivity edit = next(AddHabitActivity.class, () -> click(row(main, 0).findViewById(R.id.edit_button)));
        assertEquals("读书", edit.etHabitName.getText().toString());
        assertFalse(edit.swcLog.isChecked());
        // stored times come back as tags (reversed), the add tag last
        assertEquals(3, edit.remindFlowlayout.getChildCount());
        click(edit.remindFlowlayout.getChildAt(1));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Cancelling the picker on an existing tag removes that time.
        click(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, edit.remindFlowlayout.getChildCount());
        edit.etHabitName.setText("读书30分钟");

        click(edit.findViewById(R.id.fab_add));

        // Same id, same days, only 12:30 left, and the log setting stays 0.
        assertEquals("读书30分钟|1,3,5|12:30|0", one("select habitName||'|'||dayOFWeek||'|'||reminderTime||'|'||isShowLog from habit where id=?", id));
        // Editing updates the row in place rather than adding another.
        assertEquals("1", one("select count(*) from habit"));
        assertEquals("读书30分钟", rowTitle(main, 0));
    }

    @Test
    public void calendarPermissionRefusedTwiceStillSavesOneHabit() {
        MainActivity main = habitsPage();
        // With calendar notifications, saving first asks for calendar permissions.
        MyHabitApplication.instance.notificationType = "calendar";
        AddHabitActivity add = next(AddHabitActivity.class, () -> click(main.findViewById(R.id.floatingActionButton)));
        add.etHabitName.setText("读书");
        for (int i = 0; i < 2; i++) {
            click(add.findViewById(R.id.fab_add));
            ((RxPermissionsFragment) add.getSupportFragmentManager().findFragmentByTag(RxPermissions.TAG)).onRequestPermissionsResult(42,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new int[]{-1, -1});
            idle();
            // A refusal keeps the add screen open.
            assertFalse(add.isFinishing());
        }
        // Two refused saves still leave exactly one stored habit, with no duplicate.
        assertEquals("1", one("select count(*) from habit where habitName='读书'"));
    }

    @Test
    public void listBindingUnbindClearsTheBoundButton() {
        HabitListFragment list = habitsPage().habitListFragment;
        // A second binding over the fragment's view; unbinding it must null the bound fields.
        new HabitListFragment_ViewBinding(list, list.getView()).unbind();
        assertNull(list.floatingActionButton);
    }

    @Test
    public void emptyNameIsRefused() {
        MainActivity main = habitsPage();
        AddHabitActivity add = next(AddHabitActivity.class, () -> click(main.findViewById(R.id.floatingActionButton)));
        // Saving with no name neither closes the screen nor stores anything.
        click(add.findViewById(R.id.fab_add));
        assertFalse(add.isFinishing());
        assertEquals("0", one("select count(*) from habit"));
    }

    @Test
    public void sixthHabitWithoutVipShowsTheLimitDialog() {
        // Five active habits, the count the limit stops at.
        for (int i = 0; i < 5; i++) habit("h" + i, "1,2,3,4,5,6,7", "", 0);
        // archived and deleted habits don't count
        HabitDao.archiveHabit(habit("archived", "1", "", 0));
        HabitDao.deleteHabit(habit("deleted", "1", "", 0));
        MainActivity main = habitsPage();
        // Cleared so the assertion sees only what this click starts.
        shadowOf(app).clearNextStartedActivities();
        click(main.findViewById(R.id.floatingActionButton));
        // At the limit the add screen is not started, and the limit dialog shows instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("习惯数量限制", dialogTitle());

        // Deleting one active habit leaves four, so the button opens the add screen again.
        HabitDao.deleteHabit(one("select max(id) from habit where isDel=0 and archive=0"));
        click(main.findViewById(R.id.floatingActionButton));
        assertEquals(AddHabitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back to five active habits.
        habit("h5", "1", "", 0);
        UserInfo vip = new UserInfo();
        vip.setToken("t");
        vip.setVip(true);
        // A saved user marked VIP lifts the limit.
        AppUtils.saveUser(vip, app);
        click(main.findViewById(R.id.floatingActionButton));
        assertEquals(AddHabitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listRowSwipesOpenAndClosedAndItsButtonsArchiveAndDelete() {
        String run = habit("跑步", "1", "", 0);
        String read = habit("读书", "1", "", 0);
        punch(read, 0, "");
        // 读书 gets check-ins today and yesterday. It sits first despite being inserted second, and
        // its days label counts 2.
        punch(read, 1, "");
        MainActivity main = habitsPage();
        assertEquals("读书", rowTitle(main, 0));
        assertEquals("2天", ((TextView) row(main, 0).findViewById(R.id.days)).getText().toString());

        // The row's root view is the swipe layout.
        SwipeRevealLayout swipe = (SwipeRevealLayout) row(main, 0);
        // A leftward drag over 60% of the width opens the row; the rightward drag below closes it.
        drag(swipe, -0.6f);
        assertTrue(swipe.isOpened());
        drag(swipe, 0.6f);
        assertFalse(swipe.isOpened());
        // the first close records that the swipe guide was seen
        assertEquals("0", app.getSharedPreferences("myHabit", 0).getString("is_show_guid_swipe", ""));

        // a tap on the card opens the detail
        Intent detail = nextIntent(() -> click(row(main, 0).findViewById(R.id.card_view)));
        assertEquals(read, detail.getStringExtra("habitID"));

        // Reopened so the archive and delete buttons under the card can take clicks.
        drag(swipe, -0.6f);
        click(row(main, 0).findViewById(R.id.archive_button));
        // Archiving sets archive and leaves isDel at 0.
        assertEquals("1|0", one("select archive||'|'||isDel from habit where id=?", read));
        // With 读书 archived, row 0 is now 跑步, so this deletes it.
        click(row(main, 0).findViewById(R.id.delete_button));
        assertEquals("0|1", one("select archive||'|'||isDel from habit where id=?", run));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsCountsStreaksCalendarAndLogs() {
        String id = habit("读书", "1", "", 0);
        // Check-ins 0, 1, 2, 10 and 11 days ago, with a log only on yesterday's.
        for (int d : new int[]{0, 1, 2, 10, 11}) punch(id, d, d == 1 ? "第二天" : "");
        HabitDetailActivity detail = detail(id);
        assertEquals("读书", detail.toolbar.getTitle().toString());
        assertEquals("5", detail.tvDay.getText().toString());
        // The current streak is days 0 to 2, which is 3. The longest is also 3, against the 2 of
        // days 10 to 11.
        assertEquals("3", detail.tvContinuousPunchCount.getText().toString());
        assertEquals("3", detail.tvMaxDay.getText().toString());
        assertTrue(day(detail.calendarView, LocalDate.now()).hasScheme());
        // Only yesterday has a log, and it is listed only when yesterday falls in the current
        // month.
        assertEquals(LocalDate.now().minusDays(1).getMonthOfYear() == LocalDate.now().getMonthOfYear() ? 1 : 0,
                detail.llLogs.getChildCount());

        // a streak that ended yesterday still counts as current
        String old = habit("早起", "1", "", 0);
        punch(old, 1, "");
        punch(old, 2, "");
        assertEquals("2", detail(old).tvContinuousPunchCount.getText().toString());
    }

    @Test
    public void pastDayIsCheckedInFromTheCalendarAndCancelled() {
        // Logs on (1), so checking in a day first asks for a log.
        String id = habit("读书", "1,2,3,4,5,6,7", "", 1);
        HabitDetailActivity detail = detail(id);
        // Moves the calendar to the previous month.
        click(detail.findViewById(R.id.iv_prev));
        // The 15th exists in every month, so this date is always in the shown grid.
        LocalDate past = LocalDate.now().minusMonths(1).withDayOfMonth(15);

        tapDay(detail.calendarView, past);
        Dialog log = ShadowDialog.getLatestDialog();
        ((TextView) log.findViewById(R.id.log_input)).setText("补卡");
        click(log.findViewById(R.id.button));
        // recordDate is the yyyy-MM-dd date followed by " 00:00:00".
        assertEquals("补卡", one("select log from punchCardRecord where habitID=? and recordDate=?", id, past + " 00:00:00"));
        assertTrue(day(detail.calendarView, past).hasScheme());
        assertEquals("1", detail.tvDay.getText().toString());

        // Tapping a checked-in day asks to cancel it; confirming deletes the record.
        tapDay(detail.calendarView, past);
        confirm();
        assertEquals("0", one("select count(*) from punchCardRecord where habitID=?", id));
        assertFalse(day(detail.calendarView, past).hasScheme());
        assertEquals("0", detail.tvDay.getText().toString());
    }

    @Test
    public void archivedFromDetailRestoredFromArchivesAndDeleted() {
        // The 23:59 reminder lets the restore below be checked by its alarm count.
        String id = habit("读书", "1,2,3,4,5,6,7", "23:59", 0);
        HabitDetailActivity detail = detail(id);
        shadowOf(detail).clickMenuItem(R.id.action_archive);
        confirm();
        // Archiving from the detail closes the screen after confirmation.
        assertTrue(detail.isFinishing());
        assertEquals("1", one("select archive from habit where id=?", id));

        // restoring counts toward the limit: refused while 5 habits are active
        for (int i = 0; i < 5; i++) habit("h" + i, "1", "", 0);
        ArchivesActivity archives = archives();
        assertEquals(1, archives.adapter.items.size());
        restoreFirst(archives);
        assertEquals("习惯数量限制", dialogTitle());
        assertEquals("1", one("select archive from habit where id=?", id));

        // The largest id is the last h habit, so four remain active.
        HabitDao.deleteHabit(one("select max(id) from habit"));
        int alarms = alarms();
        restoreFirst(archives);
        assertEquals("0", one("select archive from habit where id=?", id));
        // Restoring sets an activation time.
        assertNotNull(one("select activateTime from habit where id=?", id));
        // The archives list is now empty, so its empty view shows.
        assertEquals(View.VISIBLE, archives.tvEmpty.getVisibility());
        // Restoring re-schedules the habit's reminder.
        assertEquals(alarms + 1, alarms());

        HabitDetailActivity again = detail(id);
        shadowOf(again).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals("1", one("select isDel from habit where id=?", id));
        // A freshly opened archives screen lists nothing.
        assertEquals(0, archives().adapter.items.size());
    }

    // ---- helpers

    private ArchivesActivity archives() {
        // Opens the "mine" tab, then the archives entry.
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.nav_mine));
        return next(ArchivesActivity.class, () -> click(main.findViewById(R.id.archives)));
    }

    /** Long-press the first row, pick "恢复习惯" in the context menu. */
    private void restoreFirst(ArchivesActivity archives) {
        // A long press opens the context menu as an android.app.AlertDialog; item 0 is the restore
        // entry.
        archives.rvList.getChildAt(0).performLongClick();
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        idle();
    }

    private int alarms() {
        // Counts the alarms that Robolectric's shadow AlarmManager holds as scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private static void confirm() {
        // The latest dialog must be an androidx AlertDialog, or the cast throws.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private HabitDetailActivity detail(String id) {
        MainActivity main = start(MainActivity.class, null);
        // Each call starts a fresh MainActivity to launch the detail from.
        return next(HabitDetailActivity.class, () -> HabitDetailActivity.start(main, id, "读书", "a111_bed.png"));
    }

    private MainActivity habitsPage() {
        MainActivity main = start(MainActivity.class, null);
        // MainActivity's first tab is not assumed; the habits tab is selected explicitly.
        click(main.findViewById(R.id.nav_habits));
        return main;
    }

    private static View row(MainActivity main, int i) {
        // Child index equals adapter position only while the list is unscrolled.
        return ((RecyclerView) main.findViewById(R.id.list)).getChildAt(i);
    }

    private static String rowTitle(MainActivity main, int i) {
        return ((TextView) row(main, i).findViewById(R.id.title)).getText().toString();
    }

    private static Calendar day(CalendarView view, LocalDate date) {
        for (Calendar c : view.getCurrentMonthCalendars()) {
            if (c.getYear() == date.getYear() && c.getMonth() == date.getMonthOfYear() && c.getDay() == date.getDayOfMonth()) return c;
        }
        // Fails the test when the date is not among the shown month's days.
        throw new AssertionError("no " + date + " in the shown month");
    }

    /** Touches the cell of a day in the month grid, as a finger would. */
    private static void tapDay(CalendarView view, LocalDate date) {
        // Child 1 of the calendar view is taken as the month grid.
        View month = view.getChildAt(1);
        List<Calendar> items = view.getCurrentMonthCalendars();
        int i = items.indexOf(day(view, date));
        // The cell height divides by the week count. For 42 days that is 6 rows, and index 10 is
        // tapped at column 3, row 1, the point (3.5w, 1.5h).
        float w = month.getWidth() / 7f, h = month.getHeight() / (items.size() / 7f);
        // A single move to the same x makes this a tap.
        touch(month, (i % 7 + 0.5f) * w, (i / 7 + 0.5f) * h, (i % 7 + 0.5f) * w, 1);
    }

    /** A horizontal finger drag over a fraction of the row's width. */
    private static void drag(View row, float fraction) {
        // Starts near the side the drag leaves from. For width 400 and fraction -0.6, it goes from
        // 320 to 80 in ten moves of 24px.
        float x = fraction < 0 ? row.getWidth() * 0.8f : row.getWidth() * 0.2f;
        touch(row, x, row.getHeight() / 2f, x + fraction * row.getWidth(), 10);
        // Gives the row 500ms to finish its open or close animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View v, float x, float y, float toX, int moves) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are evenly spaced toward toX, 10ms apart, and the up event follows 10ms after the
        // last.
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / moves, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 10 + 10, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private Intent nextIntent(Runnable action) {
        shadowOf(app).clearNextStartedActivities();
        action.run();
        // Returns null when the action started nothing; clearing first keeps a stale Intent from
        // being returned.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T next(Class<T> cls, Runnable action) {
        Intent intent = nextIntent(action);
        // Fails unless the action targeted the expected activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static String habit(String name, String days, String reminder, int showLog) {
        HabitDao.insertHabit(name, "a111_bed.png", "1", days, "", "", reminder, "加油", "#ff6600", showLog);
        // The new row is taken to be the one with the largest id.
        return one("select max(id) from habit");
    }

    private static void punch(String id, int daysAgo, String log) {
        // LocalDate.toString gives the yyyy-MM-dd form.
        HabitDao.insertPunchRecordForDate(id, log, LocalDate.now().minusDays(daysAgo).toString());
    }

    private static String one(String sql, String... args) {
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, args)) {
            // The first column of the first row, or null when there are no rows; args bind to the
            // ? placeholders.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void click(View v) {
        v.performClick();
        // Every click is followed by running its posted work.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
