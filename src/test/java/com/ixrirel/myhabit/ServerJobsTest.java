/*
 * Robolectric tests of the app's network jobs against a local HTTP server started for each test.
 * setUp swaps every Rx scheduler for trampoline, points ApiClient at the server's port and resets
 * the static AppConfig fields; tearDown destroys each launched activity, stops the server and
 * clears the Rx hooks. launch records controllers, launchNext builds whatever activity the app
 * last asked for, and signIn fills the login form the Mine page opened. Each test then reads
 * results from views, toasts, dialogs, AppUtils and the request bodies the server recorded.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.DateUtil;
import app.dialog.HolidayCache;
import app.dialog.PreferenceStore;
import app.habit.ui.MineFragment;
import app.network.ApiClient;
import app.ui.adapter.AppConfig;
import app.util.AppUtils;
import com.haibin.calendarview.Calendar;
import com.ixrirel.myhabit.activity.CloseAccountActivity;
import com.ixrirel.myhabit.activity.FeedbackActivity;
import com.ixrirel.myhabit.activity.LoginActivity;
import com.ixrirel.myhabit.fragment.MonthFragment;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.HabitServer;

/**
 * Sign-in, sign-out, close account, VIP prompt and activation, remote config,
 * feedback and holidays, against the server stand-in. Rx work runs on the test thread
 * (RxJavaPlugins): a request is done when the click returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private HabitServer server;
    private Application app;
    /**
     * Controllers of every launched activity, newest first, so tearDown destroys later screens
     * before the ones that started them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // All three hooks are needed: a scheduler left on a real thread would let a click return
        // before its request and UI update finished, and the asserts right after it would race.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Port 0 lets the system choose a free port; port() reads it back for the base URL.
        server = HabitServer.start(0);
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
        // AppConfig is static and outlives a test: back to the app's own defaults.
        AppConfig.syncEnabled = false;
        AppConfig.supportEmail = "support@habit.example";
        AppConfig.groupNumber = "100000002";
        AppConfig.holidayDataVersion = 1;
    }

    @After
    public void tearDown() {
        // Destroyed so their EventBus subscriptions end with the test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
        // Resetting restores the default schedulers so the trampoline hooks do not reach tests
        // that run later in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Inserted at the front, so a login screen is destroyed before the main screen that
        // started it.
        started.add(0, c);
        // Idles so work the activity posted to the main looper during creation is done before the
        // caller reads it.
        idle();
        return c.get();
    }

    /** Starts the activity the app just asked for, which must be cls. */
    private <T extends Activity> T launchNext(Class<T> cls) {
        // Pops the oldest recorded start; fails with both class names if the app asked for another
        // screen, and with a NullPointerException if it asked for none.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MineFragment openMine(MainActivity main) {
        main.findViewById(R.id.nav_mine).performClick();
        // The fragment field is read only after the tab click and an idle, once the page has been
        // shown.
        idle();
        return main.mineFragment;
    }

    /** Signs in through LoginActivity, started the way the Mine page starts it. */
    private LoginActivity signIn(String name, String password) {
        // Needs the app to have just requested LoginActivity; every caller taps the user-info row
        // first.
        LoginActivity login = launchNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // With trampoline schedulers the login request and its callback finish inside this click;
        // idle then runs whatever the screen posted.
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    @Test
    public void signInCloseAccountAndSignOutFromMinePage() {
        // A null intent builds MainActivity with the default launch intent.
        MineFragment mine = openMine(launch(MainActivity.class, null));
        assertEquals("登录", mine.userNameText.getText().toString());
        View userInfo = mine.getView().findViewById(R.id.user_info);

        userInfo.performClick();
        // An empty password is refused before any request: a toast, the screen stays open and
        // nobody is signed in.
        LoginActivity login = signIn("alice", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isLoggedIn(app));

        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertTrue(login.isFinishing());
        // The server accepts these credentials and the saved user comes back without VIP.
        assertEquals("alice", AppUtils.getCurrentUser(app).getUserName());
        assertFalse(AppUtils.isVip(app));
        // The Mine page already on screen updates its name without being reopened.
        assertEquals("alice", mine.userNameText.getText().toString());
        // Signed in, the close-account entry shows and opens its screen.
        mine.accountLayout.performClick();
        CloseAccountActivity close = launchNext(CloseAccountActivity.class);
        assertEquals("注销账号", close.getSupportActionBar().getTitle().toString());

        // Signed in, the same row now asks to sign out; the positive button of that dialog
        // confirms it.
        userInfo.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppUtils.isLoggedIn(app));
        assertEquals("登录", mine.userNameText.getText().toString());
        // The close-account entry hides again once nobody is signed in.
        assertEquals(View.GONE, mine.accountLayout.getVisibility());
    }

    @Test
    public void vipActivationNeedsLoginAndIsRefusedByServer() {
        MineFragment mine = openMine(launch(MainActivity.class, null));
        // Signed out: the VIP entry opens the membership prompt, whose button asks for a login.
        mine.vipText.performClick();
        // The latest dialog is the membership prompt the tap above opened; signed out, its button
        // only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // Signing in from here returns to the same Mine fragment, so its VIP entry can be tapped
        // again.
        mine.getView().findViewById(R.id.user_info).performClick();
        signIn("bob", "pw");

        mine.vipText.performClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        // Signed in, the ok button closes the prompt and opens the activation dialog, which
        // becomes the latest dialog.
        prompt.findViewById(R.id.ok).performClick();
        assertFalse(prompt.isShowing());
        android.app.Dialog activation = ShadowDialog.getLatestDialog();
        // Compared with the live AppConfig value rather than a literal, so the notice follows
        // whatever setUp or the remote config stored.
        assertTrue(((TextView) activation.findViewById(R.id.notice)).getText().toString().contains(AppConfig.supportEmail));

        activation.findViewById(R.id.activate).performClick();
        // An empty code is refused locally with a toast; no request is sent.
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        ((EditText) activation.findViewById(R.id.activation_code)).setText("ANY-CODE-123");
        activation.findViewById(R.id.activate).performClick();
        idle();
        // Any non-empty code reaches the server, which refuses it; the toast carries the server's
        // reason, and the user stays signed in and without VIP.
        assertEquals("激活码无效：本服务器不能开通VIP", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLoggedIn(app));
        assertFalse(AppUtils.isVip(app));
        assertEquals("开通VIP", mine.vipText.getText().toString());
    }

    @Test
    public void vipDialogOnceTwoDaysAfterInstallAndFromWidgetIntent() {
        // The install date goes 3 * 86400000 ms = 259,200,000 ms back, and it is formatted with
        // the app's own date format so the app can parse it back.
        String threeDaysAgo = DateUtil.dateFormat.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        PreferenceStore.putPreference(app, "user_install_date", threeDaysAgo);
        launch(MainActivity.class, null);
        // The prompt is posted with a delay; 1200 ms of virtual time runs it without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("开通VIP", shadowOf((AlertDialog) prompt).getTitle().toString());
        // The shown flag is stored as the string "1", which keeps later starts from prompting
        // again.
        assertEquals("1", PreferenceStore.getPreference(app, "is_show_vip_to_user"));
        prompt.dismiss();

        // Shown once: a later start shows no prompt; the widget's unlock intent shows its own.
        MainActivity main = launch(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // getLatestDialog still returns the dismissed prompt, so the check is that it is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // startWithVipDialog requests a MainActivity carrying the unlock flag; launchNext builds
        // that intent, and 200 ms of virtual time is enough for its prompt, which has its own
        // title.
        MainActivity.startWithVipDialog(main, true);
        launchNext(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("开通VIP-解锁小部件", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    private static boolean showsText(View view, String text) {
        // Depth-first search for a TextView with exactly this text; hidden views count too, since
        // visibility is not checked.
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
        // The config request to port 1 gets no answer, so the VIP entry stays hidden and the value
        // set in setUp is kept.
        MineFragment mine = openMine(launch(MainActivity.class, null));
        assertEquals(View.GONE, mine.vipText.getVisibility());
        assertEquals("support@habit.example", AppConfig.supportEmail);

        // Pointing back at the server makes the next MainActivity fetch the config, which
        // overwrites the static AppConfig fields.
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        mine = openMine(launch(MainActivity.class, null));
        assertEquals(View.VISIBLE, mine.vipText.getVisibility());
        assertEquals("habit-alipay-account", AppConfig.supportEmail);
        assertEquals("habit-wx-account", AppConfig.supportQq);
        assertEquals("100000003", AppConfig.groupNumber);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        MineFragment mine = openMine(launch(MainActivity.class, null));
        mine.getView().findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = launchNext(FeedbackActivity.class);
        // The group number is the server's, not setUp's, so the config fetched at launch has
        // already reached AppConfig.
        assertTrue(feedback.tvUserQqGroup.getText().toString().contains("100000003"));

        feedback.btnSubmit.performClick();
        idle();
        // The empty-content message is searched in the view tree rather than read from a toast,
        // because the screen shows it inside its own layout.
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
        // The server records raw request bodies; the contact arrives trimmed, so the spaces around
        // it are dropped before sending.
        assertTrue(server.feedback().get(0).contains("\"content\":\"The widget shows yesterday\",\"contact\":\"me@example.com\""));
    }

    /** The scheme the month view shows on a day, after scrolling there ("1" holiday, "2" workday). */
    private static String mark(MonthFragment month, int year, int monthNo, int day) {
        // Scrolls without animation so the month's calendars are current after one idle; day 1
        // only serves as a target inside the month.
        month.calendarView.scrollToCalendar(year, monthNo, 1, false, true);
        idle();
        for (Calendar c : month.calendarView.getCurrentMonthCalendars()) {
            // Grid days from neighbouring months are skipped by the month check; a matching day
            // with no scheme returns null.
            if (c.getMonth() == monthNo && c.getDay() == day) return c.getScheme();
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void holidaysLoadFromAssetThenServerAndMarkMonthView() {
        MainActivity main = launch(MainActivity.class, null);
        // A new database seeds the holiday table from assets/holiday.json (v 1).
        assertEquals("1", HolidayCache.holidayStatusMap.get("2027-1-1"));
        assertEquals(1, AppConfig.holidayDataVersion);
        main.findViewById(R.id.nav_month).performClick();
        idle();
        MonthFragment month = main.monthFragment;
        // A holiday from the asset data is marked "1".
        assertEquals("1", mark(month, 2026, 10, 3));
        // A day that is no holiday keeps the plain mark (scheme_text) every day of the month gets.
        assertEquals("记", mark(month, 2026, 10, 10));

        // The Mine page's config reports holiday data v 2, so the server's list replaces it.
        openMine(main);
        // Opening the Mine page fetched the config, which reports version 2, and the server's
        // holiday list replaced the table, so a date found only in the asset data is gone.
        assertEquals(2, AppConfig.holidayDataVersion);
        assertNull(HolidayCache.holidayStatusMap.get("2027-1-1"));
        // The month page is shown again so it rebuilds its marks from the new table: the day that
        // was plain is now a workday, and another day is a holiday.
        main.findViewById(R.id.nav_month).performClick();
        idle();
        assertEquals("2", mark(month, 2026, 10, 10));
        assertEquals("1", mark(month, 2026, 10, 7));
    }
}
