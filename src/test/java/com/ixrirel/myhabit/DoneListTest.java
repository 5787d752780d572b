package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.HabitDao;

/** The done list (DoneToListActivity, opened from the to-do list's "more" menu). */
@RunWith(RobolectricTestRunner.class)
public class DoneListTest {

    /**
     * Set by start; stays null in a test that fails before starting the activity.
     */
    private ActivityController<DoneToListActivity> controller;
    private RecyclerView rv;

    @After
    public void close() {
        // The null check keeps teardown from throwing when start was never reached.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void showsCompletedNewestFirstAndUncheckingRestoresOne() {
        finished("先完成", "2026-03-01");
        finished("后完成", "2026-03-02");
        // An unfinished to-do must not appear in the done list.
        todo("还没做", "2026-03-03");
        start();
        // The finished to-do with the later date comes first.
        assertEquals(List.of("后完成", "先完成"), titles());
        assertEquals("2026-03-02", ((TextView) row(0).findViewById(R.id.tv_todo_date)).getText().toString());

        ((CheckBox) row(0).findViewById(R.id.cb_done)).setChecked(false);
        // Unchecking the box takes the item off the done list and returns it to the to-do list.
        settle();
        assertEquals(List.of("先完成"), titles());
        assertNull(query("select id from todoListDone where title=?", "后完成"));
        // The restored to-do is undone and not deleted, and it keeps its original date.
        assertEquals("2026-03-02", query("select toDoDate from todoList where title=? and isDone=0 and isDel=0", "后完成"));
    }

    @Test
    public void eachRowActionRestoresTheRowItIsOnAfterEarlierRowsLeft() {
        finished("甲", "2026-03-01");
        finished("乙", "2026-03-01");
        finished("丙", "2026-03-01");
        start();
        // With equal dates, the rows appear in reverse order of finishing.
        assertEquals(List.of("丙", "乙", "甲"), titles());

        // Acts on the middle row, 乙.
        row(1).findViewById(R.id.rl_delete).performClick();
        settle();
        assertEquals(List.of("丙", "甲"), titles());

        // Position 1 now holds 甲. The dialog must open for 甲 rather than for 乙, which held that
        // position when the rows were first bound.
        row(1).findViewById(R.id.fl_edit).performClick();
        settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("甲", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        // The dialog's remove action closes it and takes 甲 off the done list.
        edit.findViewById(R.id.tv_remove).performClick();
        settle();
        assertFalse(edit.isShowing());
        assertEquals(List.of("丙"), titles());
        // Each item left the done list as exactly one unfinished to-do, not as a duplicate.
        assertEquals("1", query("select count(*) from todoList where title=? and isDone=0", "甲"));
        assertEquals("1", query("select count(*) from todoList where title=? and isDone=0", "乙"));
    }

    @Test
    public void closingTheEditDialogKeepsTheEdit() {
        finished("读书", "2026-03-01");
        start();
        row(0).findViewById(R.id.fl_edit).performClick();
        settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_title)).setText("读完一本书");
        // Cancelling, rather than confirming, must still save the typed title.
        edit.cancel();
        settle();
        assertEquals(List.of("读完一本书"), titles());
        // The done record is found through the to-do that is still titled 读书, so the edit renamed
        // only the done record.
        assertEquals("读完一本书", query("select title from todoListDone where parentTodoID=(select id from todoList where title=?)", "读书"));
    }

    // ---- helpers

    private ToDoEntity todo(String title, String date) {
        // Builds the to-do with empty content, reminder and repeat text, repeat type 0 and level
        // 1.
        ToDoEntity t = new ToDoEntity();
        t.setTitle(title);
        t.setContent("");
        t.setReminderTime("");
        t.setRepeatType(0);
        t.setRepeatStr("");
        t.setLevel(1);
        t.setToDoDate(date);
        HabitDao.addToDo(t);
        // Returns the entity so finished can pass the same object to finishToDo.
        return t;
    }

    private void finished(String title, String date) {
        HabitDao.finishToDo(todo(title, date));
    }

    private void start() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(DoneToListActivity.class).setup();
        rv = controller.get().findViewById(R.id.rv);
        settle();
    }

    private void settle() {
        // Runs posted main-thread work such as adapter changes and dialog showing.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480×2000 layout makes the list bind holders for every row that fits, which row()
        // relies on.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
    }

    private View row(int position) {
        // Throws NullPointerException when that position has no bound holder, for example a row
        // below the 2000px height.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Walks the adapter count, so every item must have a laid-out row.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private String query(String sql, String arg) {
        // Returns the first column of the first row, or null when there are no rows;
        // try-with-resources closes the cursor.
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
