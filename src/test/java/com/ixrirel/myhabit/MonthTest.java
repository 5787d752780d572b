/*
 * Exercises the month page end to end under Robolectric: to-dos are written straight through
 * HabitDao, MainActivity is started and paged to February 2026, and then the calendar items, a
 * recorded drawing of the month view and taps on day cells are checked against the database. The
 * helpers share the controller and month fields that openFebruary2026 sets, so every test must
 * call it before monthView, cell, draw or tapDay. Background loads are awaited with waitFor, which
 * idles the main looper in 300 ms steps and polls a condition. After each test, close dismisses
 * the shown dialogs and tears the activity down.
 */
package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;
import com.ixrirel.myhabit.fragment.MonthFragment;
import com.ixrirel.myhabit.view.FullMonthView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.dialog.HolidayCache;
import app.util.AppUtils;

/**
 * The month page (MonthFragment), and the app's FullMonthView on the CalendarView
 * stand-in draws a month of real dates with the app's marks, and a tap on a day reaches the app.
 * February 2026 has holidays in assets/holiday.json: the 14th a work day ("2"), the 15th a rest day ("1").
 */
@RunWith(RobolectricTestRunner.class)
public class MonthTest {

    /**
     * Set by openFebruary2026; it stays null in a test that never opens the screen, which is why
     * close checks it.
     */
    private ActivityController<MainActivity> controller;
    private MonthFragment month;

    /**
     * Runs after every test: it dismisses each dialog the test showed, then takes the activity
     * through pause, stop and destroy if one was built.
     */
    @After
    public void close() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void monthIsDrawnWithRealDatesTodoMarksAndHolidays() {
        // Two to-dos on the 10th with levels 3 and 1 give that day two schemes and, in the
        // drawing, both a red and a primary-colour mark.
        todo("很重要", "2026-02-10", 3);
        todo("一般", "2026-02-10", 1);
        openFebruary2026();
        List<Calendar> items = month.calendarView.getCurrentMonthCalendars();
        // getValue runs from 1 for Monday to 7 for Sunday, so % 7 turns Sunday into 0 and yields
        // the grid index of the 1st. February 1, 2026 is a Sunday, so first is 0.
        int first = LocalDate.of(2026, 2, 1).getDayOfWeek().getValue() % 7; // weeks start on Sunday
        for (int d = 1; d <= 28; d++) {
            // Day d sits at index first + d - 1; any items before first would be the leading days
            // of the previous month.
            Calendar c = items.get(first + d - 1);
            assertEquals(d, c.getDay());
            assertEquals(2, c.getMonth());
            assertEquals(LocalDate.of(2026, 2, d).getDayOfWeek().getValue() % 7, c.getWeek());
        }
        // first + 9 is the 10th, first + 13 the 14th and first + 14 the 15th, matching the to-dos
        // and holidays set up above.
        assertEquals(2, items.get(first + 9).getSchemes().size());
        assertEquals("2", items.get(first + 13).getScheme());
        assertEquals("1", items.get(first + 14).getScheme());

        assertTrue(monthView() instanceof FullMonthView);
        List<Object[]> drawn = draw();
        // Every day number must be drawn inside its own cell, not just somewhere on the view.
        for (int d = 1; d <= 28; d++) assertTrue(cellHas(drawn, first + d - 1, String.valueOf(d)));
        int red = monthView().getResources().getColor(R.color.red), primary = month.defaultSchemeColor;
        // The 10th must carry both mark colours, while the 11th, which has no to-dos, must show no
        // red.
        assertTrue(cellHas(drawn, first + 9, red));
        assertTrue(cellHas(drawn, first + 9, primary));
        assertFalse(cellHas(drawn, first + 10, red));
        assertTrue(cellHas(drawn, first + 13, 0xFFF2F2F2)); // work-day tint
        assertTrue(cellHas(drawn, first + 14, 0xFFFEECEC)); // rest-day tint
        // The 25th has no holiday entry, so it must lack the rest-day tint.
        assertFalse(cellHas(drawn, first + 24, 0xFFFEECEC));
    }

