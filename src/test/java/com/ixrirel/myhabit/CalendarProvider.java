/*
 * An in-memory calendar content provider for tests, backed by static state that every instance
 * shares. Inserts on an events path are stored by id in insertion order. Queries answer calendar
 * and event paths with id and title rows, and deletes remove an event by the id at the end of the
 * URI.
 */
package com.ixrirel.myhabit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's calendar provider (com.android.calendar), in ReminderTest and AppDriver: one calendar,
 * holding the events inserted into it.
 */
public class CalendarProvider extends ContentProvider {
    /**
     * Static and never cleared here, so events persist across instances until removed by delete.
     */
    static final Map<Long, ContentValues> events = new LinkedHashMap<>();
    /**
     * A single counter for every insert, whether or not the insert is for an event.
     */
    static long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Returns the same two columns whatever projection is given; selection, args and order are
        // ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
        // The paths are matched by substring, so a path containing both words gets both kinds of
        // rows.
        if (uri.getPath().contains("calendars")) cursor.addRow(new Object[]{1, "cal"});
        if (uri.getPath().contains("events")) {
            for (Map.Entry<Long, ContentValues> e : events.entrySet()) {
                cursor.addRow(new Object[]{e.getKey(), e.getValue().getAsString("title")});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Pre-increment, so the first id is 1. A calendars insert also uses an id: inserting a
        // calendar and then an event gives the event id 2.
        long id = ++lastId;
        if (uri.getPath().contains("events")) events.put(id, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 only when an event was stored under that id; the selection is ignored.
        return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
