/*
 * Tests the home-screen habit widget end to end: habits and punch records go in through HabitDao,
 * WidgetHost places the widget and fills its grid, taps on rows are followed to the PunchActivity
 * intent they start, and that activity is built from the intent to check what it writes. Every
 * test that places a widget leaves host set, so tearDown closes its binder thread. VIP status is
 * switched on by saving a UserInfo through AppUtils; after that, refreshWidgets and redraw show
 * the unrestricted grid. Habit ids follow insertion order from 1, which punchesToday and the
 * string ids rely on.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrirel.myhabit.activity.PunchActivity;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;
import com.ixrirel.myhabit.widget.HabitWidgetConfigureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.util.AppUtils;

/** The home-screen widget driven through Robolectric's AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private WidgetHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the configure test uses this directly; the other tests reach the manager through
        // WidgetHost.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    /** Habit scheduled every day (or only on another weekday), with or without the log prompt. */
    private void addHabit(String name, boolean today, int showLog) {
        // Calendar counts Sunday as 1 and Saturday as 7; on a Sunday this gives (1+5)%7+1 = 7, and
        // on a Monday (2+5)%7+1 = 1.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1=Monday..7=Sunday
        // A habit that is not for today gets tomorrow's weekday: (day % 7) + 1 turns Sunday 7 into
        // Monday 1.
        HabitDao.insertHabit(name, "a111_bed.png", "1", today ? "1,2,3,4,5,6,7" : ((day % 7) + 1) + "",
                "", "", "", "加油", "#fdd835", showLog);
    }

    /**
     * Sets host, so tearDown knows there is a binder thread to close.
     */
    private AbsListView placeWidget() {
        host = new WidgetHost();
        return redraw();
    }

    private AbsListView redraw() {
        return host.redraw();
    }

    private String text(AbsListView grid, int row, int id) {
        // getChildAt only returns rows the grid has laid out, counted from the first visible one.
        return ((TextView) grid.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a view of a row; the template PendingIntent with the row's fill-in starts PunchActivity. */
    private PunchActivity tap(AbsListView grid, int row, int id) {
        grid.getChildAt(row).findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap must be followed by
        // exactly one started activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PunchActivity.class.getName(), started.getComponent().getClassName());
        // Building PunchActivity from the started intent hands it the row's fill-in extras.
        PunchActivity activity = Robolectric.buildActivity(PunchActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int punchesToday(int habitId) {
        // Today is used as both ends of the range, so only today's records count.
        return HabitDao.findPunchRecordsBetween(habitId + "", DateUtil.getToday(), DateUtil.getToday()).size();
    }

    private void makeVip() {
        UserInfo user = new UserInfo();
        user.setUserName("vip");
        user.setToken("t");
        user.setVip(true);
        // Stored through AppUtils, where the widget and configure screen look for the user.
        AppUtils.saveUser(user, app);
    }

    @Test
    public void widgetListsTodaysHabitsWithTheirState() {
        addHabit("早睡", true, 0);    // id 1
        addHabit("周末跑", false, 0); // id 2, not today
        addHabit("早起", true, 0);    // id 3, punched already
        HabitDao.insertPunchRecord("3", "");
        AbsListView grid = placeWidget();

        // Two rows only, because habit 2 is scheduled for tomorrow.
        assertEquals(2, grid.getChildCount());
        // The habit already punched today comes first.
        assertEquals("早起", text(grid, 0, R.id.tv_habit_name));
        assertEquals("已打卡", text(grid, 0, R.id.tv_punch));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_result).getVisibility());
        assertEquals("早睡", text(grid, 1, R.id.tv_habit_name));
        assertEquals("未打卡", text(grid, 1, R.id.tv_punch));

        // A check-in made elsewhere shows after the widget's refresh label is tapped.
        HabitDao.insertPunchRecord("1", "");
        // Tapping this label and idling runs the widget's refresh; redraw then reloads the
        // factory.
        host.widget.findViewById(R.id.monthly_records).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid = redraw();
        assertEquals("已打卡", text(grid, 1, R.id.tv_punch));

        // The widget's top area opens MainActivity.
        host.widget.findViewById(R.id.top_root).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowChecksInAndASecondTapOffersToCancel() {
        addHabit("早睡", true, 0);
        AbsListView grid = placeWidget();

        // A habit without log prompt checks in at the first tap and the activity finishes at once.
        PunchActivity punch = tap(grid, 0, R.id.content_layout);
        assertEquals(1, punchesToday(1));
        assertTrue(punch.isFinishing());
        assertEquals("打卡成功!", ShadowToast.getTextOfLatestToast());
        grid = redraw();
        assertEquals("已打卡", text(grid, 0, R.id.tv_punch));

        // Second tap, on the punch area of the done habit: the cancel prompt; "不取消" keeps the check-in.
        punch = tap(grid, 0, R.id.ll_punch_empty);
        // Tapping the punch area of a habit done today asks first instead of writing a second
        // record.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("今天已经打卡，是否取消打卡？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps today's record; the activity still finishes.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(punch.isFinishing());
        assertEquals(1, punchesToday(1));

        // Tapping the row content of a done habit asks the same question; the positive button
        // below deletes today's record.
        punch = tap(redraw(), 0, R.id.content_layout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, punchesToday(1));
        assertTrue(punch.isFinishing());
        // The row shows unpunched again once the record is gone.
        assertEquals("未打卡", text(redraw(), 0, R.id.tv_punch));
    }

    @Test
    public void aHabitWithALogAsksForItAndCanStopAsking() {
        addHabit("读书", true, 1);
        AbsListView grid = placeWidget();

        PunchActivity punch = tap(grid, 0, R.id.content_layout);
        assertEquals(0, punchesToday(1)); // nothing is written before the log dialog closes
        Dialog log = ShadowDialog.getLatestDialog();
        ((TextView) log.findViewById(R.id.log_input)).setText("读了20页");
        // The record and its log are written together when this button is pressed.
        log.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("读了20页", HabitDao.findPunchCardRecords("1").get(0).getLog());
        assertTrue(punch.isFinishing());

        // "以后打卡不再记录日志" on the next check-in (after a cancel) checks in and turns the prompt off.
        HabitDao.deletePunchRecordsOnDate("1", DateUtil.getToday());
        // Refreshes the widgets so the next redraw shows the habit undone again after the record
        // was deleted.
        HabitAppWidgetProvider.refreshWidgets(app);
        tap(redraw(), 0, R.id.content_layout);
        // Choosing delete_punch instead of button is the path that still checks in and writes
        // isShowLog 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_punch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, punchesToday(1));
        assertEquals(0, (int) HabitDao.findHabitById("1").getIsShowLog());
    }

    @Test
    public void withoutVipAFourthHabitShowsTheVipCellWhichOpensTheVipDialog() {
        for (int i = 1; i <= 5; i++) addHabit("习惯" + i, true, 0);
        AbsListView grid = placeWidget();

        // Without VIP only four cells are shown for five habits: three habits and a fourth cell
        // for VIP.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.tv_to_vip).getVisibility());
        // In the VIP cell the habit content is hidden, not removed, so it keeps the cell's size.
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.content_layout).getVisibility());
        PunchActivity punch = tap(grid, 3, R.id.tv_to_vip);
        assertTrue(punch.isFinishing());
        // PunchActivity hands the VIP tap on to MainActivity and finishes.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Runs the main looper with the clock moved 200 ms ahead before the VIP dialog's title is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("开通VIP-解锁小部件", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // A VIP gets every habit and no VIP cell.
        makeVip();
        HabitAppWidgetProvider.refreshWidgets(app);
        grid = redraw();
        // All five habits are shown once the user is VIP.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.INVISIBLE, grid.getChildAt(i).findViewById(R.id.tv_to_vip).getVisibility());
        }
    }

    @Test
    public void configuringWithoutVipShowsTheUnlockButton() {
        // The widget is created without running its configure screen; the screen is then started
        // by hand with that id.
        int widgetId = widgets.createWidget(HabitAppWidgetProvider.class, R.layout.widget_layout_grids_dynamic);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HabitWidgetConfigureActivity screen = Robolectric.buildActivity(HabitWidgetConfigureActivity.class, configure).setup().get();
        assertFalse(screen.isFinishing());
        // Without VIP the screen stays open and shows the unlock button.
        assertTrue(screen.btnUnlock.isShown());
        screen.btnUnlock.performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("ext_show_vip_dialog", false));
        assertTrue(screen.isFinishing());
        // RESULT_CANCELED from a configure screen tells the launcher not to keep the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        makeVip();
        // The same configure intent, rerun after making the user VIP, finishes at once.
        screen = Robolectric.buildActivity(HabitWidgetConfigureActivity.class, configure).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The widget id is returned in the result, as a launcher needs to accept the widget.
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
