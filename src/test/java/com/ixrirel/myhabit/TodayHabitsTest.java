/*
 * Checks the Today page's habit check-in rows and its rate prompt. Habits are inserted through
 * HabitDao.insertHabit, and today() starts MainActivity on Today. Today loads its rows on a
 * background thread, so every lookup goes through until. until alternates short real sleeps with
 * main-looper idles until a condition holds or about three seconds pass. Stored state is read back
 * with one, and click idles the looper after each tap. The rate-prompt tests set the
 * user_install_date preference before each launch to decide whether the prompt appears.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.TodayPageItem;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;

import org.greenrobot.eventbus.EventBus;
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
import java.util.function.BooleanSupplier;

import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.habit.ui.TodayFragment;

/** Today's check-in rows and the rate prompt on Today. */
@RunWith(RobolectricTestRunner.class)
public class TodayHabitsTest {

    /**
     * The Robolectric application, used for preferences and the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MainActivity started by today(), so tearDown can destroy them all.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
        // Runs whatever the destroy steps posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkInWithoutLogThenUncheck() throws Exception {
        // Type "1" habit due on days 1 to 7, no weekly quota, no log prompt.
        String id = habit("早起", "1", "1,2,3,4,5,6,7", 0, 0);
        MainActivity main = today();
        TodayFragment.PunchViewHolder row = row(main, "早起");
        assertEquals("今日未打卡", row.statusView.getText().toString());

        click(row.punchButton);
        // The record is written at once with an empty log; date(...) with 'localtime' limits the
        // match to today's record.
        assertEquals("", one("select log from punchCardRecord where habitID=? and date(recordDate)=date('now','localtime')", id));
        // The status text only changes after 600 ms of looper time, so a plain idle would not show
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("今天已打卡", row.statusView.getText().toString());
        assertEquals(View.VISIBLE, row.unpunchButton.getVisibility());

        click(row.unpunchButton);
        // Unchecking asks for confirmation, and its positive button removes the record.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("0", one("select count(*) from punchCardRecord where habitID=?", id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("今天未打卡", row.statusView.getText().toString());
    }

    @Test
    public void checkInWithLogAsksForTheLogAndCanStopAsking() throws Exception {
        // Both habits have showLog 1, so a check-in opens the log dialog.
        String read = habit("读书", "1", "1,2,3,4,5,6,7", 0, 1);
        String run = habit("跑步", "1", "1,2,3,4,5,6,7", 0, 1);
        MainActivity main = today();

        click(row(main, "读书").punchButton);
        Dialog log = logDialog();
        ((TextView) log.findViewById(R.id.log_input)).setText("读了20页");
        // The typed text becomes the stored record's log.
        click(log.findViewById(R.id.button));
        assertEquals("读了20页", one("select log from punchCardRecord where habitID=?", read));

        // "以后打卡不再记录日志": the habit stops asking, the check-in is still written
        click(row(main, "跑步").punchButton);
        click(logDialog().findViewById(R.id.delete_punch));
        // Packs the habit's isShowLog and its record count into one string: 0|1 means asking was
        // switched off and the check-in still counted once.
        assertEquals("0|1", one("select isShowLog||'|'||(select count(*) from punchCardRecord where habitID=h.id) from habit h where id=?", run));
    }

    @Test
    public void todayListsOnlyTheHabitsDueToday() throws Exception {
        // Joda day of week, 1 for Monday through 7 for Sunday, matching the numbers in the habits'
        // day lists.
        int weekday = LocalDate.now().getDayOfWeek();
        habit("今天的", "1", "" + weekday, 0, 0);
        // weekday % 7 + 1 is always a different day: 3 gives 4, and 7 wraps round to 1.
        habit("别的日子", "1", "" + (weekday % 7 + 1), 0, 0);
        // weekly quota of 1: met by another day of this week, so hidden; met today, so shown as checked
        String metOtherDay = habit("每周一次", "2", "", 1, 0);
        String metToday = habit("今天打过", "2", "", 1, 0);
        LocalDate now = LocalDate.now();
        // The other day must fall in the current week: on Monday (1) the day before belongs to
        // last week, so tomorrow is used, otherwise yesterday.
        HabitDao.insertPunchRecordForDate(metOtherDay, "", (weekday == 1 ? now.plusDays(1) : now.minusDays(1)).toString());
        HabitDao.insertPunchRecord(metToday, "");

        MainActivity main = today();
        assertNotNull(row(main, "今天的"));
        // find returns null instead of waiting, so absence can be asserted.
        assertNull(find(main, "别的日子"));
        assertNull(find(main, "每周一次"));
        // A visible unpunch button marks the row as checked in.
        assertEquals(View.VISIBLE, row(main, "今天打过").unpunchButton.getVisibility());
    }

    @Test
    public void weeklyQuotaHabitCheckedInTodayIsPunchedWhileUnderItsQuota() {
        // Type "2" with a quota of 2 and no day list; one check-in today leaves it under quota.
        String twice = habit("每周两次", "2", "", 2, 0);
        HabitDao.insertPunchRecord(twice, "");
        // Reads the DAO directly, with no activity involved.
        List<Habit> today = HabitDao.getTodayHabits();
        assertEquals(1, today.size());
        assertTrue(today.get(0).isPunch());
    }

    @Test
    public void aTodoChangeWhileHabitsReloadKeepsTheHabitRows() throws Exception {
        habit("早起", "1", "1,2,3,4,5,6,7", 0, 0);
        MainActivity main = today();
        row(main, "早起");
        SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
        // Holds the reload at its first query, so the to-do change below lands while it runs.
        db.beginTransaction();
        try {
            EventBus.getDefault().post(new RefreshHabitList());
            // The real sleep gives the reload time to start and block before the second event is
            // posted.
            Thread.sleep(300);
            EventBus.getDefault().post(new TodoDataChangeEvent());
            int rows = 0;
            // Counts the 早起 check-in rows in the fragment's items while the reload is still held;
            // exactly one means the to-do refresh neither dropped nor duplicated them.
            for (TodayPageItem item : main.todayFragment.displayItems) {
                if (item.itemType == TodayPageItem.ITEM_TYPE_PUNCH && "早起".equals(item.habit.getHabitName())) rows++;
            }
            assertEquals(1, rows);
        } finally {
            // Ends without marking success, so nothing from the transaction is kept, and the held
            // reload can go on.
            db.endTransaction();
        }
        // Waits for the released reload to show the row again.
        row(main, "早起");
    }

    @Test
    public void ratePromptTwoDaysAfterInstallRecordsComment() throws Exception {
        // One day after install the prompt stays hidden; two days is enough to show it.
        install(1);
        assertEquals(View.GONE, today().findViewById(R.id.comment).getVisibility());

        install(2);
        MainActivity main = today();
        assertEquals(View.VISIBLE, main.findViewById(R.id.comment).getVisibility());
        // Clears earlier intents so the next started one is the one sent by the comment button.
        shadowOf(app).clearNextStartedActivities();
        click(main.findViewById(R.id.button_comment));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // The stored 1 is what keeps the prompt hidden on the fresh launch below.
        assertEquals("1", PreferenceStore.getPreference(app, "user_is_comment"));
        assertEquals(View.GONE, main.findViewById(R.id.comment).getVisibility());
        // shown once
        assertEquals(View.GONE, today().findViewById(R.id.comment).getVisibility());
    }

    @Test
    public void ratePromptLaterHidesIt() throws Exception {
        install(3);
        MainActivity main = today();
        shadowOf(app).clearNextStartedActivities();
        // button_later hides the prompt without starting any activity, and a new launch keeps it
        // hidden.
        click(main.findViewById(R.id.button_later));
        assertEquals(View.GONE, main.findViewById(R.id.comment).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, today().findViewById(R.id.comment).getVisibility());
    }

    // ---- helpers

    private void install(int daysAgo) {
        // Stores the install date as an ISO date string, daysAgo days back.
        PreferenceStore.putPreference(app, "user_install_date", LocalDate.now().minusDays(daysAgo).toString());
    }

    /** MainActivity on Today once its first background load has landed, so none outlives the test. */
    private MainActivity today() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MainActivity main = c.get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Either rows have been attached or the empty view is up; both mean the first load has
        // landed.
        until(() -> list.getChildCount() > 0 || main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The log dialog opens 500 ms after the check-in, from a background timer. */
    private static Dialog logDialog() throws InterruptedException {
        // A dialog exists, it holds log_input (so it is the log dialog, not an earlier one) and it
        // is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.log_input) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Scans only the rows currently attached to the RecyclerView and returns the first punch row
     * for that habit name, or null.
     */
    private static TodayFragment.PunchViewHolder find(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (h instanceof TodayFragment.PunchViewHolder && name.equals(((TodayFragment.PunchViewHolder) h).habit.getHabitName())) {
                return (TodayFragment.PunchViewHolder) h;
            }
        }
        return null;
    }

    /** Waits for Today's rows, which load on a background thread. */
    private static TodayFragment.PunchViewHolder row(MainActivity main, String name) throws InterruptedException {
        // find runs once inside the wait and again to return the holder.
        until(() -> find(main, name) != null);
        return find(main, name);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep plus a looper idle, about three seconds; the
        // assertion after the loop fails if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String habit(String name, String type, String days, int perWeek, int showLog) {
        // Fixed icon, motto and colour; perWeek is passed as text.
        HabitDao.insertHabit(name, "a111_bed.png", type, days, perWeek + "", "", "", "加油", "#ff6600", showLog);
        // The largest id is taken as the habit just inserted.
        return one("select max(id) from habit");
    }

    private static String one(String sql, String... args) {
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, args)) {
            // First column of the first row, or null when the query returns nothing.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
