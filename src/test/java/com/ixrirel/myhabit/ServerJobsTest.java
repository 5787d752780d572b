package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.ixrirel.myhabit.activity.FeedbackActivity;
import com.ixrirel.myhabit.fragment.MonthFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.HolidayCache;
import app.habit.ui.MineFragment;
import app.network.ApiClient;
import app.ui.adapter.AppConfig;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.server.HabitServer;

/**
 * G5 remote config, G10 feedback and G11 holidays, against the server stand-in. Rx work runs on
 * the test thread (RxJavaPlugins).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private HabitServer server;
    private Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = HabitServer.start(0);
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
        // AppConfig is static and outlives a test: back to the app's own defaults.
        AppConfig.syncEnabled = false;
        AppConfig.supportEmail = "support@habit.example";
        AppConfig.groupNumber = "100000002";
        AppConfig.schemaVersion = 1;
    }

    @After
    public void tearDown() {
        // Destroyed so their EventBus subscriptions end with the test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, c);
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MineFragment openMine(MainActivity main) {
        main.findViewById(R.id.nav_mine).performClick();
        idle();
        return main.reportFragment;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void configSetsMinePageEntries() {
        // No answer from the server: the signed-out user sees no VIP entry, the values stay.
        ApiClient.setBaseUrl("http://127.0.0.1:1/");
        MineFragment mine = openMine(launch(MainActivity.class, null));
        assertEquals(View.GONE, mine.vipText.getVisibility());
        assertEquals("support@habit.example", AppConfig.supportEmail);

        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        mine = openMine(launch(MainActivity.class, null));
        assertEquals(View.VISIBLE, mine.vipText.getVisibility());
        assertEquals("habit-alipay-account", AppConfig.supportEmail);
        assertEquals("habit-wx-account", AppConfig.supportQq);
        assertEquals(18, AppConfig.pageSize);
        assertEquals("100000003", AppConfig.groupNumber);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        MineFragment mine = openMine(launch(MainActivity.class, null));
        mine.getView().findViewById(R.id.feedback).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = launch(FeedbackActivity.class, intent);
        assertTrue(feedback.tvUserQqGroup.getText().toString().contains("100000003"));

        feedback.btnSubmit.performClick();
        idle();
        assertTrue(showsText(feedback.getWindow().getDecorView(), "反馈内容不能为空"));
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("The widget shows yesterday");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(" me@example.com ");
        feedback.btnSubmit.performClick();
        idle();
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.feedback().size());
        String held = server.feedback().get(0);
        assertTrue(held, held.contains("\"content\":\"The widget shows yesterday\""));
        assertTrue(held, held.contains("\"contact\":\"me@example.com\""));
    }

    /** The scheme the month view shows on a day, after scrolling there ("1" holiday, "2" workday). */
    private static String mark(MonthFragment month, int year, int monthNo, int day) {
        month.calendarView.scrollToCalendar(year, monthNo, 1, false, true);
        idle();
        for (Calendar c : month.calendarView.getCurrentMonthCalendars()) {
            if (c.getMonth() == monthNo && c.getDay() == day) return c.getScheme();
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void holidaysLoadFromAssetThenServerAndMarkMonthView() {
        MainActivity main = launch(MainActivity.class, null);
        // A new database seeds the holiday table from assets/holiday.json (v 1).
        assertEquals("1", HolidayCache.holidayStatusMap.get("2027-1-1"));
        assertEquals(1, AppConfig.schemaVersion);
        main.findViewById(R.id.nav_month).performClick();
        idle();
        MonthFragment month = main.monthFragment;
        assertEquals("1", mark(month, 2026, 10, 3));
        // A day that is no holiday keeps the plain mark (scheme_text) every day of the month gets.
        assertEquals("记", mark(month, 2026, 10, 10));

        // The Mine page's config reports holiday data v 2, so the server's list replaces it.
        openMine(main);
        assertEquals(2, AppConfig.schemaVersion);
        assertNull(HolidayCache.holidayStatusMap.get("2027-1-1"));
        main.findViewById(R.id.nav_month).performClick();
        idle();
        assertEquals("2", mark(month, 2026, 10, 10));
        assertEquals("1", mark(month, 2026, 10, 7));
    }
}
