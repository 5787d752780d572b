/*
 * Tests manual backup, auto backup, upload of unsent backups, the backup list and restore. Real
 * activities and MineFragment drive HabitBackupManager, HabitDao and ApiClient against a local
 * HabitServer. Each test compares the snapshot() text taken before a restore with the text after
 * it, and counts server backups through the same API the app uses. tearDown destroys every
 * launched activity, stops the server and resets the Rx hooks.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.ixrirel.myhabit.activity.BackupListActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.HabitBackupInfoList;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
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

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

import app.dialog.HabitBackupManager;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.habit.ui.MineFragment;
import app.network.ApiClient;
import app.util.AppUtils;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.server.HabitServer;

/**
 * Manual backup, auto backup, sync of unsent backups, backup list and restore, against
 * the server stand-in. Rx work runs on the test thread (RxJavaPlugins). Only the tests' own
 * AppUtils.saveUser calls make a user VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private HabitServer server;
    private Application app;
    /**
     * Kept newest first, so tearDown destroys activities in reverse launch order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The trampoline runs each task at once on the calling thread, so asserts made right after
        // a click already see its results.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Port 0 lets the server take any free port, which is read back through port() for the
        // base URL.
        server = HabitServer.start(0);
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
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
        // Inserted at index 0, which keeps the list newest first.
        started.add(0, c);
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in at the server through the app's API; vip=true is the test's own call. */
    private UserInfo signIn(String name, boolean vip) {
        // blockingFirst waits for the login response, so sign-in has finished before the test goes
        // on.
        UserInfo user = ApiClient.Holder.INSTANCE.api.login(name, "pw").blockingFirst().getData();
        user.setVip(vip);
        // The changed VIP flag is stored with saveUser, so the app reads this user, with that
        // flag, as the current user.
        AppUtils.saveUser(user, app);
        return user;
    }

    private int serverBackups(UserInfo user) {
        // Counts the backups the server lists for this token; the tests use it to tell whether an
        // upload happened.
        return ApiClient.Holder.INSTANCE.api.getBackupList(user.getToken()).blockingFirst().getData().size();
    }

    /** Two habits (one without the log prompt), a check-in, two to-dos, a done to-do and a tag. */
    private static void makeData() {
        HabitDao.insertHabit("Read", "1", "1", "1,2,3,4,5,6,7", "7", "0", "08:00", "go", "#2e7d32", 0);
        HabitDao.insertHabit("Run", "2", "1", "1,3,5", "3", "0", "", "run", "#ff5722", 1);
        // Gives both habits a fixed activateTime, so the snapshot text does not depend on the
        // current clock.
        HabitDao.dbHelper.getWritableDatabase().execSQL("update habit set activateTime='2026-01-01 08:00:00'");
        HabitDao.insertPunchRecord("1", "ten pages");
        for (String title : new String[]{"milk", "mail"}) {
            ToDoEntity todo = new ToDoEntity();
            todo.setTitle(title);
            // Both to-dos carry the tag work, matching the tag added below.
            todo.setTags("work");
            HabitDao.addToDo(todo);
        }
        ToDoEntity done = new ToDoEntity();
        done.setTitle("paid");
        done.setToDoDate("2026-12-01");
        // The archived to-do names to-do 1 as its parent.
        done.setParentTodoID(1);
        HabitDao.archiveToDo(done);
        TodoTag tag = new TodoTag();
        tag.setTagName("work");
        HabitDao.addTag(tag);
    }

    /** The rows a restore must bring back, as text. */
    private static String snapshot() {
        String[] queries = {
                "select id, habitName, type, dayOFWeek, reminderTime, isShowLog, sort, activateTime, isDel from habit",
                "select id, habitID, log, isDel from punchCardRecord",
                "select id, title, toDoDate, tags, sort, isDel from todoList",
                "select id, title, parentTodoID from todoListDone",
                "select id, tagName from todoTag"};
        StringBuilder sb = new StringBuilder();
        // Each table is read ordered by id, one line per row, so equal strings mean equal rows in
        // the same order.
        for (String q : queries) {
            Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(q + " order by id", null);
            while (c.moveToNext()) {
                // Every value ends with '|'; a NULL column is appended as the text null, so null
                // and empty text differ.
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
                sb.append('\n');
            }
            c.close();
        }
        return sb.toString();
    }

    /** Changes the data after a backup, for a restore to undo. */
    private static void changeData() {
        // Touches three of the five tables that snapshot reads: habit 1 is deleted, all check-ins
        // are cleared and a to-do is added.
        HabitDao.deleteHabit("1");
        HabitDao.dbHelper.getWritableDatabase().execSQL("delete from punchCardRecord");
        ToDoEntity todo = new ToDoEntity();
        todo.setTitle("after backup");
        HabitDao.addToDo(todo);
    }

    private MineFragment openMine() {
        MainActivity main = launch(MainActivity.class, null);
        // Clicking the Mine tab brings up the fragment; idle lets that happen before the field is
        // read.
        main.findViewById(R.id.nav_mine).performClick();
        idle();
        return main.mineFragment;
    }

    private BackupListActivity openBackups() {
        BackupListActivity list = launch(BackupListActivity.class, null);
        // The RecyclerView is measured and laid out at 1080x1920 so its rows are bound before
        // tests call getChildAt.
        list.rvList.measure(1080, 1920);
        list.rvList.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps row n of the list and confirms the restore. */
    private static void restoreRow(BackupListActivity list, int n) {
        // Child n is row n only while every row fits on screen, as it does in these short lists.
        list.rvList.getChildAt(n).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the restore and its toast before the caller checks them.
        idle();
    }

    private static String syncLabel(BackupListActivity list, int n) {
        // tv_sync_move shows the row's sync state.
        return ((TextView) list.rvList.getChildAt(n).findViewById(R.id.tv_sync_move)).getText().toString();
    }

    @Test
    public void manualBackupWithoutVipStaysLocalAndRestores() {
        UserInfo user = signIn("carol", false);
        MineFragment mine = openMine();
        // With no data made yet, the first backup tap hits the empty case.
        mine.getView().findViewById(R.id.manager_backup).performClick();
        assertEquals("您的习惯数据未空，无需备份", ShadowToast.getTextOfLatestToast());
        // The refused backup leaves the backup list empty.
        assertTrue(HabitBackupManager.loadBackupInfoList(app).getBackupInfos().isEmpty());

        makeData();
        String before = snapshot();
        mine.getView().findViewById(R.id.manager_backup).performClick();
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        List<HabitBackupInfo> infos = HabitBackupManager.loadBackupInfoList(app).getBackupInfos();
        assertEquals(1, infos.size());
        // Two habits were made, so the backup records a habit count of 2.
        assertEquals(2, infos.get(0).getHabitCount());
        // The local file lives in filesPath under the name that the list records.
        assertTrue(new File(MyHabitApplication.instance.filesPath, infos.get(0).getFileName()).isFile());
        // Not VIP: nothing is uploaded, and the row's sync label offers membership instead.
        assertEquals(0, serverBackups(user));

        changeData();
        // Confirms that changeData really changed the tables, so the final equality proves the
        // restore.
        assertNotEquals(before, snapshot());
        BackupListActivity list = openBackups();
        assertEquals(1, list.adapter.getItemCount());
        // A backup that was never uploaded shows the unsynced label.
        assertEquals("未同步", syncLabel(list, 0));
        list.rvList.getChildAt(0).findViewById(R.id.tv_sync_move).performClick();
        // Without VIP, tapping the label opens a dialog. It is closed again so that the restore's
        // confirm dialog becomes the latest one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        restoreRow(list, 0);
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        // A successful restore closes the list screen.
        assertTrue(list.isFinishing());
        assertEquals(before, snapshot());
    }

    @Test
    public void restoringAMissingOrEmptyLocalFileReportsFailureAndKeepsTheData() throws Exception {
        makeData();
        String before = snapshot();
        HabitBackupInfoList infos = new HabitBackupInfoList();
        HabitBackupInfo info = new HabitBackupInfo();
        info.setId("local-1");
        info.setTime("2026-12-01 09:00:00");
        info.setFileName("gone.json");
        // The list names a file that was never written.
        infos.getBackupInfos().add(info);
        HabitBackupManager.saveBackupInfoList(app, infos);
        BackupListActivity list = openBackups();

        restoreRow(list, 0);
        assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
        // A failed restore keeps the list screen open and leaves every table unchanged.
        assertFalse(list.isFinishing());
        assertEquals(before, snapshot());

        // Second round: the file now exists but is empty, and the restore must still fail without
        // touching the data.
        assertTrue(new File(MyHabitApplication.instance.filesPath, "gone.json").createNewFile());
        restoreRow(list, 0);
        assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        assertEquals(before, snapshot());
    }

    @Test
    public void backupListKeepsNewestTwentyNewestFirst() {
        HabitBackupInfoList infos = new HabitBackupInfoList();
        // Entries 1 to 21 are saved oldest first, one day apart.
        for (int i = 1; i <= 21; i++) {
            HabitBackupInfo info = new HabitBackupInfo();
            info.setId("local-" + i);
            info.setTime(String.format("2026-12-%02d 09:00:00", i));
            infos.getBackupInfos().add(info);
        }
        HabitBackupManager.saveBackupInfoList(app, infos);
        BackupListActivity list = openBackups();
        // Only 20 rows show: entry 21 comes first and entry 2 last, so the oldest entry, 1, is
        // left out.
        assertEquals(20, list.adapter.getItemCount());
        assertEquals("2026-12-21 09:00:00", list.adapter.items.get(0).getTime());
        assertEquals("2026-12-02 09:00:00", list.adapter.items.get(19).getTime());
    }

    @Test
    public void vipBackupUploadsListsFromServerAndRestoresFromThere() {
        UserInfo user = signIn("dave", true);
        makeData();
        String before = snapshot();
        openMine().getView().findViewById(R.id.manager_backup).performClick();
        // For a VIP user the toast also reports the server sync, and the server then holds one
        // backup.
        assertEquals("备份成功,服务器同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverBackups(user));

        // Without the local file only the server copy can bring the data back.
        HabitBackupInfo info = HabitBackupManager.loadBackupInfoList(app).getBackupInfos().get(0);
        // The backup's local file is removed, so it no longer exists on the device.
        assertTrue(new File(MyHabitApplication.instance.filesPath, info.getFileName()).delete());
        changeData();
        BackupListActivity list = openBackups();
        assertEquals(1, list.adapter.getItemCount());
        // For a VIP user the row shows the synced label.
        assertEquals("已同步", syncLabel(list, 0));
        list.rvList.getChildAt(0).findViewById(R.id.tv_sync_move).performClick();
        // A synced row's label opens no dialog, and this test showed none before, so the latest
        // dialog is still null.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The restore succeeds even though the local file is gone, so the data came back from the
        // server.
        restoreRow(list, 0);
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, snapshot());
    }

    @Test
    public void unsentLocalBackupsSyncAfterLogin() {
        makeData();
        // The login events below are posted while this activity is running.
        launch(MainActivity.class, null);
        HabitBackupManager.createBackup(app);
        HabitBackupManager.createBackup(app);
        // Two createBackup calls give two local entries, neither uploaded yet.
        assertEquals(2, HabitBackupManager.loadBackupInfoList(app).getBackupInfos().size());

        // A login without VIP (as LoginActivity posts it) uploads nothing.
        UserInfo user = signIn("erin", false);
        // Posted by hand, as LoginActivity would post it after this sign-in.
        EventBus.getDefault().post(new LoginSuccessEvent());
        assertEquals(0, serverBackups(user));
        // VIP, as a successful activation saves and posts it: both local backups go up, once.
        user = signIn("erin", true);
        // Posted again after the same user is saved with VIP.
        EventBus.getDefault().post(new LoginSuccessEvent());
        assertEquals(2, serverBackups(user));
        // A third post adds nothing: the count stays at 2.
        EventBus.getDefault().post(new LoginSuccessEvent());
        assertEquals(2, serverBackups(user));
    }

    @Test
    public void autoBackupThreeSecondsAfterStartUploadsForVip() {
        makeData();
        UserInfo user = signIn("fay", true);
        launch(MainActivity.class, null);
        // Moves the main-looper clock forward 3 s so the delayed auto backup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, HabitBackupManager.loadBackupInfoList(app).getBackupInfos().size());
        // The auto_backup_date preference is written when the auto backup runs.
        assertFalse(PreferenceStore.getPreference(app, "auto_backup_date").isEmpty());
        assertEquals(1, serverBackups(user));

        // Within 24 hours a new start makes no second backup.
        launch(MainActivity.class, null);
        // The second start waits the same 3 s; a single entry shows the saved date held the backup
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, HabitBackupManager.loadBackupInfoList(app).getBackupInfos().size());
    }
}
