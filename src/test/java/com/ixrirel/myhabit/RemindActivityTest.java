/*
 * Drives RemindActivity the way notifications open it, against the app database through HabitDao.
 * Each test inserts a habit or a to-do, builds the activity with the matching intent extras and
 * taps a button through click, which idles the main looper afterwards. It then checks whether the
 * screen finishes and what punch records or to-do rows were written for today. openHabit and
 * openTodo also assert that the screen shows the inserted name, so a wrong extra fails early.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.ixrirel.myhabit.activity.RemindActivity;
import com.ixrirel.myhabit.entities.PunchCardRecord;
import com.ixrirel.myhabit.entities.ToDoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.dialog.DateUtil;
import app.dialog.HabitDao;

/**
 * The reminder screen as the notifications open it: "habitID" for a habit, "remindType"="2" and
 * "todoID" (a String) for a to-do.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Test
    public void habitIgnoreLeavesItAndDoneChecksItInOncePerDay() {
        // isShowLog 0, so done checks in directly without asking for a log.
        int id = addHabit(0);

        RemindActivity remind = openHabit(id);
        // Ignore finishes the screen without writing any punch record.
        click(remind, R.id.btn_ignore);
        assertTrue(remind.isFinishing());
        assertEquals(0, records(id).size());

        remind = openHabit(id);
        // Done writes a single check-in for today with an empty log.
        click(remind, R.id.btn_ok);
        assertTrue(remind.isFinishing());
        List<PunchCardRecord> records = records(id);
        assertEquals(1, records.size());
        assertEquals("", records.get(0).getLog());

        // Already checked in today: done only closes the screen.
        remind = openHabit(id);
        click(remind, R.id.btn_ok);
        assertTrue(remind.isFinishing());
        assertEquals(1, records(id).size());
    }

    @Test
    public void habitThatKeepsALogAsksForItBeforeCheckingIn() {
        // isShowLog 1: done opens a log dialog and leaves the screen open, with nothing recorded
        // yet.
        int id = addHabit(1);
        RemindActivity remind = openHabit(id);
        click(remind, R.id.btn_ok);
        assertFalse(remind.isFinishing());
        assertEquals(0, records(id).size());

        // The latest dialog is the log dialog; its button saves the typed text as the record's log
        // and closes the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.log_input)).setText("20 pages");
        dialog.findViewById(R.id.button).performClick();
        idle();
        assertTrue(remind.isFinishing());
        List<PunchCardRecord> records = records(id);
        assertEquals(1, records.size());
        assertEquals("20 pages", records.get(0).getLog());
    }

    @Test
    public void todoIgnoreLeavesItAndDoneMovesARepeatingTodoToItsNextDate() {
        ToDoEntity todo = new ToDoEntity();
        todo.setTitle("Stretch");
        todo.setContent("ten minutes");
        todo.setReminderTime("08:00");
        todo.setLevel(2);
        todo.setTags("health");
        // Weekly on every day: the next date is tomorrow.
        todo.setRepeatType(1);
        todo.setRepeatStr("1,2,3,4,5,6,7");
        todo.setToDoDate(DateUtil.getToday());
        HabitDao.addToDo(todo);
        int id = todo.getId();

        RemindActivity remind = openTodo(id);
        // tvTimeInfo joins the level's label, the reminder time and the tags with commas.
        assertEquals("重要,08:00,health", remind.tvTimeInfo.getText().toString());
        assertEquals("ten minutes", remind.etContent.getText().toString());
        // Ignore leaves the to-do's date at today.
        click(remind, R.id.btn_todo_ignore);
        assertTrue(remind.isFinishing());
        assertEquals(DateUtil.getToday(), HabitDao.findToDoById(id).getToDoDate());

        remind = openTodo(id);
        // Done on a repeating to-do moves its date to tomorrow and keeps isDone at 0. It also
        // writes a done copy dated today whose parentTodoID is the to-do's id.
        click(remind, R.id.btn_todo_done);
        assertTrue(remind.isFinishing());
        ToDoEntity stored = HabitDao.findToDoById(id);
        assertEquals(DateUtil.getTomorrow(), stored.getToDoDate());
        assertEquals(0, stored.getIsDone().intValue());
        Cursor done = HabitDao.dbHelper.getReadableDatabase().rawQuery(
                "select toDoDate from todoListDone where parentTodoID=?", new String[]{"" + id});
        assertTrue(done.moveToFirst());
        assertEquals(DateUtil.getToday(), done.getString(0));
        done.close();
    }

    private static int addHabit(int isShowLog) {
        HabitDao.insertHabit("Read", "a111_bed.png", "1", "1,2,3,4,5,6,7", "0", "0", "08:00",
                "keep going", "#ff0000", isShowLog);
        // Takes the first active habit, which is the inserted one because each test adds exactly
        // one habit.
        return HabitDao.getActiveHabits().get(0).getId();
    }

    private static RemindActivity openHabit(int habitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindActivity.class);
        // The habit id travels as an int extra.
        intent.putExtra("habitID", habitId);
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
        assertEquals("Read", remind.tvHabitName.getText().toString());
        return remind;
    }

    private static RemindActivity openTodo(int todoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindActivity.class);
        intent.putExtra("remindType", "2");
        intent.putExtra("todoID", "" + todoId);
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, intent).setup().get();
        assertEquals("Stretch", remind.tvTodoTitle.getText().toString());
        return remind;
    }

    private static List<PunchCardRecord> records(int habitId) {
        // Limits the search to check-ins from today to today.
        String today = DateUtil.getToday();
        return HabitDao.findPunchRecordsBetween("" + habitId, today, today);
    }

    /** Idles after the tap too: ButterKnife ignores taps until the main looper has run once more. */
    private static void click(RemindActivity remind, int id) {
        remind.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task currently due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
