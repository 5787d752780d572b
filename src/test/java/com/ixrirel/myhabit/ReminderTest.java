package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.ixrirel.myhabit.activity.RemindActivity;
import com.ixrirel.myhabit.activity.RunPermissionActivity;
import com.ixrirel.myhabit.broadcast.InitBroadCastReceiver;
import com.ixrirel.myhabit.broadcast.MyTestBroadcast;
import com.ixrirel.myhabit.broadcast.TodoAlarmBroadcast;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.service.HabitNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.dialog.CalendarHelper;
import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;

/**
 * Reminders driven through the host: alarms fire through the AlarmManager shadow, the receivers
 * start their foreground services, and notifications are read from the NotificationManager shadow.
 * Times "00:00" (always past) and "23:59" (still to come) stand for due and not yet due.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String EVERY_DAY = "1,2,3,4,5,6,7";
    private Application app;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void midnightRearmArmsOneAlarmPerReminderTimeOfHabitsDueToday() throws Exception {
        // One habit with two reminder times must yield two alarms.
        addHabit("Read", EVERY_DAY, "00:00,23:59", true);
        // Monday-first weekday of tomorrow: a weekly habit on that day only is not due today.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        addHabit("Swim", "" + tomorrow, "23:59", true);

        // The first InitBroadCastReceiver alarm is the re-arm scheduled at startup; firing it runs
        // the service that arms the day's alarms.
        fire(alarms(InitBroadCastReceiver.class).get(0));

        HashSet<Long> times = new HashSet<>();
        for (ScheduledAlarm a : alarms(MyTestBroadcast.class)) times.add(a.triggerAtTime);
        // Exactly one alarm per time of Read; Swim adds none because it is not due today.
        assertEquals(new HashSet<>(Arrays.asList(at(0, 0, 0), at(23, 59, 0))), times);
        assertEquals(2, alarms(MyTestBroadcast.class).size());
        List<ScheduledAlarm> init = alarms(InitBroadCastReceiver.class);
        assertEquals(1, init.size());
        // The re-arm schedules itself again for 00:00:01 tomorrow, which at(24, 0, 1) computes.
        assertEquals(at(24, 0, 1), init.get(0).triggerAtTime);
    }

    @Test
    public void dueHabitAlarmNotifiesOnceAndItsTapOpensRemindActivity() throws Exception {
        int id = addHabit("Read", EVERY_DAY, "00:00", true);
        fire(alarms(InitBroadCastReceiver.class).get(0));

        fire(alarms(MyTestBroadcast.class).get(0));

        // A habit's notification id is its id + 1000.
        Notification n = shadowOf(nm).getNotification(id + 1000);
        assertEquals("Read", n.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent starts RemindActivity, and an activity built from that intent
        // receives the habit's id.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, open).setup().get();
        assertEquals(id, remind.habitId);
        assertEquals("Read", remind.tvHabitName.getText().toString());

        // Sent today: another pass sends nothing, and the next re-arm skips that time.
        nm.cancelAll();
        // The service is started directly, with start id 2.
        Robolectric.buildService(HabitNotificationService.class).create().startCommand(0, 2);
        assertNull(shadowOf(nm).getNotification(id + 1000));
        fire(alarms(InitBroadCastReceiver.class).get(0));
        assertTrue(alarms(MyTestBroadcast.class).isEmpty());
    }

    @Test
    public void dueRemindersSkipHabitsActivatedAfterTheTimeCheckedInTodayOrNotYetDue() {
        // false keeps the activation at now, so its 00:00 time lies before activation.
        int addedToday = addHabit("Added today", EVERY_DAY, "00:00", false);
        int checkedIn = addHabit("Checked in", EVERY_DAY, "00:00", true);
        // A check-in today makes this habit's reminder unnecessary.
        HabitDao.insertPunchRecord("" + checkedIn, "");
        int later = addHabit("Later", EVERY_DAY, "23:59", true);

        // One pass of the service, run directly without an alarm.
        Robolectric.buildService(HabitNotificationService.class).create().startCommand(0, 1);

        for (int id : new int[]{addedToday, checkedIn, later}) {
            assertNull(shadowOf(nm).getNotification(id + 1000));
        }
        // Nothing was sent, so no row is written to ReminderRecord.
        assertEquals(0, count("select * from ReminderRecord"));
    }

    @Test
    public void todoWithReminderTodayIsArmedNotifiesAndIsArmedAgainAfterRestart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 23:59 is still to come today, so the to-do is armed.
        saveTodo(main, "Call mum", 23, 59);
        // The first reminder set brings the permission tip, whose button opens RunPermissionActivity.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The condition drains every started activity, so the next one read is the one the tip
        // button starts; the loop body is empty on purpose.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started before (its permission request)
        }
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(RunPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second reminder must not bring the tip again: only one AlertDialog is shown in total.
        saveTodo(main, "Water plants", 23, 58);
        int tips = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) tips += d instanceof AlertDialog ? 1 : 0;
        assertEquals(1, tips);

        List<ScheduledAlarm> todo = alarms(TodoAlarmBroadcast.class);
        assertEquals(2, todo.size());
        // After the alarms are cancelled and the Application restarts, both to-dos are armed again
        // from the database.
        restart();
        todo = alarms(TodoAlarmBroadcast.class);
        assertEquals(2, todo.size());
        // Picks the 23:59 alarm, which belongs to "Call mum".
        ScheduledAlarm first = todo.get(0).triggerAtTime == at(23, 59, 0) ? todo.get(0) : todo.get(1);
        int id = Integer.parseInt(shadowOf(first.operation).getSavedIntent().getStringExtra("todoID"));

        fire(first);
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Call mum", n.extras.getString(Notification.EXTRA_TITLE));
        // Reminded today: a restart arms only the other to-do.
        restart();
        assertEquals(1, alarms(TodoAlarmBroadcast.class).size());

        // Done on this non-repeating to-do sets isDone to 1 and writes one done copy that points
        // to it.
        n.contentIntent.send();
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Call mum", remind.tvTodoTitle.getText().toString());
        remind.findViewById(R.id.btn_todo_done).performClick();
        idle();
        assertEquals(1, HabitDao.findToDoById(id).getIsDone().intValue());
        assertEquals(1, count("select * from todoListDone where parentTodoID=" + id));
    }

    @Test
    public void calendarSwitchWritesHabitEventsWhenCalendarPermissionIsGranted() throws Exception {
        // Registers the test's CalendarProvider under the calendar authority. Its events map is
        // cleared because it is shared across tests.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProvider.events.clear();
        // Days "1,3,5" become MO,WE,FR, and the two times give two events.
        addHabit("Read", "1,3,5", "08:00,21:00", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine page holds the calendar switch.
        main.findViewById(R.id.nav_mine).performClick();
        idle();
        SwitchCompat calendarSwitch = main.findViewById(R.id.switch_sync);

        // Switching on sets "calendar" in both the stored preference and the Application's field.
        toggle(main, calendarSwitch);
        assertTrue(calendarSwitch.isChecked());
        assertEquals("calendar", PreferenceStore.getPreference(app, "notification_type"));
        assertEquals("calendar", MyHabitApplication.instance.notificationType);
        assertEquals(2, CalendarProvider.events.size());
        HashSet<Long> starts = new HashSet<>();
        for (ContentValues e : CalendarProvider.events.values()) {
            assertEquals("Read", e.getAsString("title"));
            assertEquals("FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO,WE,FR", e.getAsString("rrule"));
            starts.add(e.getAsLong("dtstart"));
        }
        // Each event starts today at one of the reminder times.
        assertEquals(new HashSet<>(Arrays.asList(at(8, 0, 0), at(21, 0, 0))), starts);

        // Back to notifications: the habit's events are removed.
        toggle(main, calendarSwitch);
        assertEquals("notification", PreferenceStore.getPreference(app, "notification_type"));
        assertTrue(CalendarProvider.events.isEmpty());
    }

    @Test
    public void calendarRuleForNoWeekDayRepeatsDaily() {
        // Day numbers run Monday-first, so "2" is TU and "7" is SU. An empty list or a list
        // holding only "0" yields FREQ=DAILY.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU,SU",
                CalendarHelper.buildRecurrenceRule(new ArrayList<>(Arrays.asList("2", "7"))));
        assertEquals("FREQ=DAILY", CalendarHelper.buildRecurrenceRule(new ArrayList<String>()));
        assertEquals("FREQ=DAILY", CalendarHelper.buildRecurrenceRule(new ArrayList<>(Arrays.asList("0"))));
    }

    /** Adds a habit; activated yesterday when asked, so today's earlier reminder times count. */
    private int addHabit(String name, String days, String times, boolean sinceYesterday) {
        // The last argument 0 sets isShowLog off.
        HabitDao.insertHabit(name, "a111_bed.png", "1", days, "0", "0", times, "keep going", "#ff0000", 0);
        if (sinceYesterday) {
            // SQLite sets activateTime to the current local time minus one day.
            HabitDao.dbHelper.getWritableDatabase().execSQL("update habit set activateTime="
                    + "datetime('now','localtime','-1 day') where habitName=?", new Object[]{name});
        }
        // The id is looked up by name, so habit names must be unique within a test.
        Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery("select id from habit where habitName=?", new String[]{name});
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /** The to-do sheet: title, today (the default date), a reminder picked in the time picker, save. */
    private void saveTodo(MainActivity main, String title, int hour, int minute) {
        // The date is left at its default of today.
        main.findViewById(R.id.addTodoButton).performClick();
        ((TextView) main.findViewById(R.id.addTodoTitleInput)).setText(title);
        main.findViewById(R.id.reminder_time).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button sets the reminder time on the sheet.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.addTodoComplete).performClick();
        idle();
    }

    /** Taps the calendar row and waits for the switch work (on the io scheduler) to flip it. */
    private void toggle(MainActivity main, SwitchCompat calendarSwitch) throws InterruptedException {
        // Polls up to 250 times, sleeping 20 ms and idling each time, until the checked state
        // changes. It returns silently after that, leaving the caller's assertion to fail.
        boolean was = calendarSwitch.isChecked();
        main.findViewById(R.id.switch_layout).performClick();
        for (int i = 0; i < 250 && calendarSwitch.isChecked() == was; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** A process start: the alarms are gone and the Application starts again. */
    private void restart() {
        // Cancels every scheduled alarm, then runs onCreate again on the same Application
        // instance; the database and preferences carry over.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) am.cancel(a.operation);
        ((MyHabitApplication) app).onCreate();
    }

    /**
     * Matches each alarm by the component class name in its PendingIntent's saved intent.
     */
    private List<ScheduledAlarm> alarms(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) found.add(a);
        }
        return found;
    }

    /** Fires the alarm as the host does and runs the foreground service that its receiver starts. */
    private void fire(ScheduledAlarm alarm) throws ClassNotFoundException {
        // fireAlarm delivers the broadcast and idle lets the receiver run. The service it started
        // is only recorded, so it is built and started here by hand.
        shadowOf(am).fireAlarm(alarm);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                service).create().startCommand(0, 1);
    }

    /** Today at h:m:s in millis; hour 24 is tomorrow's 0 o'clock. */
    private static long at(int h, int m, int s) {
        // Adds h / 24 days, then sets hour h % 24; for example, at(24, 0, 1) moves to tomorrow at
        // 00:00:01.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, h / 24);
        c.set(Calendar.HOUR_OF_DAY, h % 24);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int count(String sql) {
        // Returns how many rows the query yields; the cursor is closed before returning.
        Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() {
        // Runs every task currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
