/*
 * Drives tag handling end to end under Robolectric. The add-to-do sheet in MainActivity opens a
 * popup of tags, and the popup's first item opens an add-tag dialog. ManagerTagActivity, reached
 * from the Mine page, renames and deletes tags. Each test seeds the tag and to-do tables through
 * HabitDao, launches activities with launch, and acts through views, popup menus and the latest
 * shadow dialog. It then checks the stored rows with column. Every launched controller is kept in
 * started so tearDown can take it down, and idle follows each action because dialogs and menus
 * settle on the main looper.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.activity.ManagerTagActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.util.AppUtils;

/** Create and pick a tag from the add-to-do sheet (with the non-VIP limit), manage tags. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    /**
     * The Robolectric application, used to clear the started-activity queue and to store the user
     * for the VIP case.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers created by launch, in launch order; tearDown walks all of them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Each activity is paused, stopped and destroyed so none outlives its test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * Builds the activity for the given intent (null for none), runs it through setup, runs
     * pending main-looper work and returns it.
     */
    private <T extends android.app.Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        // Drops intents queued during startup, so a later getNextStartedActivity only sees what
        // the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
        return c.get();
    }

    private static void idle() {
        // Runs every task already due on the main looper; clicks that post their work need this
        // before their effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sheet's tag chip and then the menu item with that id (1 new, 2 none, 3.. the tags). */
    private static void pickMenuItem(MainActivity main, int itemId) {
        main.tagView.performClick();
        // The chip click opens a new popup, so the latest one is the sheet's tag menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is found by id and handed straight to the menu's listener, without clicking a
        // view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /** Types a name into the open add-tag dialog and saves it. */
    private static Dialog saveNewTag(String name) {
        // The most recent dialog, which must be the add-tag dialog opened by menu item 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTagName)).setText(name);
        dialog.findViewById(R.id.btnSaveTag).performClick();
        idle();
        // Returned so callers can check whether the save closed it (accepted) or left it showing
        // (refused).
        return dialog;
    }

    /**
     * Collects the first column of every row as strings, in cursor order; no rows gives an empty
     * list.
     */
    private static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /**
     * Stores a one-off to-do due today with the given tag and returns the entity passed to
     * addToDo.
     */
    private static ToDoEntity todo(String title, String tag) {
        ToDoEntity t = new ToDoEntity();
        t.setTitle(title);
        t.setContent("");
        t.setReminderTime("");
        t.setRepeatType(0);
        t.setRepeatStr("");
        t.setLevel(1);
        t.setTags(tag);
        t.setToDoDate(DateUtil.getToday());
        HabitDao.addToDo(t);
        return t;
    }

    /**
     * Seeds tags straight into the table, skipping the dialog's name checks and the VIP limit.
     */
    private static void addTags(String... names) {
        for (String n : names) {
            TodoTag tag = new TodoTag();
            tag.setTagName(n);
            HabitDao.addTag(tag);
        }
    }

    @Test
    public void twoTagsCreatedFromTheSheetAndOnePickedForATodo() {
        MainActivity main = launch(MainActivity.class, null);
        main.addTodoButton.performClick();
        // Item 1 opens the add-tag dialog; a successful save closes it and puts the new name on
        // the chip.
        pickMenuItem(main, 1);
        Dialog first = saveNewTag("工作");
        assertTrue(!first.isShowing());
        assertEquals("工作", main.tagView.getText().toString());
        pickMenuItem(main, 1);
        saveNewTag("学习");
        // Names come back in creation order, the same order the popup lists them in after the
        // fixed items.
        assertEquals(List.of("工作", "学习"), column("select tagName from todoTag"));

        // The menu now lists both; the first created is item 3.
        pickMenuItem(main, 3);
        assertEquals("工作", main.tagView.getText().toString());
        // The to-do takes the tag shown on the chip when it is saved.
        main.titleInput.setText("读书");
        main.findViewById(R.id.addTodoComplete).performClick();
        idle();
        assertEquals(List.of("工作"), column("select tags from todoList where title=?", "读书"));

        // "No tag" resets the chip.
        pickMenuItem(main, 2);
        assertEquals("#", main.tagView.getText().toString());
    }

    @Test
    public void addTagRefusesEmptyReservedAndDuplicateNames() {
        // 工作 is stored first so that typing it again hits the duplicate check.
        addTags("工作");
        MainActivity main = launch(MainActivity.class, null);
        main.addTodoButton.performClick();
        pickMenuItem(main, 1);
        // Pairs of typed name and expected toast text; each one must leave the dialog open.
        String[][] refused = {{"", "请输入标签名字"}, {"全部", "标签名不能为 【全部】"},
                {"#", "标签名不能为 【#】"}, {"工作", "标签已经存在"}};
        for (String[] r : refused) {
            Dialog dialog = saveNewTag(r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(r[0], dialog.isShowing());
        }
        // None of the refused names was written.
        assertEquals(List.of("工作"), column("select tagName from todoTag"));
    }

    @Test
    public void withoutVipTheSixthTagOffersVip() {
        // Four seeded tags plus e make five, the most a non-VIP user may create.
        addTags("a", "b", "c", "d");
        MainActivity main = launch(MainActivity.class, null);
        main.addTodoButton.performClick();
        // The fifth tag is still allowed.
        pickMenuItem(main, 1);
        saveNewTag("e");
        assertEquals(5, column("select tagName from todoTag").size());

        pickMenuItem(main, 1);
        // The sixth attempt shows an alert instead of the add-tag dialog, which is why editTagName
        // is absent.
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(limit.findViewById(R.id.editTagName));
        assertTrue(((TextView) limit.findViewById(android.R.id.message)).getText().toString().contains("非VIP只能创建5个标签"));
        // The alert's positive button opens a second dialog, told apart from the alert by holding
        // R.id.ok.
        limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotSame(limit, offer);
        assertNotNull(offer.findViewById(R.id.ok));
        assertTrue(offer.isShowing());

        // A VIP user gets the add dialog past the limit.
        UserInfo vip = new UserInfo();
        vip.userName = "u";
        vip.token = "t";
        vip.vip = true;
        // Saving a user with vip set lifts the limit, and the same sheet then accepts a sixth tag.
        AppUtils.saveUser(vip, app);
        pickMenuItem(main, 1);
        saveNewTag("f");
        assertEquals(6, column("select tagName from todoTag").size());
    }

    @Test
    public void manageTagsRenamesAndDeletesFromTheMinePage() {
        addTags("工作", "学习");
        todo("读书", "工作");
        // finishToDo places 开会 in the done table, where the rename is later checked.
        HabitDao.finishToDo(todo("开会", "工作"));
        todo("背单词", "学习");
        MainActivity main = launch(MainActivity.class, null);
        // Mine tab, then manager_tag; that tap only queues an intent, which the test then launches
        // by hand.
        main.findViewById(R.id.nav_mine).performClick();
        idle();
        main.findViewById(R.id.manager_tag).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagerTagActivity.class.getName(), intent.getComponent().getClassName());
        ManagerTagActivity manager = launch(ManagerTagActivity.class, intent);
        RecyclerView list = manager.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rename: the row, the tag and every to-do carrying it, done ones included, take the new name.
        list.getChildAt(0).performClick();
        // Row 0 is 工作, the first tag; its click opened the edit dialog, now the latest one.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_tag_input)).setText("办公");
        edit.findViewById(R.id.edit_tag_ensure_btn).performClick();
        idle();
        assertTrue(!edit.isShowing());
        // The renamed tag keeps its first place in the table.
        assertEquals(List.of("办公", "学习"), column("select tagName from todoTag"));
        assertEquals(List.of("办公"), column("select tags from todoList where title=?", "读书"));
        assertEquals(List.of("办公"), column("select tags from todoListDone where title=?", "开会"));
        // The row shows the name with a # prefix.
        assertEquals("#办公", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tag_name)).getText().toString());
        // The sheet's menu was rebuilt by RefreshTagsEvent.
        pickMenuItem(main, 3);
        assertEquals("办公", main.tagView.getText().toString());

        // Delete after confirming: the row goes, to-dos carrying it lose the tag.
        list.getChildAt(1).performClick();
        // Row 1 is 学习; close_me in its dialog asks for confirmation in an alert, whose positive
        // button confirms.
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.close_me).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!second.isShowing());
        assertEquals(List.of("办公"), column("select tagName from todoTag"));
        // The page's own tags list drops the deleted entry as well.
        assertEquals(1, manager.tags.size());
        // 背单词 carried 学习 and is left with an empty tags value.
        assertTrue(AppUtils.isEmpty(column("select tags from todoList where title=?", "背单词").get(0)));
    }

    @Test
    public void renameRefusesTakenOrReservedNamesAndKeepsAnUnchangedOne() {
        addTags("工作", "学习");
        todo("读书", "工作");
        // Started with no intent, directly on the manager page.
        ManagerTagActivity manager = launch(ManagerTagActivity.class, null);
        RecyclerView list = manager.findViewById(R.id.rv_list);
        list.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.edit_tag_input);
        // The edit dialog opens with the current name filled in.
        assertEquals("工作", input.getText().toString());
        String[][] refused = {{"学习", "标签已经存在"}, {"", "请输入标签名字"}, {"全部", "标签名不能为 【全部】"}};
        for (String[] r : refused) {
            input.setText(r[0]);
            edit.findViewById(R.id.edit_tag_ensure_btn).performClick();
            // The toast is read right after the click with no idle, so the refusal is shown during
            // the click itself.
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(edit.isShowing());
        }
        // Confirming the unchanged name closes the dialog and leaves the tag and its to-do as they
        // were.
        input.setText("工作");
        edit.findViewById(R.id.edit_tag_ensure_btn).performClick();
        assertTrue(!edit.isShowing());
        assertEquals(List.of("工作", "学习"), column("select tagName from todoTag"));
        assertEquals(List.of("工作"), column("select tags from todoList where title=?", "读书"));
    }
}
