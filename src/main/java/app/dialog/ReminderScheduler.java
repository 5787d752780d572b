/*
 * Works out which active habits are due today, posts notifications for reminder times already
 * reached, and adds repeating calendar events for a habit's reminder times. Habit data comes
 * through HabitDao and TextUtils2, and date bounds come from DateUtil's current-time helpers, so
 * results depend on the clock and default zone at each call. sendDueReminders checks
 * HabitDao.hasReminderToday before notifying, and after each notification it inserts a
 * ReminderRecord row. scheduleHabitReminder turns the stored day list into a recurrence rule for
 * CalendarHelper.
 */
package app.dialog;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.RemindActivity;
import com.ixrirel.myhabit.entities.Habit;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.AppUtils;
import app.util.TextUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 提醒调度器
 */
public class ReminderScheduler {
    /**
     * Zero-padded 24-hour text makes string compareTo order times, so 09:30 sorts before 14:05.
     * Stored reminder times must use the same padded form.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static boolean canAddHabit(Context context) {
        // The cap is 50 active habits when AppUtils.isVip(context) is true and 5 otherwise. The check is
        // strict, so at exactly the cap nothing more can be added.
        int limit = AppUtils.isVip(context) ? 50 : 5;
        List<Habit> habits = HabitDao.getActiveHabits();
        return habits.size() < limit;
    }

    public static void sendDueReminders(Context context) {
        List<Habit> habits = HabitDao.getTodayHabits();
        Date now = new Date();
        String nowTime = timeFormat.format(now);
        String nowDate = DateUtil.dateFormat.format(now);
        // nowDate and today are both yyyy-MM-dd but come from two clock reads, so they differ only
        // if midnight passes between them.
        String today = DateUtil.getToday();
        // 对已到提醒时间、该时间尚未提醒且今天还未打卡的习惯发送通知，并记录提醒
        for (Habit habit : habits) {
            if(!TextUtils.isEmpty(habit.getReminderTime())) {
                String[] reminderDateTimes = habit.getReminderTime().split(",");
                for (String reminderDateTime : reminderDateTimes) {
                    // Appending :58 sets the activation cutoff at second 58 of the reminder minute
                    // today. A habit activated at 08:00:30 for an 08:00 reminder still qualifies.
                    // This is a string compare, so getActivateTime must use the yyyy-MM-dd
                    // HH:mm:ss layout.
                    String activateDate = nowDate + " " + reminderDateTime + ":58";
                    if (habit.getActivateTime().compareTo(activateDate) > 0) {
                        // 激活时间还未到，不提醒
                    } else if (nowTime.equals(reminderDateTime) || nowTime.compareTo(reminderDateTime) > 0) {
                        if (!HabitDao.hasReminderToday(habit.getId(), reminderDateTime)) {
                            // 该提醒时间还未提醒过
                            // 今天还未打卡
                            List<?> todayRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", today, today);
                            // Any record at all returned for today suppresses the notification.
                            if (todayRecords.size() < 1) {
                                Intent intent = new Intent(context, RemindActivity.class);
                                intent.putExtra("habitID", habit.getId());
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                        context, "my_habit_channel_id");
                                builder.setSmallIcon(R.drawable.ic_stat_plants);
                                builder.setContentTitle(habit.getHabitName());
                                String tip = habit.getEncourageLanguage();
                                builder.setContentText(tip);
                                builder.setAutoCancel(true);
                                // The request code is habit id + 1000, so each habit gets its own
                                // PendingIntent; extras alone do not make two PendingIntents
                                // differ.
                                PendingIntent pendingIntent = PendingIntent.getActivity(
                                        context, habit.getId() + 1000, intent, 0);
                                builder.setContentIntent(pendingIntent);
                                // Below API 26, sound and a 400 ms vibration are set on the
                                // builder. From API 26 the channel's own settings govern sound and
                                // vibration.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    builder.setSound(
                                            Uri.parse("android.resource://"
                                                    + context.getPackageName() + "/" + R.raw.my_sound));
                                    builder.setVibrate(new long[]{0L, 400L});
                                }
                                Notification notification = builder.build();
                                NotificationManagerCompat notificationSender = NotificationManagerCompat.from(context);
                                // The notification id matches the request code, so a later
                                // reminder time of the same habit replaces the earlier
                                // notification.
                                notificationSender.notify(habit.getId() + 1000, notification);

                                // The row is written only after notify, with the same time string
                                // that was passed to hasReminderToday.
                                SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("habitID", habit.getId());
                                cv.put("reminderTime", reminderDateTime);
                                db.insert("ReminderRecord", null, cv);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void scheduleHabitReminder(Habit habit, Context context) {
        if (!TextUtils.isEmpty(habit.getReminderTime())) {
            String rrule;
            // Type 1 with a day list gets a rule from CalendarHelper.buildRecurrenceRule unless it
            // lists all days. Any other type gets a daily rule.
            if ("1".equals(habit.getType()) && !TextUtils.isEmpty(habit.getDayOFWeek())) {
                String checkStr = habit.getDayOFWeek();
                String[] checkArr = checkStr.split(",");
                // Seven or more entries count as every day, without checking which days they are.
                if (checkArr.length >= 7) {
                    rrule = "FREQ=DAILY";
                } else {
                    rrule = CalendarHelper.buildRecurrenceRule(new ArrayList<String>(Arrays.asList(habit.getDayOFWeek().split(","))));
                }
            } else {
                rrule = "FREQ=DAILY";
            }
            String reminderTime = habit.getReminderTime();
            String[] reminderTimes = reminderTime.split(",");
            List<Long> timestamps = new ArrayList<Long>();
            // One Calendar on today's date is reused for every time. Setting hour, minute, second
            // and millisecond gives today at that time, even if the time has already passed.
            Calendar calendar = Calendar.getInstance();
            for (String time : reminderTimes) {
                String[] hourAndMinute = time.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, DateUtil.parseIntLenient(hourAndMinute[0]));
                calendar.set(Calendar.MINUTE, DateUtil.parseIntLenient(hourAndMinute[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                timestamps.add(calendar.getTimeInMillis());
            }
            // 为每个提醒时间添加一条重复的日历事件
            for (Long timestamp : timestamps) {
                // Each reminder time becomes a separate event with the same title, description and
                // rule.
                CalendarHelper.addCalendarEvent(context, habit.getHabitName(), "来自我的日常", timestamp, 0, rrule);
            }
        }
    }

    /**
     * 获取今日习惯列表
     * @return 今日习惯列表
     */
    public static List<Habit> getTodayHabits() {
        // Type 1 is listed when today's number appears in getDayOFWeek. Type 2 is listed while
        // this week's records are fewer than getDaysAWeek, and type 3 while this month's are fewer
        // than getDaysAMonth. Once their target is met, types 2 and 3 are listed only if recorded
        // today; other types are never listed.
        List<Habit> allHabits = HabitDao.getActiveHabits();
        List<Habit> todayHabits = new ArrayList<Habit>();
        // The bounds are computed once before the loop: the week runs Monday to Sunday, and the
        // month runs from the first to the last day.
        String weekStart = DateUtil.getWeekStart(),
                weekEnd = DateUtil.getWeekEnd(),
                monthStart = DateUtil.getMonthStart(),
                monthEnd = DateUtil.getMonthEnd();
        String today = DateUtil.getToday();
        // The same Monday 1 to Sunday 7 remap as in computeNextDate.
        int dayOfToday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (dayOfToday) {
            case Calendar.SUNDAY: dayOfToday = 7; break;
            case Calendar.MONDAY: dayOfToday = 1; break;
            case Calendar.TUESDAY: dayOfToday = 2; break;
            case Calendar.WEDNESDAY: dayOfToday = 3; break;
            case Calendar.THURSDAY: dayOfToday = 4; break;
            case Calendar.FRIDAY: dayOfToday = 5; break;
            case Calendar.SATURDAY: dayOfToday = 6; break;
            default: break;
        }
        for (Habit habit : allHabits) {
            if ("1".equals(habit.getType())) {
                // 每周固定几天的习惯
                if (habit.getDayOFWeek() != null) {
                    String checkStr = habit.getDayOFWeek();
                    String[] checkArr = checkStr.split(",");
                    for (String check: checkArr) {
                        // Unlike computeNextDate's substring test, an entry must equal the day
                        // number exactly, so spaces around the commas prevent a match.
                        if ((dayOfToday + "").equals(check)) {
                            todayHabits.add(habit);
                            List<?> todayRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", today, today);
                            if (todayRecords.size() >= 1) {
                                // setPunch is only ever called with true in this method, so it
                                // marks habits that have a record today.
                                habit.setPunch(true);
                            }
                            break;
                        }
                    }
                }
            } else if ("2".equals(habit.getType())) {
                List<?> weekRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", weekStart, weekEnd);
                List<?> todayRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", today, today);
                // With getDaysAWeek 3 and two records this week, the habit stays listed; with
                // three, it is listed only if one of them is today.
                if (weekRecords.size() < habit.getDaysAWeek()) {
                    todayHabits.add(habit);
                    if (todayRecords.size() >= 1) {
                        habit.setPunch(true);
                    }
                } else {
                    // 说明任务已达成
                    if (todayRecords.size() >= 1) {
                        todayHabits.add(habit);
                        habit.setPunch(true);
                    }
                }
            } else if ("3".equals(habit.getType())) {
                List<?> monthRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", monthStart, monthEnd);
                List<?> todayRecords = TextUtils2.findHabitPunchRecords(habit, new StringBuilder(), "", today, today);
                // The same rule over the month: with getDaysAMonth 10 and ten records, the habit
                // shows only if recorded today.
                if (monthRecords.size() < habit.getDaysAMonth()) {
                    todayHabits.add(habit);
                    if (todayRecords.size() >= 1) {
                        habit.setPunch(true);
                    }
                } else {
                    // 说明任务已达成
                    if (todayRecords.size() >= 1) {
                        todayHabits.add(habit);
                        habit.setPunch(true);
                    }
                }
            }
        }
        return todayHabits;
    }
}
