/*
 * Robolectric tests that tap through the web page, the background-run permission screen, the Mine
 * page and several other screens, then check which intent each tap produced. nextStarted is the
 * shared probe: it idles the main looper and then pops the next start recorded on the application.
 * assertWebScreen builds the web screen from that intent, so the check covers both the intent's
 * extras and how the screen reads them. minePage opens the Mine tab and drains the queued starts
 * first, so a test's next nextStarted call sees only the start caused by its own tap.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixrirel.myhabit.activity.CloseAccountActivity;
import com.ixrirel.myhabit.activity.RunPermissionActivity;
import com.ixrirel.myhabit.activity.SearchActivity;
import com.ixrirel.myhabit.activity.SplashActivity;
import com.ixrirel.myhabit.activity.TodoListActivity;
import com.ixrirel.myhabit.activity.VipActivity;
import com.ixrirel.myhabit.activity.WebViewActivity;
import com.ixrirel.myhabit.activity.testActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.util.AppUtils;

/** The web page, background-run permissions, the Mine page's entries and the declared screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Robolectric's application for the current test; its shadow records activity starts, so the
     * tests read started intents from it rather than from each activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles first so click handlers' posted work runs, then pops the oldest recorded start;
     * returns null once nothing is queued, which minePage relies on.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the started web screen and checks the title it shows and the page it loads. */
    private void assertWebScreen(Intent started, String title, String url) {
        // Checks the target class before building, so a wrong screen fails here with both names
        // instead of inside setup.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume with this same intent, so the title and URL come
        // from the screen's own handling of its extras.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(title, ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        // getLastLoadedUrl comes from the WebView shadow: no page is fetched, only the loadUrl
        // argument is compared.
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }

    /** MainActivity on its Mine page, with the activities it started on the way drained. */
    private MainActivity minePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_mine).performClick();
        // The empty body is deliberate: nextStarted returns null only when no start is left, so
        // this drains whatever MainActivity and its pages started during setup and the tab switch.
        while (nextStarted() != null) { }
        return main;
    }

    @Test
    public void privacyLinkAndMinePageOpenTheWebScreenWithTheirTitle() {
        // On a first start the splash screen shows the agreement dialog, whose message holds a
        // clickable span; the first span is invoked directly because Robolectric does no text hit
        // testing.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        // Both entries share the title but load different URLs, so each entry's own address is
        // pinned.
        assertWebScreen(nextStarted(), "用户协议和隐私政策", "http://www.habitapp.example/privacyPolicy");

        minePage().findViewById(R.id.agreement).performClick();
        assertWebScreen(nextStarted(), "用户协议和隐私政策", "http://www.habits.example/privacyPolicy");
    }

    @Test
    public void minePageShowsTheVersionAndItsEntriesOpenTheirScreens() throws Exception {
        // A saved user with a token makes the Mine page treat the app as signed in, which the
        // account entry tapped below needs.
        UserInfo user = new UserInfo();
        user.setUserName("amy");
        user.setToken("t");
        AppUtils.saveUser(user, app);
        MainActivity main = minePage();

        // The expected text is built from the package's real versionCode rather than a constant,
        // so it follows the build; a code of 12 must show as V12.
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals("V" + versionCode, ((TextView) main.findViewById(R.id.version_text)).getText().toString());

        main.findViewById(R.id.about).performClick();
        // The about entry starts an ACTION_VIEW market intent for this package, not a screen of
        // the app.
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        main.findViewById(R.id.permission).performClick();
        assertEquals(RunPermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.account).performClick(); // shown once logged in
        assertEquals(CloseAccountActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Bugly's upgrade check waits for its server, which isn't here: the tap must only not fail.
        main.findViewById(R.id.check_version).performClick();
        // Runs whatever the check posted; the test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runPermissionShowsTheBatteryStateAndItsButtonsOpenTheSettings() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Set explicitly so the starting state does not rest on the shadow's default; not exempt
        // means the set-up button shows and the state row is hidden.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        RunPermissionActivity screen = Robolectric.buildActivity(RunPermissionActivity.class).setup().get();
        assertEquals(View.GONE, screen.tvWhiteListState.getVisibility());
        assertEquals(View.VISIBLE, screen.tvSetWhitList.getVisibility());

        screen.tvSetWhitList.performClick();
        // This start goes through startActivityForResult, so it is read from the activity's
        // shadow; the result below is delivered against this same request.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        // Back from the settings screen with the app exempted: the state row shows instead.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The exemption is switched on before the result arrives, so the screen's re-check on
        // return sees the new state and swaps the two rows.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.tvWhiteListState.getVisibility());
        assertEquals(View.GONE, screen.tvSetWhitList.getVisibility());

        // Auto-start opens the vendor's screen; where the vendor app is missing, a toast says so.
        ShadowBuild.setBrand("Xiaomi");
        // The brand set above decides which component the auto-start tap targets; this one names a
        // class outside the app, and Robolectric records the start without resolving it.
        screen.tvSetBootstart.performClick();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                nextStarted().getComponent().getClassName());
        ShadowBuild.setBrand("vivo");
        // For this brand the screen has no component to open and falls back to the toast checked
        // next.
        screen.tvSetBootstart.performClick();
        assertEquals("无法跳转，请自行开启应用开机启动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declaredScreensOpenWithTheirLayouts() {
        // The to-do is dated today so the list places it under the heading row; the remaining
        // fields are set to empty strings.
        ToDoEntity todo = new ToDoEntity();
        todo.setTitle("买牛奶");
        todo.setContent("");
        todo.setReminderTime("");
        todo.setRepeatStr("");
        todo.setLevel(1);
        todo.setTags("");
        todo.setToDoDate(DateUtil.getToday());
        // Written through the DAO before the screen is built, so its first load already includes
        // it.
        HabitDao.addToDo(todo);
        TodoListActivity list = Robolectric.buildActivity(TodoListActivity.class).setup().get();
        // Idling lets the adapter's load and the RecyclerView layout finish; child 0 is the
        // heading row and child 1 the to-do.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今日", text(list.rvTodoList.getChildAt(0), R.id.tv_t_title));
        assertEquals("买牛奶", text(list.rvTodoList.getChildAt(1), R.id.tv_t_title));

        // For these screens only inflation is checked: content must find a root view once
        // setContentView has run.
        assertTrue(content(Robolectric.buildActivity(SearchActivity.class).setup().get()) != null);
        assertTrue(content(Robolectric.buildActivity(VipActivity.class).setup().get()) != null);
        CloseAccountActivity close = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();
        assertEquals("注销账号", ((Toolbar) close.findViewById(R.id.toolbar)).getTitle().toString());

        testActivity test = Robolectric.buildActivity(testActivity.class).setup().get();
        ViewGroup added = test.findViewById(R.id.ll_add);
        // The counts are compared with the count at start rather than with fixed numbers: toggle
        // must add exactly one child and delete remove exactly one.
        int before = added.getChildCount();
        test.findViewById(R.id.toggle).performClick();
        assertEquals(before + 1, added.getChildCount());
        test.findViewById(R.id.btdelete).performClick();
        assertEquals(before, added.getChildCount());
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with this id or it is not a TextView, which fails the test
        // just as a wrong text would.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The activity's own layout, set with setContentView. */
    private static View content(Activity activity) {
        // Returns null when the content frame has no child, which the caller treats as a screen
        // that never set its layout.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
