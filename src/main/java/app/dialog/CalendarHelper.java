package app.dialog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {
    //添加一个event,没有日历账户时先创建一个
    public static void addCalendarEvent(Context context, String title, String description, long timeInMillis, int i, String str) {
        int calendarId;
        if (context == null) {
            return;
        }
        // Uses the first calendar the provider returns, from any account. One is created only when
        // none exists.
        int calendarId2 = getCalendarId(context);
        if (calendarId2 < 0) {
            TimeZone tz = TimeZone.getDefault();
            ContentValues cv = new ContentValues();
            cv.put("name", "myhabit");
            cv.put("account_name", "owner@calendar.example");
            cv.put("account_type", "com.ixrirel.myhabit");
            cv.put("calendar_displayName", "myhabit习惯");
            cv.put("visible", Integer.valueOf(1));
            cv.put("calendar_color", Integer.valueOf(-16776961));
            cv.put("calendar_access_level", Integer.valueOf(700));
            cv.put("sync_events", Integer.valueOf(1));
            cv.put("calendar_timezone", tz.getID());
            cv.put("ownerAccount", "owner@calendar.example");
            cv.put("canOrganizerRespond", Integer.valueOf(0));
            // Insert as a sync adapter for this account so the provider accepts a local calendar.
            Uri calendarUri = Uri.parse("content://com.android.calendar/calendars")
                    .buildUpon()
                    .appendQueryParameter("caller_is_syncadapter", "true")
                    .appendQueryParameter("account_name", "owner@calendar.example")
                    .appendQueryParameter("account_type", "com.ixrirel.myhabit").build();
            Uri uri = context.getContentResolver().insert(calendarUri, cv);
            // A non-null uri with id >= 0 means success. The id is then re-read through
            // getCalendarId.
            if ((uri == null ? -1 : ContentUris.parseId(uri)) >= 0) {
                calendarId = getCalendarId(context);
            } else {
                calendarId = -1;
            }
            calendarId2 = calendarId;
        }
        if (calendarId2 < 0) {
            return;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeInMillis);
        long start = mCalendar.getTime().getTime();
        // Every event lasts 300000 ms, five minutes.
        mCalendar.setTimeInMillis(timeInMillis + 300000);
        long end = mCalendar.getTime().getTime();
        ContentValues cv2 = new ContentValues();
        cv2.put("title", title);
        cv2.put("description", description);
        cv2.put("calendar_id", Integer.valueOf(calendarId2));
        cv2.put("dtstart", Long.valueOf(start));
        cv2.put("dtend", Long.valueOf(end));
        cv2.put("rrule", str);
        // dtstart and dtend are UTC millis, so this fixed zone labels the event without moving its
        // instant.
        cv2.put("eventTimezone", "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), cv2);
        if (newEvent == null) {
            return;
        }
        long id = ContentUris.parseId(newEvent);
        ContentValues cv3 = new ContentValues();
        cv3.put("event_id", Long.valueOf(id));
        // i is in days. For example, i = 1 gives a reminder 1440 minutes before start.
        cv3.put("minutes", Integer.valueOf(i * 24 * 60));
        // Method 1 is an alert reminder.
        cv3.put("method", Integer.valueOf(1));
        if (context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), cv3) == null) {
        }
    }

    public static int getCalendarId(Context context) {
        Cursor userCursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        if (userCursor == null) {
            // -1 means the provider gave no cursor. An empty result also gives -1.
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
    public static String buildRecurrenceRule(ArrayList<String> arrayList) {
        String str = "";
        for (String day : arrayList) {
            if ("1".equals(day)) {
                str = str + "MO,";
            } else if ("2".equals(day)) {
                str = str + "TU,";
            } else if ("3".equals(day)) {
                str = str + "WE,";
            } else if ("4".equals(day)) {
                str = str + "TH,";
            } else if ("5".equals(day)) {
                str = str + "FR,";
            } else if ("6".equals(day)) {
                str = str + "SA,";
            } else if ("7".equals(day)) {
                str = str + "SU,";
            }
        }
        // With no day from 1 to 7 the rule repeats daily, as for a weekly habit with no days.
        if (str.isEmpty()) {
            return "FREQ=DAILY";
        }
        //去掉最后的逗号
        return "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=" + str.substring(0, str.length() - 1);
    }

    /**
     * Scans events in every calendar and deletes each exact title match. A null or empty title
     * deletes nothing, and errors are swallowed.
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
                    String title2 = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(title2)) {
                        Uri deleteEventUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), (long) eventCursor.getInt(eventCursor.getColumnIndex("_id")));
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
