package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.entities.ToDoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.dialog.DateUtil;
import app.dialog.HabitDao;

/** The overdue and today sections of the Today page (TodayFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class TodayTodoTest {

    /**
     * A fixed date long past, so any to-do on it is overdue.
     */
    private static final String PAST = "2020-01-05";
    /**
     * One activity per test; close destroys it only if start ran.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void overdueRowsMoveToTodayPostponeAndLoseTheirDateThenTheSectionGoes() {
        // Three overdue to-dos, one for each row action.
        ToDoEntity a = todo("逾期甲", PAST, 0, ""), b = todo("逾期乙", PAST, 0, ""), c = todo("逾期丙", PAST, 0, "");
        start();
        assertTrue(shown("逾期"));
        // The overdue row shows its date as month-day.
        assertEquals("01-05", text(row("逾期甲"), R.id.time_view));

        tap(row("逾期甲"), R.id.button_done);
        // Done on an overdue row moves it to today instead of finishing it: the row stays, its
        // done button hides and the today header appears.
        assertEquals(DateUtil.getToday(), column(a, "toDoDate"));
        assertEquals(View.GONE, row("逾期甲").findViewById(R.id.button_done).getVisibility());
        assertTrue(shown("今日"));

        tap(row("逾期乙"), R.id.button_postpone);
        assertEquals(DateUtil.getTomorrow(), column(b, "toDoDate"));
        // Postponed to tomorrow, it leaves the Today page.
        assertNull(findRow("逾期乙"));

        tap(row("逾期丙"), R.id.button_remove);
        // Remove clears the date, so the to-do becomes unscheduled and leaves the page.
        assertEquals("", column(c, "toDoDate"));
        assertNull(findRow("逾期丙"));
        // the overdue section emptied: its header goes too
        assertFalse(shown("逾期"));
    }

    @Test
    public void checkingFinishesATodoAndARepeatingOneMovesToItsNextDate() {
        ToDoEntity once = todo("只做一次", DateUtil.getToday(), 0, "");
        // repeatType 1 over all seven days, so its next date is tomorrow.
        ToDoEntity daily = todo("每天都做", DateUtil.getToday(), 1, "1,2,3,4,5,6,7");
        start();

        tap(row("只做一次"), R.id.check_box);
        assertEquals("1", column(once, "isDone"));
        // The done table gets a copy whose parentTodoID is the original's id.
        assertEquals(once.getId() + "", doneCopy("只做一次"));
        assertNull(findRow("只做一次"));

        tap(row("每天都做"), R.id.check_box);
        assertEquals("0", column(daily, "isDone"));
        assertEquals(DateUtil.getTomorrow(), column(daily, "toDoDate"));
        assertEquals(daily.getId() + "", doneCopy("每天都做"));
        assertNull(findRow("每天都做"));
        // Both today rows are gone, so the today header goes too.
        assertFalse(shown("今日"));
    }

    @Test
    public void deleteMarksTheTodoDeletedAndDropsTheEmptySection() {
        ToDoEntity t = todo("要删掉的", DateUtil.getToday(), 0, "");
        // The overdue to-do keeps the page from being empty and must survive the delete.
        todo("逾期留下", PAST, 0, "");
        start();
        tap(row("要删掉的"), R.id.button_delete);
        assertEquals("1", column(t, "isDel"));
        assertNull(findRow("要删掉的"));
        assertFalse(shown("今日"));
        assertNotNull(findRow("逾期留下"));
    }

    // ---- helpers

    private ToDoEntity todo(String title, String date, int repeatType, String repeatStr) {
        ToDoEntity t = new ToDoEntity();
        t.setTitle(title);
        t.setContent("");
        t.setReminderTime("");
        t.setRepeatType(repeatType);
        t.setRepeatStr(repeatStr);
        t.setLevel(1);
        t.setToDoDate(date);
        HabitDao.addToDo(t);
        return t;
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void settle() {
        // Advances main-looper time by 300 ms, running delayed tasks as well as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list row of the to-do titled title, waiting for the page's background load. */
    private View row(String title) {
        // Up to 500 tries, each advancing the looper and sleeping 10 ms of real time so the
        // background load can finish; fails naming the title if the row never appears.
        for (int i = 0; i < 500; i++) {
            settle();
            View row = findRow(title);
            if (row != null) return row;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("no row " + title);
    }

    private View findRow(String title) {
        // Climbs from the matching text view to the view directly inside a RecyclerView, which is
        // the whole row; null when the text is not shown.
        View v = withText(controller.get().getWindow().getDecorView(), title);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private boolean shown(String text) {
        return withText(controller.get().getWindow().getDecorView(), text) != null;
    }

    private View withText(View v, String text) {
        // Only exact, visible text matches; the search is depth first and returns the first hit.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private String column(ToDoEntity t, String column) {
        // The column name goes into the SQL text; only the id is bound as an argument.
        return query("select " + column + " from todoList where id=?", t.getId() + "");
    }

    /** The parent id of the done copy with that title. */
    private String doneCopy(String title) {
        return query("select parentTodoID from todoListDone where title=?", title);
    }

    private String query(String sql, String arg) {
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
