package app.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.ixrirel.myhabit.broadcast.InitBroadCastReceiver;
import com.ixrirel.myhabit.broadcast.MyTestBroadcast;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.ToDoEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderAlarms {
    /**
     * Changing this value moves the init alarm's request code away from 1000.
     */
    public static int requestCodeCounter = 1;

    /**
     * Schedules a one-shot RTC_WAKEUP alarm at wall-clock millis triggerAtMillis. From API 23 it may
     * also fire in Doze. From API 19 setExact is used because plain set() became inexact.
     */
    public static void setAlarm(Context context, PendingIntent pendingIntent, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    //任务提醒
    public static void restoreTodoReminders(Context context) {
        // The cache is cleared before any to-do is scheduled in this pass.
        TodoAlarmScheduler.pendingIntents.clear();//清空闹钟提醒缓存
        SQLiteDatabase db = HabitDao.dbHelper.getReadableDatabase();
        Cursor cursor;
        String todayStr = DateUtil.getToday();
        //获取当日未完成事项
        ArrayList<ToDoEntity> toDoEntityList = new ArrayList<>();
        // Only to-dos for today's date that are neither done nor deleted and have a non-empty
        // reminder time are read.
        cursor = db.rawQuery("select * from todoList where isDone=0 and isDel=0 and reminderTime!='' and toDoDate=?", new String[]{todayStr});
        if (cursor.moveToFirst()) {
            do {
                toDoEntityList.add(HabitDao.cursorToToDo(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (toDoEntityList.size() != 0) {
            for (ToDoEntity item : toDoEntityList) {
                Integer id = item.getId();
                String reminderTime = item.getReminderTime();
                String today = DateUtil.getToday();
                String start = today + " 00:00:00";
                String end = today + " 23:59:59";
                // A record added between 00:00:00 and 23:59:59 today with the same remind time
                // means today's reminder at that time is already recorded, so no alarm is set
                // again.
                Cursor recordCursor = db.rawQuery("select * from todoRemindRecord where todoID=? and addTime>=? and addTime<=? and remindTime=?",
                        new String[]{"" + id, start, end, reminderTime});
                boolean hasReminderToday = false;
                if (recordCursor.moveToFirst()) {
                    hasReminderToday = true;
                }
                recordCursor.close();
                if (!hasReminderToday) {
                    int[] reminderTimes = DateUtil.parseTimePair(item.getReminderTime());
                    int hour = reminderTimes[0];
                    int minute = reminderTimes[1];
                    TodoAlarmScheduler.scheduleTodoAlarm(item.getId(), hour, minute, context);
                }
            }
        }
    }

    /**
     * Flags are 0, so a later call with the same request code returns the matching existing
     * PendingIntent, and setting an alarm with it replaces the earlier alarm for that code.
     */
    public static PendingIntent buildReminderIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, MyTestBroadcast.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, 0);
    }

    public static void scheduleAllReminders(Context context) {
        //次日零点触发初始化广播
        Calendar calendarCreate = Calendar.getInstance();
        // Example: called at 22:15, the init alarm is set for 00:00:01 the next day; add on
        // DAY_OF_MONTH also rolls over month and year ends.
        calendarCreate.setTimeInMillis(System.currentTimeMillis());
        calendarCreate.add(Calendar.DAY_OF_MONTH, 1);
        calendarCreate.set(Calendar.HOUR_OF_DAY, 0);
        calendarCreate.set(Calendar.MINUTE, 0);
        calendarCreate.set(Calendar.SECOND, 1);
        calendarCreate.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(context, InitBroadCastReceiver.class);
        // The code stays 1000, so each call replaces the earlier init alarm rather than adding one.
        // Habit codes count up from 0 and stay clear of it only while they are below 1000.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCodeCounter + 999, intent, 0);
        setAlarm(context, pendingIntent, calendarCreate.getTimeInMillis());

        //习惯打卡提醒
        List<Habit> habits = HabitDao.getTodayHabits();
        Calendar calendarNow = Calendar.getInstance();
        // Codes start at 0 and are counted per reminder time across all habits, so a time's code
        // depends on its position in today's list.
        int requestCode = 0;
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        for (Habit habit : habits) {
            String reminderTimeStr = habit.getReminderTime();
            if (TextUtils.isEmpty(reminderTimeStr)) {
                continue;
            }
            // Times are comma-separated hour:minute values, e.g. "08:00,20:30" yields two alarms;
            // each must contain a colon or the second index is out of bounds.
            String[] reminderTimeStrArr = reminderTimeStr.split(",");
            for (int i = 0; i < reminderTimeStrArr.length; i++) {
                String rtStr = reminderTimeStrArr[i];
                if (!HabitDao.hasReminderToday(habit.getId(), rtStr)) {
                    String[] rtStrArr = rtStr.split(":");
                    int hour = DateUtil.parseIntLenient(rtStrArr[0]);
                    int minute = DateUtil.parseIntLenient(rtStrArr[1]);
                    // calendarNow keeps today's date and only its time is reset, so a time already
                    // past today gives a trigger in the past, which AlarmManager fires at once.
                    calendarNow.set(Calendar.HOUR_OF_DAY, hour);
                    calendarNow.set(Calendar.MINUTE, minute);
                    calendarNow.set(Calendar.SECOND, 0);
                    calendarNow.set(Calendar.MILLISECOND, 0);
                    setAlarm(context, buildReminderIntent(context, requestCode), calendarNow.getTimeInMillis());
                }
                // requestCode grows even for times already reminded today, so skipped times keep
                // their codes and the following ones do not shift.
                requestCode++;
            }
        }
    }
}
