package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.HolidayJsonEntity;
import com.ixrirel.myhabit.entities.PunchCardRecord;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HabitDao {


    /**
     * Shared by every method and null until init runs, so any DAO call made before init throws a
     * NullPointerException.
     */
    public static HabitDbHelper dbHelper;

    /**
     * Each call replaces the helper with a new one for "habit.db", passing schema version 5.
     */
    public static void init(Context context) {
        dbHelper = new HabitDbHelper(context, "habit.db", null
                , 5);
    }

    /**
     * Maps the current cursor row to a Habit without moving the cursor; the caller positions the
     * cursor and closes it. Every column except isShowLog and activateTime is looked up and read
     * unconditionally, so the query must select those columns.
     */
    public static Habit cursorToHabit(Cursor cursor) {
        Habit habit = new Habit();
        habit.setId(cursor.getInt(cursor.getColumnIndex("id")));
        habit.setHabitName(cursor.getString(cursor.getColumnIndex("habitName")));
        habit.setIconID(cursor.getString(cursor.getColumnIndex("iconID")));


        habit.setType(cursor.getString(cursor.getColumnIndex("type")));

        habit.setDayOFWeek(cursor.getString(cursor.getColumnIndex("dayOFWeek")));

        habit.setDaysAMonth(cursor.getInt(cursor.getColumnIndex("daysAMonth")));

        habit.setReminderTime(cursor.getString(cursor.getColumnIndex("reminderTime")));

        habit.setEncourageLanguage(cursor.getString(cursor.getColumnIndex("encourageLanguage")));
        habit.setModificationTime(cursor.getLong(cursor.getColumnIndex("modificationTime")));

        habit.setIsDel(cursor.getInt(cursor.getColumnIndex("isDel")));

        habit.setArchive(cursor.getInt(cursor.getColumnIndex("archive")));

        habit.setAddTime(cursor.getString(cursor.getColumnIndex("addTime")));

        habit.setDaysAWeek(cursor.getInt(cursor.getColumnIndex("daysAWeek")));


        habit.setHabitColor(cursor.getString(cursor.getColumnIndex("habitColor")));//String

        habit.setSort(cursor.getInt(cursor.getColumnIndex("sort")));//int

        // getColumnIndex returns -1 when the column is not in the result set, as with a narrower
        // select, and the field then keeps the Habit default instead of the read failing.
        int isShowLogIndex = cursor.getColumnIndex("isShowLog");

        if (isShowLogIndex != -1) {
            habit.setIsShowLog(cursor.getInt(isShowLogIndex));//int
        }


        int activateTimeIndex = cursor.getColumnIndex("activateTime");

        if (activateTimeIndex != -1) {
            habit.setActivateTime(cursor.getString(activateTimeIndex));
        }

        return habit;
    }


    /**
     * Finds a habit by id whatever its isDel or archive values, and returns null when no row
     * matches; the cursor is closed on both paths.
     */
    public static Habit findHabitById(String id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor query = db.rawQuery("select * from habit where id=?", new String[]{String.valueOf(id)});
        if (query.moveToFirst()) {
            Habit habit = cursorToHabit(query);
            query.close();
            return habit;
        }
        query.close();
        return null;
    }

    /**
     * With a null or empty habitid this returns every punch record in table order, deleted ones
     * included; otherwise it returns only that habit's non-deleted records, oldest recordDate
     * first. The result is an empty list, never null, when nothing matches.
     */
    public static List<PunchCardRecord> findPunchCardRecords(String habitid) {
        List<PunchCardRecord> recordList = new ArrayList<PunchCardRecord>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql;
        String[] selectionArgs = null;
        if (TextUtils.isEmpty(habitid)) {

            sql = "select * from punchCardRecord";

        } else {
            sql = "select * from punchCardRecord where habitID=? and isDel=0 order by recordDate asc";
            selectionArgs = new String[]{habitid};

        }

        Cursor query = db.rawQuery(sql, selectionArgs);
        if (query.moveToFirst()) {
            do {
                PunchCardRecord record = new PunchCardRecord();
                int id = query.getInt(query.getColumnIndex("id"));
                String habitID = query.getString(query.getColumnIndex("habitID"));
                String log = query.getString(query.getColumnIndex("log"));
                String recordDateStr = query.getString(query.getColumnIndex("recordDateStr"));
                String recordDate = query.getString(query.getColumnIndex("recordDate"));
                // isDel is read as text here, while findPunchRecordsBetween reads it as an int and
                // converts it, so both produce a string such as "0".
                String isDel = query.getString(query.getColumnIndex("isDel"));
                String addTime = query.getString(query.getColumnIndex("addTime"));

                record.setId(id);
                record.setHabitID(habitID);
                record.setLog(log);
                record.setRecordDateStr(recordDateStr);
                record.setRecordDate(recordDate);
                record.setIsDel(isDel);
                record.setAddTime(addTime);
                recordList.add(record);
            } while (query.moveToNext());

        }
        query.close();
        return recordList;
    }

    public static ToDoEntity finishToDo(ToDoEntity entity) {
        ToDoEntity nextEntity = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("parentTodoID", entity.getId());
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        values.put("reminderTime", entity.getReminderTime());
        // repeatStr is stored blank and repeatType is not written, so the done copy carries no
        // repeat rule.
        values.put("repeatStr", "");
        if (entity.getLevel() != null) {
            values.put("level", entity.getLevel());
        }

        // A null or empty date is changed to "" on the passed entity itself, so the caller sees
        // the change too.
        if (!AppUtils.isNotEmpty(entity.getToDoDate())) {
            entity.setToDoDate("");
        }
        values.put("toDoDate", entity.getToDoDate());
        if (AppUtils.isNotEmpty(entity.getTags())) {
            values.put("tags", entity.getTags());
        }

        db.insert("todoListDone", null, values);
        if (entity.getRepeatType() != null && entity.getRepeatType() != 0) {

            String nextDateStr = DateUtil.computeNextDate(entity.getRepeatType(),
                    entity.getRepeatStr(), entity.getToDoDate(), false);

            HabitDao.updateToDoDate(entity.getId(), nextDateStr);
            entity.setToDoDate(nextDateStr);
            nextEntity = entity;
        } else {
            // A non-repeating to-do is only flagged done; getUndoneToDos then leaves it out
            // because it filters on isDone=0.
            ContentValues contentValues = new ContentValues();
            contentValues.put("isDone", 1);
            db.update("todoList", contentValues, "id=?", new String[]{entity.getId() + ""});
        }

        return nextEntity;
    }


    /**
     * Inserts a new habit and returns the row id from insert, or -1 if the insert fails. The
     * numeric fields arrive as strings and are put as text values, and isShowLog may be null.
     */
    public static long insertHabit(String habitName, String iconID, String type,
                                   String dayOFWeek, String daysAWeek, String daysAMonth
            , String reminderTime, String encourageLanguage, String habitColor,
                                   Integer isShowLog) {

        ContentValues values = new ContentValues();
        values.put("habitName", habitName);
        values.put("iconID", iconID);
        values.put("type", type);
        values.put("dayOFWeek", dayOFWeek);
        values.put("daysAWeek", daysAWeek);
        values.put("daysAMonth", daysAMonth);
        values.put("reminderTime", reminderTime);
        values.put("encourageLanguage", encourageLanguage);
        values.put("habitColor", habitColor);
        values.put("isShowLog", isShowLog);
        SQLiteDatabase dbRead = dbHelper.getReadableDatabase();


        // sort starts at the count of all rows in habit, deleted and archived ones included; with
        // 4 rows, for example, the new habit gets sort 4. getActiveHabits orders by sort
        // descending, so the new habit is listed first unless another row has a larger sort.
        Cursor query = dbRead.rawQuery("select count(*) as count from habit ", null);
        //        sort 排序 : 初始为总数
        int surplus = 0;
        if (query.moveToFirst()) {
            surplus = query.getInt(query.getColumnIndex("count"));
        }
        query.close();
        values.put("sort", surplus - 0);

        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        return dbWrite.insert("habit", null, values);
    }

    /**
     * Sets recordDateStr to today as yyyy-MM-dd in the device's default time zone; recordDate and
     * addTime are not written here.
     */
    public static void insertPunchRecord(String habitID, String log) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("habitID", habitID);
        values.put("log", log);
        SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
        values.put("recordDateStr", fd.format(new Date()));

        long punchCardRecord = db.insert("punchCardRecord", null, values);
        // The logged value is the new row id, or -1 if the insert failed.
        Log.d("test",  punchCardRecord + "影响punchCardRecord");

    }

    /**
     * 用于过滤习惯  显示需要补卡的
     */
    public static List<Habit> getTodayHabits() {
        // Builds the due list from active habits only, keeping their sort order, and marks each
        // listed habit as punched when it has a non-deleted record dated today. Type "1" is
        // matched against the weekday list in dayOFWeek, type "2" against the weekly count
        // daysAWeek, and type "3" against the monthly count daysAMonth; a habit of any other type
        // is never listed. Each habit costs one or two record queries.
        ArrayList<Habit> habits = new ArrayList<>();
        ArrayList<Habit> activeHabits = (ArrayList<Habit>) getActiveHabits();

        // DateUtil gives the week and month bounds as day strings; findPunchRecordsBetween widens
        // them to the first and last second of those days.
        String yearWeekStartStr = DateUtil.getWeekStart();
        String yearWeekEndStr = DateUtil.getWeekEnd();
        String yearMonthStartStr = DateUtil.getMonthStart();
        String yearMonthEndStr = DateUtil.getMonthEnd();
        String todayStr = DateUtil.getToday();

        Calendar calendar = Calendar.getInstance();
//        将 Calendar 的星期转换为 1(周一) ... 7(周日)
        int dayOfWeek =calendar.get(Calendar.DAY_OF_WEEK) ;

        // For example, Thursday is Calendar value 5 and becomes 4, and Sunday is Calendar value 1
        // and becomes 7.
        switch (dayOfWeek) {
            case 2:
                dayOfWeek =1;
                break;
            case 3:
                dayOfWeek =2;
                break;
            case 4:
                dayOfWeek =3;
                break;
            case 5:
                dayOfWeek =4;
                break;
                case 6:
                dayOfWeek =5;
                break;
            case 7:
                dayOfWeek =6;
                break;
            case 1:
                dayOfWeek =7;
                break;
        }

        for (Habit habit : activeHabits) {
            if ("1".equals(habit.getType())) {
                if (habit.getDayOFWeek() != null) {
                    // dayOFWeek is a comma-separated list compared as exact strings, so "1,3,5"
                    // matches on Monday, Wednesday and Friday, while an entry with a space such as
                    // " 3" never matches. The break stops after the first match, so a repeated day
                    // cannot add the habit twice.
                    for (String day : habit.getDayOFWeek().split(",")) {
                        if (("" + dayOfWeek).equals(day)) {
                            habits.add(habit);
//                            如果今日已补卡
                            List<PunchCardRecord> records = findPunchRecordsBetween(habit.getId() + "", todayStr, todayStr);
                            if (records.size() >= 1) {
                                habit.setPunch(true);
                            }
                            break;
                        }
                    }
                }
            } else if ("2".equals(habit.getType())) {
                // records counts the punches in the current week, today's included, while
                // recordsToday counts only today's.
                List<PunchCardRecord> records = findPunchRecordsBetween(habit.getId() + "", yearWeekStartStr, yearWeekEndStr);
                List<PunchCardRecord> recordsToday = findPunchRecordsBetween(habit.getId() + "", todayStr, todayStr);

                // Under the quota as over it, a record today sets the punch flag, as for type "3".
                if (records.size() < habit.getDaysAWeek()) {
                    habits.add(habit);
                    if (recordsToday.size() >= 1) {
                        habit.setPunch(true);
                    }
                } else {
//                    达到了打卡要求的频率 而且今天已经打卡
                    if (recordsToday.size() >= 1) {
                        habits.add(habit);
                        habit.setPunch(true);
                    }
                }

            } else if ("3".equals(habit.getType())) {
                List<PunchCardRecord> records = findPunchRecordsBetween(habit.getId() + "", yearMonthStartStr, yearMonthEndStr);
//                今天是否打卡
                List<PunchCardRecord> recordsToday = findPunchRecordsBetween(habit.getId() + "", todayStr, todayStr);
                // The same rule applies over the month: with daysAMonth 10 and 10 records this
                // month, the habit is listed only if one of those records is from today.
                if (records.size() < habit.getDaysAMonth()) {
                    habits.add(habit);
                    if (recordsToday.size() >= 1) {
                        habit.setPunch(true);
                    }
                } else {
                    //                    达到了打卡要求的频率
                    if (recordsToday.size() >= 1) {
                        habits.add(habit);
                        habit.setPunch(true);
                    }
                }
            }
        }
        return habits;
    }

    /**
     * Returns the to-dos that are neither done nor deleted, highest sort first. addToDo sets sort
     * to the row id, so newer to-dos come first unless updateToDoSort has changed the order.
     */
    public static List<ToDoEntity> getUndoneToDos() {
        ArrayList<ToDoEntity> entities = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
//        按 sort 降序 查询
        String sql = "select * from todoList where isDel=0 and isDone=0 order by sort desc";
        Cursor query = db.rawQuery(sql, null);
        if (query.moveToFirst()) {
            do {
                ToDoEntity entity = cursorToToDo(query);
                entities.add(entity);
            } while (query.moveToNext());
        }
        query.close();
        return entities;
    }


    /**
     * 查询 列表
     */
    public static List<Habit> getActiveHabits() {
        // Returns the habits that are neither deleted nor archived, highest sort first;
        // getTodayHabits filters this list further.
        ArrayList<Habit> habitList = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor query = db.rawQuery("select * from habit where isDel=0 and archive=0 order by sort desc", null);
        if (query.moveToFirst()) {
            do {
                Habit habit = cursorToHabit(query);
                habitList.add(habit);
            } while (query.moveToNext());
        }
        query.close();
        return habitList;
    }


    /**
     * Soft delete: sets isDel so that queries filtering on isDel=0 skip the habit, while its punch
     * records stay. Returns true only when exactly one row changed, and false for an unknown id.
     */
    public static boolean deleteHabit(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDel", 1);
        int affect = db.update("habit", values, "id=?", new String[]{id});
        return affect == 1;
    }

    /**
     * Inserts the to-do with its own id and sort, unlike addToDo, which lets the database assign
     * the id. A duplicate id makes insert return -1 without throwing, and that result is
     * discarded; tags are left unset when they are empty.
     */
    public static void insertToDo(ToDoEntity copy) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        values.put("id", copy.getId());
        values.put("title", copy.getTitle());
        values.put("content", copy.getContent());
        values.put("addTime", copy.getAddTime());
        values.put("reminderTime", copy.getReminderTime());
        values.put("repeatType", copy.getRepeatType());
        values.put("repeatStr", copy.getRepeatStr());
        values.put("level", copy.getLevel());
        values.put("toDoDate", copy.getToDoDate());
        values.put("isDel", copy.getIsDel());
        values.put("isDone", copy.getIsDone());
        values.put("sort", copy.getSort());
        if (AppUtils.isNotEmpty(copy.getTags())) {
            values.put("tags", copy.getTags());
        }
        db.insert("todoList", null, values);
    }


    /**
     * Matches tagName exactly and returns the first matching tag, or null when there is none.
     */
    public static TodoTag findTagByName(String tagName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor query = db.rawQuery("select * from todoTag where tagName=?", new String[]{tagName});
        if (query.moveToFirst()) {
            TodoTag tag = cursorToTag(query);
            query.close();
            return tag;
        }
        query.close();
        return null;
    }

    /**
     * Records a punch for a given day: recordDate is set to midnight of recordDateStr, which falls
     * inside the " 00:00:00" to " 23:59:59" window that findPunchRecordsBetween and
     * deletePunchRecordsOnDate build for that day.
     */
    public static void insertPunchRecordForDate(String habitID, String log, String recordDateStr) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("habitID", habitID);
        values.put("log", log);
        values.put("recordDate", recordDateStr + " 00:00:00");
        db.insert("punchCardRecord", null, values);

    }

    /**
     * Returns true only when exactly one habit row was updated.
     */
    public static boolean updateHabitSort(String id, int sort) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        int affect = db.update("habit", values, "id=?", new String[]{id});
        return affect == 1;
    }

    /**
     * Returns true when at least one ReminderRecord row exists for this habit and reminder time
     * with an addTime inside today's bounds.
     */
    public static boolean hasReminderToday(Integer id, String timeStr) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Calendar instance = Calendar.getInstance();
        long now = System.currentTimeMillis();
        instance.setTimeInMillis(now);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        Date time = instance.getTime();
        String startTodayDataTimeStr = DateUtil.dateTimeFormat.format(time);
        // The same Calendar is reused: once the start string is formatted, its fields are moved to
        // 23:59:59 of the same day to give the end bound.
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        Date time1 = instance.getTime();
        String endTodayDataTimeStr = DateUtil.dateTimeFormat.format(time1);


        Cursor todayRemindRecord = db.rawQuery("select * from ReminderRecord where habitID=? and reminderTime=? and addTime >=? and addTime<=?",
                new String[]{"" + id, timeStr, startTodayDataTimeStr, endTodayDataTimeStr});
        // Any matching row yields true, and the cursor is closed before returning on both paths.
        if (todayRemindRecord.moveToFirst()) {

            do {
                String id1 = todayRemindRecord.getString(todayRemindRecord.getColumnIndex("id"));
                String reminderTime = todayRemindRecord.getString(todayRemindRecord.getColumnIndex("reminderTime"));
                String habitID = todayRemindRecord.getString(todayRemindRecord.getColumnIndex("habitID"));

            } while (todayRemindRecord.moveToNext());
            todayRemindRecord.close();
            return true;
        }
        todayRemindRecord.close();
        return false;
    }

    /**
     * Archiving keeps the row but removes it from getActiveHabits. Returns true if at least one
     * row changed.
     */
    public static boolean archiveHabit(String habitId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("archive", 1);
        int update = db.update("habit", values, "id=?", new String[]{habitId});
        return update > 0;
    }

    /**
     * Writes the habit with its own id and sort, for re-inserting a complete record.
     */
    public static void saveHabit(Habit item) {

        // An id already present in habit makes insert return -1 without throwing; that result is
        // dropped and the existing row stays as it was.
        ContentValues values = new ContentValues();
        values.put("habitName", item.getHabitName());
        values.put("iconID", item.getIconID());
        values.put("type", item.getType());
        values.put("dayOFWeek", item.getDayOFWeek());
        values.put("daysAWeek", item.getDaysAWeek());
        values.put("daysAMonth", item.getDaysAMonth());
        values.put("reminderTime", item.getReminderTime());
        values.put("encourageLanguage", item.getEncourageLanguage());
        values.put("habitColor", item.getHabitColor());

        values.put("addTime", item.getAddTime());
        values.put("modificationTime", item.getModificationTime());
        values.put("isDel", item.getIsDel());
        values.put("archive", item.getArchive());
        values.put("id", item.getId());
        values.put("sort", item.getSort());
        values.put("isShowLog", item.getIsShowLog());
        values.put("activateTime", item.getActivateTime());

        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        dbWrite.insert("habit", null, values);
    }

    public static ToDoEntity findToDoById(Integer todoID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor query = db.rawQuery("select * from todoList where id=?", new String[]{todoID + ""});
        if (query.moveToFirst()) {
            ToDoEntity todo = cursorToToDo(query);
            query.close();
            return todo;
        }
        query.close();
        return null;
    }

    /**
     * Returns true only when exactly one to-do row changed.
     */
    public static boolean updateToDoSort(String id, int sort) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sort", sort);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        int todoList = writableDatabase.update("todoList", contentValues, "id=?", new String[]{id});
        return todoList == 1;
    }

    /**
     * Reads only id, tagName and addTime from the current row; the caller moves and closes the
     * cursor.
     */
    public static TodoTag cursorToTag(Cursor query) {
        TodoTag todoTag = new TodoTag();
        todoTag.setId(query.getInt(query.getColumnIndex("id")));
        todoTag.setTagName(query.getString(query.getColumnIndex("tagName")));
        todoTag.setAddTime(query.getString(query.getColumnIndex("addTime")));
        return todoTag;
    }


    /**
     * Copies a complete record, id and isDel included; recordDateStr is not written.
     */
    public static void savePunchRecord(PunchCardRecord punchCardRecord) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("habitID", punchCardRecord.getHabitID());
        values.put("log", punchCardRecord.getLog());
        values.put("recordDate", punchCardRecord.getRecordDate());
        values.put("addTime", punchCardRecord.getAddTime());
        values.put("isDel", punchCardRecord.getIsDel());
        values.put("id", punchCardRecord.getId());

        db.insert("punchCardRecord", null, values);


    }

    public static void restoreToDo(ToDoEntity item) {
        int id = item.getId();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("todoListDone", "id=?", new String[]{id + ""});
        addToDo(item);
    }

    public static void archiveToDo(ToDoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        values.put("addTime", entity.getAddTime());
        values.put("reminderTime", entity.getReminderTime());
        values.put("repeatType", entity.getRepeatType());
        values.put("repeatStr", entity.getRepeatStr());
        values.put("level", entity.getLevel());
        values.put("toDoDate", entity.getToDoDate());
        values.put("isDel", entity.getIsDel());
        values.put("isDone", entity.getIsDone());
        values.put("parentTodoID", entity.getParentTodoID());
        if (AppUtils.isNotEmpty(entity.getTags())) {
            values.put("tags", entity.getTags());
        }

        db.insert("todoListDone", null, values);
    }

    /**
     * Returns all tags in table order, or an empty list when there are none.
     */
    public static List<TodoTag> getAllTags() {


        ArrayList<TodoTag> tagList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from todoTag";
        Cursor query = db.rawQuery(sql, null);

        if (query.moveToFirst()) {
            do {
                TodoTag tag = cursorToTag(query);
                tagList.add(tag);
            } while (query.moveToNext());
        }
        query.close();
        return tagList;
    }


    /**
     * 查询从startData到endData之间的习惯打卡记录数据
     */
    public static List<PunchCardRecord> findPunchRecordsBetween(String habitId, String startDateStr, String endDateStr) {
        // Day strings are extended with " 00:00:00" and " 23:59:59" and compared against
        // recordDate, so a day D selects records from "D 00:00:00" to "D 23:59:59". The comparison
        // works on the text, deleted records are excluded, and the newest record comes first.
        List<PunchCardRecord> punchCardRecords = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from punchCardRecord where " +
                "habitID=? and recordDate>=? and recordDate<=? and isDel=0 order by recordDate desc";
        Cursor query = db.rawQuery(sql, new String[]{String.valueOf(habitId),
                startDateStr + " 00:00:00", endDateStr + " 23:59:59"});
        if (query.moveToFirst()) {
            do {
                PunchCardRecord record = new PunchCardRecord();
                int id = query.getInt(query.getColumnIndex("id"));
                String habitID = query.getString(query.getColumnIndex("habitID"));
                String log = query.getString(query.getColumnIndex("log"));
                String recordDateStr = query.getString(query.getColumnIndex("recordDateStr"));
                String recordDate = query.getString(query.getColumnIndex("recordDate"));
                String isDel = "" + query.getInt(query.getColumnIndex("isDel"));
                String addTime = query.getString(query.getColumnIndex("addTime"));

                record.setId(id);
                record.setHabitID((habitID));
                record.setLog((log));
                record.setRecordDateStr((recordDateStr));
                record.setRecordDate(recordDate);

                record.setIsDel(isDel);
                record.setAddTime(addTime);

                punchCardRecords.add(record);
            } while (query.moveToNext());
        }
        query.close();
        return punchCardRecords;
    }

    public static void updateToDoTags(String oldTag, String newTag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("tags", newTag);
        // Only rows whose whole tags value equals oldTag are changed, done to-dos included.
        db.update("todoList", contentValues, "tags=?", new String[]{oldTag});
        db.update("todoListDone", contentValues, "tags=?", new String[]{oldTag});
    }


    /**
     * Removes the rows outright rather than flagging isDel, for every record of the habit whose
     * recordDate falls on that day.
     */
    public static void deletePunchRecordsOnDate(String habitId, String date) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("punchCardRecord", "habitID=? and recordDate>=? and recordDate<=?",
                new String[]{habitId, date + " 00:00:00", date + " 23:59:59"});
    }

    /**
     * Inserts a new to-do and then sets its sort to the new row id, so row id 12, for example,
     * gives sort 12. repeatType and level are written only when non-null and tags only when
     * non-empty; isDone, isDel and addTime are not written.
     */
    public static void addToDo(ToDoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        values.put("reminderTime", entity.getReminderTime());

        if (entity.getRepeatType() != null) {
            values.put("repeatType", entity.getRepeatType());
        }
        values.put("repeatStr", entity.getRepeatStr());
        if (entity.getLevel() != null) {
            values.put("level", entity.getLevel());
        }
        if (!AppUtils.isNotEmpty(entity.getToDoDate())) {
            entity.setToDoDate("");
        }
        if (AppUtils.isNotEmpty(entity.getTags())) {
            values.put("tags", entity.getTags());
        }
        values.put("toDoDate", entity.getToDoDate());
        db.insert("todoList", null, values);
//        查询数据库的行 id  作为 sort 值

        String maxIdSql = "select last_insert_rowid() from todoList";
        Cursor maxIdQuery = db.rawQuery(maxIdSql, null);
        if (maxIdQuery.moveToFirst()) {
            int anInt = maxIdQuery.getInt(0);
            // The passed entity's id is overwritten with the database id, so the caller can
            // address the new row.
            entity.setId(anInt);//同数据中的id相同
            ContentValues contentValues = new ContentValues();
            contentValues.put("sort", entity.getId());
            db.update("todoList", contentValues, "id=?", new String[]{entity.getId() + ""});
        }
        maxIdQuery.close();
    }

    public static void updateToDoDate(Integer id, String toDoDateStr) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("toDoDate", toDoDateStr);

        db.update("todoList", values, "id=?", new String[]{id + ""});

    }

    /**
     * Reads a to-do row without moving the cursor. getInt on a NULL column returns 0, so a missing
     * repeatType or level comes back as 0, not null. sort is read only when the result set has
     * that column.
     */
    public static ToDoEntity cursorToToDo(Cursor query) {
        ToDoEntity todo = new ToDoEntity();
        todo.setId(query.getInt(query.getColumnIndex("id")));
        todo.setTitle(query.getString(query.getColumnIndex("title")));
        todo.setContent(query.getString(query.getColumnIndex("content")));
        todo.setAddTime(query.getString(query.getColumnIndex("addTime")));
        todo.setReminderTime(query.getString(query.getColumnIndex("reminderTime")));
        todo.setRepeatType(query.getInt(query.getColumnIndex("repeatType")));
        todo.setRepeatStr(query.getString(query.getColumnIndex("repeatStr")));
        todo.setLevel(query.getInt(query.getColumnIndex("level")));
        todo.setToDoDate(query.getString(query.getColumnIndex("toDoDate")));
        todo.setIsDel(query.getInt(query.getColumnIndex("isDel")));
        todo.setIsDone(query.getInt(query.getColumnIndex("isDone")));
        todo.setTags(query.getString(query.getColumnIndex("tags")));
        int sortIndex = query.getColumnIndex("sort");

        if (sortIndex != -1) {
            todo.setSort(query.getInt(sortIndex));
        }

        return todo;
    }

    public static void deleteToDo(Integer id) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDel", 1);

        db.update("todoList", values, "id=?", new String[]{id + ""});
    }


    /**
     * Inserts the tag with its own id; nothing here checks for an existing tagName, and
     * findTagByName returns the first match when names repeat.
     */
    public static void addTag(TodoTag tag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", tag.getId());
        values.put("tagName", tag.getTagName());
        values.put("addTime", tag.getAddTime());
        db.insert("todoTag", null, values);
    }

    /**
     * Stores one holiday entry together with the version it is given; nothing here removes rows of
     * other versions.
     */
    public static void saveHoliday(HolidayJsonEntity.DataBean dataBean, int version) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("holidayDate", dataBean.getHolidayDate());
        values.put("status", dataBean.getStatus());
        values.put("version", version);
        db.insert("holiday", null, values);
    }


}
