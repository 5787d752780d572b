/*
 * Robolectric tests of the first-run flow and of the main screen at a fixed phone screen size.
 * launch builds an activity, records its controller for teardown, idles and clears the
 * started-activity queue, so each test sees only the starts it causes afterwards. waitFor polls
 * with real sleeps while idling, because some pages load on background threads that the main
 * looper does not run. texts and habitNames read what is shown on screen and what is stored, and
 * the last test builds a database file by hand to check the helper's upgrade path.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.activity.SplashActivity;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.HabitDao;
import app.dialog.HabitDbHelper;
import app.dialog.PreferenceStore;
import app.util.AppUtils;

/** Agreement, guide with the seed data, the main screen with its five pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers destroyed in tearDown, in launch order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // MainActivity unregisters from the static EventBus only in onDestroy.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        // Drops starts made during setup, so a later getNextStartedActivity returns null unless
        // the test's own action started something.
        shadowOf(app).clearNextStartedActivities();
        return c.get();
    }

    /** Lets the main looper run while work the page started off the main thread finishes. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds of real time; the condition is checked
        // once more after the loop so the last idle counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // A real sleep, not virtual time: the work runs on other threads, and idle then
            // delivers what they posted to the main looper.
            Thread.sleep(20);
            idle();
        }
        return condition.getAsBoolean();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view, List<String> out) {
        // Only views actually shown are collected, so text on hidden pages or in GONE views never
        // satisfies a check.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> habitNames() {
        List<String> names = new ArrayList<>();
        // Reads straight from the DAO, so it reflects the database, not any screen.
        for (Habit h : HabitDao.getActiveHabits()) names.add(h.getHabitName());
        return names;
    }

    @Test
    public void firstStartAgreeShowsGuideSeedsDataAndGoesToMain() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // With no preferences set, the splash screen opens with the agreement dialog.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Nothing is seeded before the user agrees.
        assertTrue(HabitDao.getActiveHabits().isEmpty());

        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Both flags are stored as "1" once the user agrees: the agreement is accepted and the
        // guide is marked shown.
        assertEquals("1", PreferenceStore.getPreference(app, "user_agreement"));
        assertEquals("1", PreferenceStore.getPreference(app, "show_guid"));
        assertEquals(3, splash.vp.getAdapter().getCount());
        assertTrue(habitNames().containsAll(List.of("早睡", "早起", "锻炼")));
        // Exactly the three seeded habits and three undone to-dos, so nothing was seeded twice.
        assertEquals(3, habitNames().size());
        assertEquals(3, HabitDao.getUndoneToDos().size());

        // The go button shows only on the last guide page and opens the main screen.
        assertEquals(View.GONE, splash.btnGo.getVisibility());
        // Index 2 is the last of the three guide pages; reaching it shows the go button.
        splash.vp.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, splash.btnGo.getVisibility());
        splash.btnGo.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementClosesTheAppWithoutData() {
        SplashActivity splash = launch(SplashActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining finishes the splash screen, leaves the agreement flag empty, seeds nothing and
        // starts no screen.
        assertTrue(splash.isFinishing());
        assertTrue(AppUtils.isEmpty(PreferenceStore.getPreference(app, "user_agreement")));
        assertTrue(HabitDao.getActiveHabits().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextStartGoesStraightToMainAfter600ms() {
        // With both flags set, the splash screen skips the dialog and the guide.
        PreferenceStore.putPreference(app, "user_agreement", "1");
        PreferenceStore.putPreference(app, "show_guid", "1");
        SplashActivity splash = launch(SplashActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, splash.vp.getVisibility());
        // Nothing has started yet; advancing 600 ms of virtual time runs the delayed start to the
        // main screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No second seed.
        assertTrue(HabitDao.getActiveHabits().isEmpty());
    }

    @Test
    public void fiveTabsShowTheirPagesWithTheSeededData() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Skip leaves the guide and requests MainActivity; that same intent is passed to launch,
        // so the main screen starts as the app asked.
        splash.tvSkip.performClick();
        MainActivity main = launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Both notification channels exist once the main screen has started.
        assertNotNull(nm.getNotificationChannel("my_habit_channel_id"));
        assertNotNull(nm.getNotificationChannel("my_habit_channel_id_silence"));

        View root = main.getWindow().getDecorView();
        assertTrue(main.todayFragment.isVisible());
        // The today page fills from a background load, so waitFor polls until the seeded habit and
        // the hint text are shown.
        assertTrue(waitFor(() -> texts(root, new ArrayList<>()).containsAll(List.of("早睡", "长按条目上下拖动可进行排序"))));

        // Parallel arrays: tab i must show page i, set pageMode to the i-th code (the to-do tab
        // gives 2) and display shown[i]; the month tab has no text and waits for its marks
        // instead.
        int[] tabs = {R.id.nav_todo, R.id.nav_habits, R.id.nav_mine, R.id.nav_month, R.id.nav_today};
        String[] shown = {"点击右下角+可以添加任务", "锻炼", "标签管理", null, "早起"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            // Rebuilt each round because a page field can stay null until its tab is first opened.
            Fragment[] pages = {main.todoListFragment, main.habitListFragment, main.mineFragment,
                    main.monthFragment, main.todayFragment};
            assertEquals("pageMode after tab " + i, new int[]{2, 3, 4, 5, 1}[i], main.pageMode);
            for (int j = 0; j < pages.length; j++) {
                // Exactly one page is visible after each tab: page j only when j equals i, and a
                // page not yet created counts as not visible.
                assertEquals("page " + j + " after tab " + i, j == i, pages[j] != null && pages[j].isVisible());
            }
            String text = shown[i];
            if (text != null) assertTrue(text, waitFor(() -> texts(root, new ArrayList<>()).contains(text)));
            // The month marks are built off the main thread from the seeded to-dos of today.
            if (text == null) assertTrue(waitFor(() -> !main.monthFragment.schemeCalendars.isEmpty()));
        }

        // The delayed backup tasks run with nobody logged in: a local backup only, no crash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of virtual time runs the delayed tasks; a non-empty auto_backup_date shows
        // the local backup ran.
        assertTrue(AppUtils.isNotEmpty(PreferenceStore.getPreference(app, "auto_backup_date")));
    }

    @Test
    public void recreatedMainScreenHoldsOneTodayPage() {
        // Built without launch so the controller itself can recreate the activity; it is still
        // added for teardown.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        // Switching tabs first leaves a non-today page in the saved state that the rebuilt
        // activity could restore.
        c.get().findViewById(R.id.nav_habits).performClick();
        idle();
        // recreate destroys the activity and rebuilds it from its saved state, as on a
        // configuration change.
        c.recreate();
        idle();
        MainActivity main = c.get();
        List<Fragment> pages = new ArrayList<>();
        // Only fragments in the page container count; a restored page next to a newly added one
        // would make two entries.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) pages.add(f);
        }
        // The list comparison checks both that there is one page and that it is the activity's
        // current todayFragment.
        assertEquals(List.of(main.todayFragment), pages);
        assertTrue(main.todayFragment.isVisible());
    }

    @Test
    public void addSheetOpensAndClosesAndLongPressAddsAHabitWithinTheLimit() {
        MainActivity main = launch(MainActivity.class, null);
        // A tap opens the add sheet and hides the bottom bar; a tap on the sheet closes it and
        // brings the bar back.
        main.addTodoButton.performClick();
        assertEquals(View.VISIBLE, main.addTodoLayout.getVisibility());
        assertEquals(View.GONE, main.bnav.getVisibility());
        main.addTodoLayout.performClick();
        assertEquals(View.GONE, main.addTodoLayout.getVisibility());
        assertEquals(View.VISIBLE, main.bnav.getVisibility());

        // Four habits are inserted directly; with four, a long press still opens the add screen.
        for (int i = 0; i < 4; i++) HabitDao.insertHabit("h" + i, "a111_bed.png", "1", "1,2,3,4,5,6,7", "", "", "", "", "#fdd835", 1);
        main.addTodoButton.performLongClick();
        assertEquals(AddHabitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Five habits without VIP: the limit dialog instead of the add screen.
        HabitDao.insertHabit("h4", "a111_bed.png", "1", "1,2,3,4,5,6,7", "", "", "", "", "#fdd835", 1);
        // A fifth habit reaches the limit for a user without VIP: a dialog shows and nothing is
        // started.
        main.addTodoButton.performLongClick();
        idle();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        UserInfo vip = new UserInfo();
        vip.userName = "u";
        vip.token = "t";
        vip.vip = true;
        // A saved user with vip true lifts the limit, so the same long press opens the add screen
        // again.
        AppUtils.saveUser(vip, app);
        main.addTodoButton.performLongClick();
        assertEquals(AddHabitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionOneDatabaseUpgradesKeepingItsHabits() {
        // A version-1 file holds the habit tables; the to-do tables came with version 2.
        HabitDbHelper helper = new HabitDbHelper(app, "v1.db", null, 5);
        SQLiteDatabase v1 = app.openOrCreateDatabase("v1.db", 0, null);
        // Uses the helper's own habit table SQL so the version-1 schema matches what the helper
        // creates.
        v1.execSQL(helper.habitTableSql);
        v1.execSQL("insert into habit(habitName, iconID) values('读书', 'a111_bed.png')");
        // setVersion writes user_version 1, which the helper compares with 5 when it opens the
        // file.
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = helper.getWritableDatabase();
        // These inserts succeed only if the upgrade created the to-do tables.
        db.execSQL("insert into todoTag(tagName) values('工作')");
        db.execSQL("insert into todoList(title, toDoDate, tags, sort) values('买菜', '2024-05-01', '工作', 1)");
        // One query returns both checks, the habit name kept from version 1 and the to-do count,
        // for example '读书|1'.
        try (Cursor c = db.rawQuery("select (select habitName from habit)||'|'||(select count(*) from todoList)", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("读书|1", c.getString(0));
        }
        helper.close();
    }
}
