package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrirel.myhabit.activity.CloseAccountActivity;
import com.ixrirel.myhabit.activity.LoginActivity;
import com.ixrirel.myhabit.entities.UserInfo;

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

import java.util.ArrayList;
import java.util.List;

import app.habit.ui.MineFragment;
import app.network.ApiClient;
import app.ui.adapter.AppConfig;
import app.util.AppUtils;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.server.HabitServer;

/**
 * G1 sign-in, G2 sign-out, G3 close account and G4 VIP activation, from the Mine page, against the
 * server stand-in. Rx work runs on the test thread (RxJavaPlugins), so each request is done when
 * the click returns.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
        AppConfig.syncEnabled = false;
    }

    @After
    public void tearDown() {
        // Destroyed so their EventBus subscriptions end with the test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private MineFragment openMine() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.nav_mine).performClick();
        idle();
        return main.reportFragment;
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

    /** Signs in through LoginActivity, started the way the Mine page starts it. */
    private LoginActivity signIn(String name, String password) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    /** Clicks the positive button of the latest dialog, a platform or an androidx one. */
    private static void clickPositive() {
        Object d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    @Test
    public void signInAndOutFromMinePage() {
        MineFragment mine = openMine();
        assertEquals("登录", mine.userNameText.getText().toString());
        View userInfo = mine.getView().findViewById(R.id.user_info);

        userInfo.performClick();
        LoginActivity login = signIn("alice", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isLoggedIn(app));

        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertTrue(login.isFinishing());
        UserInfo user = AppUtils.getCurrentUser(app);
        assertEquals("alice", user.getUserName());
        assertFalse(user.isVip());
        assertEquals("alice", mine.userNameText.getText().toString());
        assertEquals(View.VISIBLE, mine.accountLayout.getVisibility());

        userInfo.performClick();
        clickPositive();
        assertFalse(AppUtils.isLoggedIn(app));
        assertEquals("登录", mine.userNameText.getText().toString());
        assertEquals(View.GONE, mine.accountLayout.getVisibility());
    }

    @Test
    public void closeAccountOpensFromMinePage() {
        MineFragment mine = openMine();
        assertEquals(View.GONE, mine.accountLayout.getVisibility());
        AppUtils.saveUser(user("alice", false), app);
        mine.updateUserInfo();

        mine.accountLayout.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloseAccountActivity.class.getName(), intent.getComponent().getClassName());
        CloseAccountActivity close = launch(CloseAccountActivity.class, intent);
        assertEquals("注销账号", close.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void vipActivationNeedsLoginAndIsRefusedByServer() {
        MineFragment mine = openMine();
        // Signed out: the VIP entry opens the membership prompt, whose button asks for a login.
        mine.vipText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        mine.getView().findViewById(R.id.user_info).performClick();
        signIn("bob", "pw");

        mine.vipText.performClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.ok).performClick();
        assertFalse(prompt.isShowing());
        android.app.Dialog activation = ShadowDialog.getLatestDialog();
        TextView notice = activation.findViewById(R.id.notice);
        assertTrue(notice.getText().toString().contains(AppConfig.supportEmail));

        activation.findViewById(R.id.activate).performClick();
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        ((EditText) activation.findViewById(R.id.activation_code)).setText("ANY-CODE-123");
        activation.findViewById(R.id.activate).performClick();
        idle();
        assertEquals("激活码无效：本服务器不能开通VIP", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLoggedIn(app));
        assertFalse(AppUtils.isVip(app));
        assertEquals("开通VIP", mine.vipText.getText().toString());
    }

    private static UserInfo user(String name, boolean vip) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setToken("token-" + name);
        user.setVip(vip);
        return user;
    }
}
