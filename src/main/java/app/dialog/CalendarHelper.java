/*
 * Writes habit reminders into the device calendar through the calendar content provider and
 * removes them by title. addCalendarEvent finds a calendar with getCalendarId, creating a local
 * calendar first when none exists, then inserts a recurring five-minute event and an alert
 * reminder for it. buildRecurrenceRule turns weekday numbers into the RRULE string that
 * addCalendarEvent stores, and deleteCalendarEventsByTitle scans all events and deletes those
 * whose title matches.
 */
package app.dialog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {
    //添加一个event,没有日历账户时先创建一个
    public static void addCalendarEvent(Context context, String title, String description, long timeInMillis, int reminderDays, String rrule) {
        if (context == null) {
            return;
        }
        // A negative id means no calendar was found; creation is then tried once, and a second
        // negative result ends the method without adding anything.
        int calendarId = getCalendarId(context);
        if (calendarId < 0) {
            TimeZone tz = TimeZone.getDefault();
            ContentValues calendarValues = new ContentValues();
            calendarValues.put("name", "myhabit");
            calendarValues.put("account_name", "owner@calendar.example");
            calendarValues.put("account_type", "com.ixrirel.myhabit");
            calendarValues.put("calendar_displayName", "myhabit习惯");
            calendarValues.put("visible", 1);
            calendarValues.put("calendar_color", Color.BLUE);
            calendarValues.put("calendar_access_level", CalendarContract.Calendars.CAL_ACCESS_OWNER);
            calendarValues.put("sync_events", 1);
            calendarValues.put("calendar_timezone", tz.getID());
            calendarValues.put("ownerAccount", "owner@calendar.example");
            calendarValues.put("canOrganizerRespond", 0);
            // Only a sync adapter may insert into the calendars table, so the URI carries
            // caller_is_syncadapter together with the same account name and type that are put in
            // the values.
            Uri calendarUri = Uri.parse("content://com.android.calendar/calendars")
                    .buildUpon()
                    .appendQueryParameter("caller_is_syncadapter", "true")
                    .appendQueryParameter("account_name", "owner@calendar.example")
                    .appendQueryParameter("account_type", "com.ixrirel.myhabit").build();
            Uri uri = context.getContentResolver().insert(calendarUri, calendarValues);
            if ((uri == null ? -1 : ContentUris.parseId(uri)) >= 0) {
                // The id is read back through getCalendarId rather than taken from the returned
                // URI.
                calendarId = getCalendarId(context);
            } else {
                calendarId = -1;
            }
        }
        if (calendarId < 0) {
            return;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeInMillis);
        // The Calendar round trip leaves the value as given; the end is five minutes (300000 ms)
        // later, e.g. a start at 08:00 gives an end at 08:05.
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(timeInMillis + 300000);
        long end = mCalendar.getTime().getTime();
        ContentValues eventValues = new ContentValues();
        eventValues.put("title", title);
        eventValues.put("description", description);
        eventValues.put("calendar_id", calendarId);
        eventValues.put("dtstart", start);
        eventValues.put("dtend", end);
        eventValues.put("rrule", rrule);
        // The event time zone is fixed here rather than taken from the device default used for a
        // new calendar.
        eventValues.put("eventTimezone", "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), eventValues);
        if (newEvent == null) {
            return;
        }
        // The event id at the end of the returned URI links the reminder row to this event.
        long id = ContentUris.parseId(newEvent);
        ContentValues reminderValues = new ContentValues();
        reminderValues.put("event_id", id);
        // reminderDays is in days. For example, 1 gives a reminder 1440 minutes before start.
        reminderValues.put("minutes", reminderDays * 24 * 60);
        reminderValues.put("method", CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), reminderValues);
    }

    /**
     * Returns the _id of the first row of the calendars query, or -1 when the query gives no
     * cursor or no rows.
     */
    public static int getCalendarId(Context context) {
        Cursor userCursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        if (userCursor == null) {
            return -1;
        }
        try {
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                int calId = userCursor.getInt(userCursor.getColumnIndex("_id"));
                userCursor.close();
                return calId;
            }
            userCursor.close();
            return -1;
        } catch (Exception e) {
            userCursor.close();
            return 1;
        } catch (Throwable th) {
            userCursor.close();
            throw th;
        }
    }

    /**
     * Maps "1".."7" to MO..SU and ignores other values. For example, ["1","3","5"] gives
     * "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO,WE,FR"; a list with none of them gives "FREQ=DAILY".
     */
    public static String buildRecurrenceRule(ArrayList<String> days) {
        // days must not be null; values keep their input order and duplicates stay, so
        // ["5","1","5"] gives BYDAY=FR,MO,FR.
        String byDay = "";
        for (String day : days) {
            if ("1".equals(day)) {
                byDay = byDay + "MO,";
            } else if ("2".equals(day)) {
                byDay = byDay + "TU,";
            } else if ("3".equals(day)) {
                byDay = byDay + "WE,";
            } else if ("4".equals(day)) {
                byDay = byDay + "TH,";
            } else if ("5".equals(day)) {
                byDay = byDay + "FR,";
            } else if ("6".equals(day)) {
                byDay = byDay + "SA,";
            } else if ("7".equals(day)) {
                byDay = byDay + "SU,";
            }
        }
        // With no day from 1 to 7 the rule repeats daily, as for a weekly habit with no days.
        if (byDay.isEmpty()) {
            return "FREQ=DAILY";
        }
        //去掉最后的逗号
        return "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=" + byDay.substring(0, byDay.length() - 1);
    }

    /**
     * Reads every event row and deletes each one whose title equals title exactly; a null or empty
     * title deletes nothing, and any Exception is swallowed after the cursor is closed.
     */
    public static void deleteCalendarEventsByTitle(Context context, String title) {
        if (context == null) {
            return;
        }
        Cursor eventCursor = null;
        try {
            eventCursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
            if (eventCursor == null) {
                return;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        // The delete URI is the events URI with this row's _id appended, so only
                        // that one event is removed.
                        Uri deleteEventUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventCursor.getInt(eventCursor.getColumnIndex("_id")));
                        context.getContentResolver().delete(deleteEventUri, null, null);
                    }
                    eventCursor.moveToNext();
                }
            }
            eventCursor.close();
        } catch (Exception e) {
            if (eventCursor != null) {
                eventCursor.close();
            }
        } catch (Throwable th) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            throw th;
        }
    }
}
