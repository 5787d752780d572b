/*
 * Creates and upgrades the app's SQLite schema of ten tables: habits, punch-card records, a habit
 * library, encouragement phrases, habit reminders, to-dos with done and reminder records, to-do
 * tags, and holidays. The SQL fields are instance fields set during construction, so they are
 * ready when SQLiteOpenHelper calls onCreate or onUpgrade on first database access. onCreate drops
 * and builds every table from those fields, seeds the phrases and sets
 * AppConfig.holidaysNeedSeeding. onUpgrade joins the four helper methods to move a schema from
 * version 1–4 up to 5; a version pair not listed there changes nothing.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ui.adapter.AppConfig;

public class HabitDbHelper extends SQLiteOpenHelper {
    /**
     * @param context Context
     * @param name String 数据库名称
     * @param factory SQLiteDatabase.CursorFactory
     * @param version int 版本号
     */
    public HabitDbHelper(
            //上下文
            Context context,
            //数据库名称
            String name,
            //SQLiteDatabase.CursorFactory
            SQLiteDatabase.CursorFactory factory,
            //版本号
            int version) {
        super(context, name, factory, version);
    }


    /**
     * 第一次创建数据库的时候回调
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means the build starts from an empty schema even if any of these tables
        // already exist; "if exists" keeps a fresh database from failing here.
        db.execSQL("drop table if exists habit");
        db.execSQL("drop table if exists punchCardRecord");
        db.execSQL("drop table if exists habitLibrary");
        db.execSQL("drop table if exists encourageLanguage");
        db.execSQL("drop table if exists ReminderRecord");
        db.execSQL("drop table if exists todoList");
        db.execSQL("drop table if exists todoListDone");
        db.execSQL("drop table if exists todoRemindRecord");
        db.execSQL("drop table if exists todoTag");
        db.execSQL("drop table if exists holiday");
        db.execSQL(habitTableSql);
        db.execSQL(punchCardTableSql);
        db.execSQL(habitLibraryTableSql);
        db.execSQL(encourageLanguageTableSql);
        db.execSQL(reminderRecordTableSql);
        // Nine phrases go in as one multi-row insert; id and addTime come from the column
        // defaults.
        db.execSQL("insert into encourageLanguage(content)values('滴水穿石,不是力量大,而是功夫深。'),('没有谁能击倒你，除非你自甘堕落。'),('余生很贵，努力活成自己想要的样子。'),('不经一翻彻骨寒,怎得梅花扑鼻香。'),('不要失去信心,只要坚持不懈,就终会有成果的。'),('成大事不在于力量的大小,而在于能坚持多久。'),('充实今朝，昨日已成过去，让明天充满神奇。'),('人生因追求而精彩，生命因坚强而美丽。'),('相信你行，你就活力无穷。')");
        db.execSQL(todoListTableSql);
        db.execSQL(todoListDoneTableSql);
        db.execSQL(todoRemindRecordTableSql);
        db.execSQL(todoTagTableSql);
        db.execSQL(holidayTableSql);
        // resetHoliday sets the same flag, so every path that builds an empty holiday table marks
        // it for seeding.
        AppConfig.holidaysNeedSeeding=true;
    }

    /**
     * 习惯表的sql语句
     */

    public String habitTableSql="CREATE TABLE habit(" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
            "    habitName VARCHAR(50) NOT NULL ,\n" +
            "    iconID VARCHAR(20) NOT NULL ,\n" +
            "    type smallint NOT NULL DEFAULT 1 ,\n" +
            "    dayOFWeek VARCHAR(10) ,\n" +
            "    daysAWeek SMALLINT ,\n" +
            "    daysAMonth SMALLINT ,\n" +
            "    reminderTime VARCHAR(50) ,\n" +
            "    encourageLanguage VARCHAR(100) ,\n" +
            "    addTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime'))  ,\n" +
            "    modificationTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),\n" +
            "    isDel smallint DEFAULT 0 ,\n" +
            "    archive smallint DEFAULT 0, \n" +
            "    habitColor VARCHAR(20),    sort INTEGER DEFAULT 0,    isShowLog SMALLINT DEFAULT 1,    " +
            "activateTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))";
    /**
     * 打卡记录表的sql
     */
    public String punchCardTableSql="CREATE TABLE punchCardRecord(\n" +
            "    id INTEGER primary key autoincrement,\n" +
            "    habitID INTEGER not null ,\n" +
            "    recordDate DATETIME not null default (datetime(CURRENT_TIMESTAMP,'localtime')) ,\n" +
            "    recordDateStr varchar(30)  ,\n" +
            "    log VARCHAR(300) ,    isDel INTEGER DEFAULT 0,\n" +
            "    addTime DATETIME  not null DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) \n" +
            ")";
    /**
     * 习惯库表的sql
     */
    public String habitLibraryTableSql="CREATE TABLE habitLibrary(\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    habitName VARCHAR(50) NOT NULL ,\n" +
            "    iconID VARCHAR(20) NOT NULL ,\n" +
            "    versionCode VARCHAR(20) \n" +
            ")";
    /**
     * 鼓励语表的sql
     */
    public String encourageLanguageTableSql="CREATE TABLE encourageLanguage(\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    addTime DATETIME  DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) ,\n" +
            "    content VARCHAR(100) \n" +
            ")";

    /**
     * 提醒记录
     */
    public String reminderRecordTableSql="CREATE TABLE ReminderRecord(\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    habitID INTEGER NOT NULL ,\n" +
            "    reminderTime VARCHAR(30) NOT NULL ,\n" +
            "    addTime DATETIEM DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) \n" +
            ")";

    /**
     * todo表
     */
    public String todoListTableSql = "CREATE TABLE todoList(\n" +
            "            id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "            title VARCHAR(200) NOT NULL,\n" +
            "    content VARCHAR(5000),\n" +
            "    addTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),\n" +
            "    reminderTime VARCHAR(12),\n" +
            "    repeatType INTEGER DEFAULT 0,\n" +
            "    level INTEGER DEFAULT 1,\n" +
            "    repeatStr VAHRCHAR(20),    toDoDate VARCHAR(30) NOT NULL,\n" +
            "    isDel SMALLINT DEFAULT 0,\n" +
            "    isDone SMALLINT DEFAULT 0,    tags varhcar(200) default '',    " +
            "sort INTEGER default 0" +
            "            )";



    /**
     * todo 完成表
     */
    public String todoListDoneTableSql = "CREATE TABLE todoListDone(\n" +
            "        id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "        title VARCHAR(200) NOT NULL ,\n" +
            "        content VARCHAR(5000) ,\n" +
            "        addTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) ,\n" +
            "        reminderTime VARCHAR(12) ,\n" +
            "        repeatType INTEGER DEFAULT 0 ,\n" +
            "        repeatStr VAHRCHAR(20) ,\n" +
            "        level INTEGER DEFAULT 1 ,\n" +
            "        toDoDate VARCHAR(30) NOT NULL ,\n" +
            "        isDel SMALLINT DEFAULT 0 ,\n" +
            "        isDone SMALLINT DEFAULT 0 ,\n" +
            "        parentTodoID INTEGER, \n" +
            "        tags varhcar(200) default ''" +
            "    )";


    /**
     * todo提醒记录
     */

    public String todoRemindRecordTableSql = "CREATE TABLE todoRemindRecord(\n" +
            "        id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "        todoID INTEGER not null ," +
            "        remindTime varchar(15),\n" +
            "        addTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP ,'localtime'))\n" +
            "    )";

    /**
     * todo标签表
     */
    public String todoTagTableSql = " CREATE TABLE todoTag(\n" +
            "        id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "        tagName varchar(20) not null ,\n" +
            "        addTime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime'))\n" +
            "    )";

    /**
     * 节假日表
     */
    public String holidayTableSql = "CREATE TABLE holiday(\n" +
            "    id INTEGER primary key AUTOINCREMENT,\n" +
            "    holidayDate varchar(30) not null ,\n" +
            "    status int not null ,\n" +
            "    version int default 1 \n" +
            ")";

    public final void resetTodoTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists todoList");
        db.execSQL("drop table if exists todoListDone");
        db.execSQL("drop table if exists todoRemindRecord");
        db.execSQL(todoListTableSql);
        db.execSQL(todoListDoneTableSql);
        db.execSQL(todoRemindRecordTableSql);
    }

    /**
     * ALTER TABLE ADD fails when the column already exists, so this is only run on a version 2
     * schema, whose to-do tables have no tags column.
     */
    public final void addTodoTags(SQLiteDatabase db) {
        db.execSQL("alter table todoList add tags varchar(200) default ''");
        db.execSQL("alter table todoListDone add tags varchar(200) default ''");
        db.execSQL(todoTagTableSql);
    }

    /**
     * The new sort column starts at 0, then each open to-do gets its own id as sort, keeping their
     * present id order. Example: open rows with ids 3 and 7 get sort 3 and 7, while done or
     * deleted rows keep 0.
     */
    public final void addTodoSort(SQLiteDatabase db){
        db.execSQL("alter table todoList add sort INTEGER default 0");

        // Only rows with isDel=0 and isDone=0 are numbered.
        Cursor cursor = db.rawQuery("select * from todoList where isDel=0 and isDone=0", null);
        if (cursor.moveToFirst()) {
            do {
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                ContentValues cv = new ContentValues();
                cv.put("sort", id);
                // The id is passed as a string bind argument to match the "id=?" placeholder.
                db.update("todoList", cv, "id=?", new String[]{id + ""});
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop, on both the empty and non-empty paths.
        cursor.close();
    }
    /**
     * All holiday rows are dropped; the flag then marks the empty table for seeding.
     */
    public final void resetHoliday(SQLiteDatabase db){
        db.execSQL("drop table if exists holiday");
        db.execSQL(holidayTableSql);
        AppConfig.holidaysNeedSeeding=true;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch runs, in order, the same steps as the single-version upgrades between
        // oldVersion and newVersion. Example: 2 to 5 runs addTodoTags (2→3), addTodoSort (3→4) and
        // resetHoliday (4→5).
        if (oldVersion == 1) {
            // resetTodoTables builds the current to-do tables, tags and sort included; only todoTag is missing.
            if (newVersion == 2) {
                resetTodoTables(db);
            }else if(newVersion == 3) {
                resetTodoTables(db);
                // The explicit CREATE is used instead of addTodoTags, whose ALTER statements would
                // fail on the rebuilt tables that already have tags.
                db.execSQL(todoTagTableSql);
            }else if(newVersion == 4) {
                resetTodoTables(db);
                db.execSQL(todoTagTableSql);
            }else if(newVersion == 5) {
                resetTodoTables(db);
                db.execSQL(todoTagTableSql);
                resetHoliday(db);
            }
        } else if (oldVersion == 2) {

            // A version 2 schema has to-do tables without tags or sort, so tags are added first
            // and sort after.
            if(newVersion == 3) {
                addTodoTags(db);
            }else if (newVersion == 4){
                addTodoTags(db);
                addTodoSort(db);
            }else if (newVersion == 5){
                addTodoTags(db);
                addTodoSort(db);
                resetHoliday(db);
            }

        } else if (oldVersion == 3) {
            // Version 3 already has tags, so only the sort column is added.
            if(newVersion==4){
                addTodoSort(db);
            }else if (newVersion==5){
                addTodoSort(db);
                resetHoliday(db);
            }
        } else if (oldVersion == 4) {
            // Version 5 differs from 4 only in the rebuilt holiday table.
            if(newVersion==5){
                resetHoliday(db);
            }
        }
    }
}