    @Test
    public void tapOnADayListsItsTodosWhereOneIsAddedAndOneCompleted() {
        todo("买菜", "2026-02-10", 1);
        // A to-do on the 11th checks that the dialog for the 10th lists only the to-dos of its own
        // day.
        todo("别的日子", "2026-02-11", 1);
        openFebruary2026();
        AlertDialog dialog = tapDay(10);
        assertEquals("周二，2月10日", ((TextView) dialog.findViewById(R.id.tvDate)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rvToDoList);
        assertEquals(1, list.getAdapter().getItemCount());

        // Adding from the day dialog opens the main activity's add sheet; the test fills in the
        // title and saves it there.
        dialog.findViewById(R.id.tvAddTodo).performClick();
        settle();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.addTodoLayout.getVisibility());
        activity.titleInput.setText("月视图加的");
        activity.findViewById(R.id.addTodoComplete).performClick();
        // The list inside the still-open dialog must refresh with the new row. The stored date
        // then shows that the sheet took the tapped day rather than today.
        waitFor(() -> dialog.isShowing() && withText(list, "月视图加的") != null);
        assertEquals("2026-02-10", query("select toDoDate from todoList where title=?", "月视图加的"));

        // withText finds the title TextView, and the loop climbs to the list's direct child so
        // that the checkbox found belongs to that row.
        View row = withText(list, "买菜");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.done_checkbox).performClick();
        String parent = query("select id from todoList where title=?", "买菜");
        waitFor(() -> parent.equals(query("select parentTodoID from todoListDone where title=?", "买菜")));
        waitFor(() -> !month.loading);
        // the day keeps two entries: the done copy stands for its undone parent
        List<ToDoEntity> day = month.dayTodoMap.get(10);
        assertEquals(2, day.size());
        // Counts the entries with isDone 1; exactly one of the two may be done.
        int done = 0;
        for (ToDoEntity t : day) if (t.getIsDone() == 1) done++;
        assertEquals(1, done);
    }

    @Test
    public void aDayTappedWhileADataChangeReloadsStillListsItsTodos() throws Exception {
        todo("买菜", "2026-02-10", 1);
        openFebruary2026();
        // The app's own helper is used, so this transaction locks the same database the reload
        // reads.
        SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
        // Holds the reload at its first query, so the tap below lands while it runs.
        db.beginTransaction();
        try {
            // The event starts a reload, and the 300 ms sleep gives it time to reach its first
            // query and block on the open transaction.
            EventBus.getDefault().post(new TodoDataChangeEvent());
            Thread.sleep(300);
            AlertDialog dialog = tapDay(10);
            assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rvToDoList)).getAdapter().getItemCount());
        } finally {
            // Ending the transaction in finally releases the reload even when an assertion above
            // fails; otherwise the reload would stay blocked.
            db.endTransaction();
        }
        // Waiting for all 28 days shows that the held reload went on to finish once it was
        // released.
        waitFor(() -> month.dayTodoMap.size() == 28);
    }

    @Test
    public void withoutVipTheMonthViewAddsFiveTodosADayThenOffersVip() {
        // Four to-dos on the 10th plus one added on the 12th make five; the next add attempt on
        // the 12th then brings the offer instead of the sheet.
        for (int i = 0; i < 4; i++) todo("第" + i, "2026-02-10", 1);
        openFebruary2026();
        MainActivity activity = controller.get();
        AlertDialog dayDialog = tapDay(12);
        dayDialog.findViewById(R.id.tvAddTodo).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.addTodoLayout.getVisibility());
        activity.titleInput.setText("第五条");
        activity.findViewById(R.id.addTodoComplete).performClick();
        waitFor(dayDialog::isShowing);

        dayDialog.findViewById(R.id.tvAddTodo).performClick();
        settle();
        // The offer is a new AlertDialog whose message mentions "5条", and the add sheet stays
        // hidden behind it.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dayDialog, offer);
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("5条"));
        assertEquals(View.GONE, activity.addTodoLayout.getVisibility());
        // The positive button opens the membership dialog, which is recognised by its R.id.ok
        // view.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok)); // the membership dialog

        // Saving a VIP user through AppUtils lifts the limit, so the same tap now opens the add
        // sheet.
        UserInfo vip = new UserInfo();
        vip.setUserName("会员");
        vip.setToken("t");
        vip.setVip(true);
        AppUtils.saveUser(vip, activity);
        dayDialog.findViewById(R.id.tvAddTodo).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.addTodoLayout.getVisibility());
    }

    @Test
    public void daysBetweenAnEmptyDateIsZero() {
        // The distance text ("距离这一天还有N天") counts days with it.
        assertEquals(9, DateUtil.daysBetween("2026-02-01", "2026-02-10"));
        assertEquals(0, DateUtil.daysBetween("", "2026-02-10"));
        assertEquals(0, DateUtil.daysBetween("2026-02-10", ""));
    }

    // ---- helpers

    private void todo(String title, String date, int level) {
        // Fills only the fields these tests rely on and stores the row through HabitDao.addToDo
        // before any screen is opened.
        ToDoEntity t = new ToDoEntity();
        t.setTitle(title);
        t.setContent("");
        t.setReminderTime("");
        t.setRepeatType(0);
        t.setRepeatStr("");
        t.setLevel(level);
        t.setToDoDate(date);
        HabitDao.addToDo(t);
    }

    /** Starts the app's main screen, opens the month page and pages to February 2026. */
    private void openFebruary2026() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the holiday cache holds the 14th as a work day, so the marks are loaded
        // before the month is drawn; its keys carry no leading zeros.
        waitFor(() -> "2".equals(HolidayCache.holidayStatusMap.get("2026-2-14")));
        controller.get().findViewById(R.id.nav_month).performClick();
        month = controller.get().monthFragment;
        // A width above 0 means the view has been laid out, which cell and tapDay depend on.
        waitFor(() -> month.calendarView != null && !month.loading && monthView().getWidth() > 0);
        month.calendarView.scrollToCalendar(2026, 2, 1, false, true);
        // After the scroll, the reload for February must finish with an entry for each of its 28
        // days.
        waitFor(() -> !month.loading && month.dayTodoMap.size() == 28);
    }

    /**
     * Finds the MonthView among calendarView's direct children and fails the test if there is
     * none.
     */
    private MonthView monthView() {
        for (int i = 0; i < month.calendarView.getChildCount(); i++) {
            View child = month.calendarView.getChildAt(i);
            if (child instanceof MonthView) return (MonthView) child;
        }
        throw new AssertionError("no month view");
    }

    /**
     * Returns {left, top, width, height} of a grid cell. The row count is the item count / 7, so
     * 35 items give 5 rows; the width is shared by 7 columns inside the padding.
     */
    private int[] cell(int index) {
        MonthView view = monthView();
        int w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 7;
        int h = view.getHeight() / (month.calendarView.getCurrentMonthCalendars().size() / 7);
        // index % 7 is the column and index / 7 the row; for example, index 9 with w 100 and no
        // padding starts at x 200 in row 1.
        return new int[]{view.getPaddingLeft() + (index % 7) * w, (index / 7) * h, w, h};
    }

    /** Draws the month view as the screen would, recording each rectangle's colour and text where it goes. */
    private List<Object[]> draw() {
        List<Object[]> drawn = new ArrayList<>();
        // Only drawRect and drawText are overridden, so other drawing calls reach Canvas
        // unrecorded. A rectangle is stored by its centre point and colour, a text by its anchor
        // point.
        monthView().draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                drawn.add(new Object[]{(l + r) / 2, (t + b) / 2, paint.getColor()});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(new Object[]{x, y, text});
            }
        });
        return drawn;
    }

    /** Whether something of that colour (Integer) or text (String) was drawn inside the cell. */
    private boolean cellHas(List<Object[]> drawn, int index, Object what) {
        // A record matches when its point lies strictly inside the cell and its third entry equals
        // what; an Integer thus only meets colours and a String only meets text.
        int[] c = cell(index);
        for (Object[] d : drawn) {
            float x = (float) d[0], y = (float) d[1];
            if (x > c[0] && x < c[0] + c[2] && y > c[1] && y < c[1] + c[3] && what.equals(d[2])) return true;
        }
        return false;
    }

    /** Taps the day of February 2026 as a finger would, after the month has been drawn once. */
    private AlertDialog tapDay(int day) {
        MonthView view = monthView();
        draw();
        int first = LocalDate.of(2026, 2, 1).getDayOfWeek().getValue() % 7;
        int[] c = cell(first + day - 1);
        // The centre of the cell, so the touch falls well inside the day.
        float x = c[0] + c[2] / 2f, y = c[1] + c[3] / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click reach the fragment and its dialog show before the latest dialog is read.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rvToDoList));
        return (AlertDialog) dialog;
    }

    private void settle() {
        // idleFor advances the main looper's clock by 300 ms and runs every task due in that span,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper while the app's background loads finish. */
    private void waitFor(BooleanSupplier condition) {
        // Runs at most 500 rounds. Each round idles 300 ms of looper time and sleeps 10 ms of real
        // time, so that background threads can progress; the test fails once the rounds run out.
        for (int i = 0; i < 500; i++) {
            settle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null.
     */
    private View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private String query(String sql, String arg) {
        // Returns the first column of the first row, or null when no row matches;
        // try-with-resources closes the cursor.
        try (Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
