package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

import app.dialog.DateUtil;
import app.dialog.HabitDao;

/** The add-and-edit sheet of MainActivity (SaveTodoClickListener and the app.main listeners). */
@RunWith(RobolectricTestRunner.class)
public class TodoSheetTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // The tag is stored before buildActivity, so it already exists when MainActivity sets up;
        // addsTodoWithEveryField picks a popup item and expects this tag name in the saved row.
        TodoTag tag = new TodoTag();
        tag.setTagName("工作");
        HabitDao.addTag(tag);
        // setup() takes the activity through create, start and resume, so the sheet's views can be
        // clicked at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs the tasks queued on the main looper, so work that a click posts, such as showing a
     * dialog, is done before the test reads state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Only valid when the newest dialog is an androidx AlertDialog; any other dialog type fails
     * with a ClassCastException.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Cursor rows() {
        return HabitDao.dbHelper.getReadableDatabase().rawQuery("select * from todoList where isDel=0", null);
    }

    /**
     * Reads each column as text, so numeric columns such as level or repeatType are compared as
     * strings like "3".
     */
    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    @Test
    public void addsTodoWithEveryField() {
        click(R.id.addTodoButton);
        assertEquals(View.VISIBLE, main.addTodoLayout.getVisibility());
        main.titleInput.setText("写周报");
        main.contentInput.setText("周五前");
        main.tagView.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item whose id is 3, instead of clicking a
        // menu view, which the shadow menu does not lay out.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        click(R.id.addTodoTomorrow);
        click(R.id.reminder_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 are stored zero-padded, as the "09:05" check below shows.
        picker.updateTime(9, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(R.id.addTodoRepeatType);
        Dialog repeat = ShadowDialog.getLatestDialog();
        // With rbDaily checked, tag0 and tag2 come out as repeatType "1" with repeatStr "1,3", the
        // first and third weekdays, as asserted after saving.
        repeat.findViewById(R.id.rbDaily).performClick();
        repeat.findViewById(R.id.tag0).performClick();
        repeat.findViewById(R.id.tag2).performClick();
        positive();
        assertEquals("每周一,三", main.repeatText.getText().toString());
        click(R.id.addTodoLevelThree);
        click(R.id.addTodoComplete);

        Cursor c = rows();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("写周报", col(c, "title"));
        assertEquals("周五前", col(c, "content"));
        assertEquals("工作", col(c, "tags"));
        assertEquals("09:05", col(c, "reminderTime"));
        assertEquals("1", col(c, "repeatType"));
        assertEquals("1,3", col(c, "repeatStr"));
        assertEquals("3", col(c, "level"));
        // the first Monday or Wednesday from tomorrow on
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() != DayOfWeek.MONDAY && day.getDayOfWeek() != DayOfWeek.WEDNESDAY) day = day.plusDays(1);
        // If today is a Saturday, tomorrow is a Sunday and the loop stops on Monday; if tomorrow
        // is already a Wednesday it is kept, so the repeat moves the chosen date forward to the
        // first matching weekday, never back.
        assertEquals(day.toString(), col(c, "toDoDate"));
        c.close();
        // the sheet closes and starts empty again
        assertEquals(View.GONE, main.addTodoLayout.getVisibility());
        assertEquals("", main.titleInput.getText().toString());
        // "#" is the tag label of an empty sheet, and "0" below means no repeat.
        assertEquals("#", main.tagView.getText().toString());
        assertEquals("0", main.repeatType);
    }

    @Test
    public void emptyTitleIsRefused() {
        click(R.id.addTodoButton);
        main.contentInput.setText("只有描述");
        click(R.id.addTodoComplete);
        // Nothing is written and the sheet stays open, so the user can fill in the title and save
        // again.
        assertEquals("请输入待办事项", ShadowToast.getTextOfLatestToast());
        Cursor c = rows();
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(View.VISIBLE, main.addTodoLayout.getVisibility());
        // the back key closes the sheet
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key only hides the sheet; isFinishing stays false, so the activity is not
        // closed while the sheet is open.
        assertEquals(View.GONE, main.addTodoLayout.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void editsTodoInPlace() {
        ToDoEntity todo = new ToDoEntity();
        todo.setTitle("交房租");
        todo.setContent("");
        todo.setReminderTime("");
        todo.setRepeatType(2);
        todo.setRepeatStr("32");
        todo.setLevel(2);
        todo.setToDoDate(DateUtil.getTomorrow());
        // getId() is read after addToDo, so that call must leave the new row's id on this object.
        HabitDao.addToDo(todo);

        ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
        event.todoId = todo.getId();
        EventBus.getDefault().post(event);
        // Lets whatever the event's subscriber posts to the main looper finish before the filled
        // sheet is checked.
        idle();
        assertEquals(View.VISIBLE, main.addTodoLayout.getVisibility());
        assertEquals("交房租", main.titleInput.getText().toString());
        assertEquals("每月最后一天", main.repeatText.getText().toString());
        assertEquals("2", main.priorityLevel);
        // A stored date of tomorrow is read back as dateType 2.
        assertEquals(2, main.dateType);
        // the repeat dialog opens on the stored day: position 31 of the spinner is the last day
        click(R.id.addTodoRepeatType);
        Dialog repeat = ShadowDialog.getLatestDialog();
        // Spinner positions are the day minus one, so day 32, the last day, sits at position 31.
        assertEquals(31, ((Spinner) repeat.findViewById(R.id.monthSpinner)).getSelectedItemPosition());
        repeat.dismiss();

        main.titleInput.setText("交房租和水电");
        // Choosing no date clears the date, which is saved as an empty string.
        click(R.id.addTodoNoDate);
        click(R.id.addTodoComplete);
        Cursor c = rows();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Same id and still one row: saving an edit updates the existing row instead of inserting
        // a new one.
        assertEquals(todo.getId().intValue(), c.getInt(c.getColumnIndex("id")));
        assertEquals("交房租和水电", col(c, "title"));
        assertEquals("", col(c, "toDoDate"));
        c.close();
        assertFalse(main.editingTodo);
    }

    @Test
    public void repeatAndReminderRules() {
        click(R.id.addTodoButton);
        // "every day" is stored as a weekly repeat on all seven days
        click(R.id.addTodoRepeatType);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbWeekly).performClick();
        positive();
        assertEquals("每天", main.repeatText.getText().toString());
        assertEquals("1", main.repeatType);
        // Days are numbered 1 to 7, so all seven together mean every day.
        assertEquals("1,2,3,4,5,6,7", main.repeatStr);
        // reopened on an every-day repeat, the dialog keeps it
        click(R.id.addTodoRepeatType);
        // Accepting the reopened dialog unchanged keeps repeatType "1" rather than resetting it.
        positive();
        assertEquals("1", main.repeatType);
        assertEquals("每天", main.repeatText.getText().toString());
        // a monthly repeat on the last day is stored as day 32
        click(R.id.addTodoRepeatType);
        Dialog repeat = ShadowDialog.getLatestDialog();
        repeat.findViewById(R.id.rbMonthly).performClick();
        ((Spinner) repeat.findViewById(R.id.monthSpinner)).setSelection(31);
        positive();
        assertEquals("2", main.repeatType);
        // 32 is one past any real day of a month, so it cannot clash with a fixed day.
        assertEquals("32", main.repeatStr);
        assertEquals("每月最后一天", main.repeatText.getText().toString());
        // the clear icon drops the repeat
        click(R.id.addTodoRepeatClear);
        // "0" is the same value an empty sheet starts with.
        assertEquals("0", main.repeatType);
        // without a date neither a reminder nor a repeat may be set
        click(R.id.addTodoNoDate);
        // Kept so the check after the repeat click can prove by identity that no new dialog was
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.reminder_time);
        assertEquals("请先选择清单日期！", ShadowToast.getTextOfLatestToast());
        click(R.id.addTodoRepeatType);
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void reminderTodayArmsAlarm() {
        click(R.id.addTodoButton);
        main.titleInput.setText("吃药");
        click(R.id.reminder_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // No date button is clicked, so the sheet's default date applies; the saved row is
        // expected on today's date.
        picker.updateTime(23, 59);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(R.id.addTodoComplete);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        Cursor c = rows();
        c.moveToFirst();
        assertEquals(DateUtil.getToday(), col(c, "toDoDate"));
        c.close();
        // with a reminder the notification tip is offered
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());

        // an edit that clears the reminder cancels the alarm
        ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
        event.todoId = HabitDao.getUndoneToDos().get(0).getId();
        EventBus.getDefault().post(event);
        idle();
        click(R.id.addTodoReminderClear);
        click(R.id.addTodoComplete);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            assertFalse(shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("TodoAlarmBroadcast"));
        }
    }
}
