/*
 * Owns the app's local SQLite database: one database file per name passed to getInstance, with
 * tables for contacts, call history, operation logs, left messages, instant messages, alarms,
 * audio and video codec settings, push notices with their text, picture and video parts, and bound
 * devices. getInstance keeps a single shared helper and swaps it when a different file name is
 * asked for. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the stored
 * version differs from DatabaseVersion. The query, insert, update, delete, rawQuery and execSQL
 * wrappers each lock on the helper, open the writable database lazily, and pass the call through
 * to it.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    // 联系人
    public static final String TABLENAME_CONTACTS = "contacts";
    /**
     * Column names are these string values, not the constant names. Renaming any of them changes
     * the schema. Existing database files only pick that change up through a DatabaseVersion bump
     * and the table rebuild in onUpgrade.
     */
    public static final String KEY_CONTACTS_ID = "id";
    public static final String KEY_CONTACTS_NAME = "name";
    public static final String KEY_CONTACTS_USERNAME = "username";
    public static final String KEY_CONTACTS_DEVID = "device_id";
    public static final String KEY_CONTACTS_REMARK = "remark";
    public static final String KEY_CONTACTS_PINYIN = "pinyin";
    public static final String KEY_CONTACTS_ISFIREND = "isfirend";
    public static final String KEY_CONTACTS_DOMAIN = "domain";

    // 通话历史
    public static final String TABLENAME_RECENTCALL = "recentCall";
    public static final String KEY_CALLLOG_ID = "id";
    public static final String KEY_CALLLOG_USERNAME = "username";
    public static final String KEY_CALLLOG_DEVID = "device_id";
    public static final String KEY_CALLLOG_DOMAIN = "domain";
    public static final String KEY_CALLLOG_DATE = "date";
    // 通话类型
    public static final String KEY_CALLLOG_TYPE = "type";
    // 显示名称
    public static final String KEY_CALLLOG_DISPLAYNAME = "displayName";
    public static final String KEY_CALLLOG_NICKNAME = "nickName";

    // 绑定设备
    public static final String TABLENAME_BIND_DEVICE="bind_device";
    public static final String KEY_BIND_DEVICE_ID="id";
    public static final String KEY_BIND_DEVICE_TALKID="talkId";
    public static final String KEY_BIND_DEVICE_PASSWORD="password";
    public static final String KEY_BIND_DEVICE_DEVICECODE="deviceCode";
    public static final String KEY_BIND_DEVICE_LOCATIONNAME="locationName";
    public static final String KEY_BIND_DEVICE_TIME="time";

    // 操作记录
    public static final String TABLENAME_RECENTOPERATE = "recentOperate";
    public static final String KEY_OPERATELOG_ID = "id";
    public static final String KEY_OPERATELOG_USERNAME = "username";
    public static final String KEY_OPERATELOG_DEVID = "device_id";
    public static final String KEY_OPERATELOG_TYPE = "type";
    public static final String KEY_OPERATELOG_DATE = "date";
    public static final String KEY_OPERATELOG_DISPLAYNAME = "display_name";

    // 留言记录表
    public static final String TableName_msgs = "msgs";
    /**
     * Auto-increment primary key column for the msgs, im_msgs, alarm and both codec tables. The
     * contacts, call, operate, push and bind_device tables use id instead.
     */
    public static final String KEY_AUTO_ID = "auto_id";
    public static final String KEY_MSG_NAME = "msg_name";
    public static final String KEY_MSG_CONTENT = "msg_content";
    public static final String KEY_MSG_DATE = "msg_date";
    /**
     * Read flag. IMHelper writes 1 from setReaded and the boolean from add2SQL, which is stored as
     * 1 or 0. requestIMMsgNumber counts rows holding 0 as unread.
     */
    public static final String KEY_MSG_READ = "msg_Read";
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_MSG_SRC = "msg_src";
    public static final String KEY_MSG_SRC_FILE_PATH = "msg_scr_path";
    public static final String KEY_MSG_DESC = "msg_desc";
    public static final String KEY_MSG_HREF = "msg_href";
    public static final String KEY_MSG_SESSIONTYPE = "msg_sesstionType";
    public static final String KEY_MSG_MEDIA_TYPE = "msg_media_type";

    // 即时短信操作表
    public static final String TableName_IM = "im_msgs";
    /**
     * Send-state column of im_msgs. It is filled from add2SQL's useSuccess and read back as an int
     * in refreshHistory.
     */
    public static final String KEY_MSG_SEND_STATE = "msg_send_succeed";

    /**
     * Used by im_msgs: username and domain together identify the conversation peer, and every
     * IMHelper filter matches on both.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_DISPLAYNAME = "displayname";
    public static final String KEY_DATE = "date";

    // 报警
    public static final String TableName_Alarm = "alarm";
    public static final String KEY_ALARM_ALARMTYPE = "alarmtype";
    public static final String KEY_ALARM_ALARMURI = "alarmuri";
    public static final String KEY_ALARM_PUBLISHURI = "publishuri";
    public static final String KEY_ALARM_STARTTIME = "startime";
    public static final String KEY_ALARM_ENDTIME = "endtime";
    public static final String KEY_ALARM_RESULT = "result";
    public static final String KEY_ALARM_REMARKS = "remarks";
    public static final String KEY_ALARM_TOMANAGER = "tomanager";
    public static final String KEY_ALARM_READ = "read";
    public static final String KEY_ALARM_RECEIVETIME = "receivertimer";

    // 音频编码
    public static final String TABLENAME_AudioCodes_Config = "AudioCodes_config"; // 音频编码设置表
    /**
     * These three columns are reused by both the audio and the video codec tables, so the two
     * tables share one schema.
     */
    public static final String KEY_CODES_CONFIG_NAME = "codes_config_name";
    public static final String KEY_CODES_CONFIG_LOCATION = "codes_config_location";
    public static final String KEY_CODES_CONFIG_ENABLE = "codes_config_enable";

    // 视频编码
    public static final String TABLENAME_VideoCodes_Config = "VideoCodes_config"; // 视频编码设置表

    // push表
    public static final String TABLENAME_PUSH_NOTICES = "push_notices";
    /**
     * The push constants repeat names that onCreate and onUpgrade spell as literal SQL. A rename
     * must be made in both places, or the constants will point at columns that do not exist.
     */
    public static final String KEY_PUSH_NOTICES_ID = "id";
    public static final String KEY_PUSH_NOTICES_MESSAGEID = "messageid";
    public static final String KEY_PUSH_NOTICES_USERTYPE = "usertype";
    public static final String KEY_PUSH_NOTICES_MESSAGETYPE = "messagetype";
    public static final String KEY_PUSH_NOTICES_TITLE = "title";
    public static final String KEY_PUSH_NOTICES_TIME = "time";
    public static final String KEY_PUSH_NOTICES_MARKREAD = "markRead";

    // push文本表
    public static final String TABLENAME_PUSH_NOTICES_TEXT = "push_notices_text";
    public static final String KEY_PUSH_NOTICES_TEXT_ID = "id";
    public static final String KEY_PUSH_NOTICES_TEXT_COLOR = "color";
    public static final String KEY_PUSH_NOTICES_TEXT_FONT = "font";
    public static final String KEY_PUSH_NOTICES_TEXT_DESC = "desc";
    public static final String KEY_PUSH_NOTICES_TEXT_POS = "pos";
    public static final String KEY_PUSH_NOTICES_TEXT_ACTION = "action";
    public static final String KEY_PUSH_NOTICES_TEXT_HREF = "href";
    public static final String KEY_PUSH_NOTICES_TEXT_CONTENT = "content";
    public static final String KEY_PUSH_NOTICES_TEXT_NOTICES_ID = "push_notices_id";

    // push图片表
    public static final String TABLENAME_PUSH_NOTICES_PICTURE = "push_notices_picture";
    public static final String KEY_PUSH_NOTICES_PICTURE_ID = "id";
    public static final String KEY_PUSH_NOTICES_PICTURE_DESC = "desc";
    public static final String KEY_PUSH_NOTICES_PICTURE_POS = "pos";
    public static final String KEY_PUSH_NOTICES_PICTURE_WIDTH = "width";
    public static final String KEY_PUSH_NOTICES_PICTURE_HEIGHT = "height";
    public static final String KEY_PUSH_NOTICES_PICTURE_ACTION = "action";
    public static final String KEY_PUSH_NOTICES_PICTURE_HREF = "href";
    public static final String KEY_PUSH_NOTICES_PICTURE_TYPE = "type";
    public static final String KEY_PUSH_NOTICES_PICTURE_CONTENT = "content";
    public static final String KEY_PUSH_NOTICES_PICTURE_NOTICES_ID = "push_notices_id";

    // push视频表
    public static final String TABLENAME_PUSH_NOTICES_VIDEO = "push_notices_video";
    public static final String KEY_PUSH_NOTICES_VIDEO_ID = "id";
    public static final String KEY_PUSH_NOTICES_VIDEO_DESC = "desc";
    public static final String KEY_PUSH_NOTICES_VIDEO_POS = "pos";
    public static final String KEY_PUSH_NOTICES_VIDEO_HREF = "href";
    public static final String KEY_PUSH_NOTICES_VIDEO_CONTENT = "content";
    public static final String KEY_PUSH_NOTICES_VIDEO_NOTICES_ID = "push_notices_id";

    /**
     * File name this helper was opened for. getInstance compares against it to decide whether the
     * shared instance can be reused.
     */
    private String databaseName;
    private static DatabaseHelper instance;
    /**
     * Cached handle, set either by onCreate during the first open or by the first wrapper call.
     * Every wrapper reads and sets it only while holding the lock on this.
     */
    private SQLiteDatabase db;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. onUpgrade drops and
     * recreates every table, so all stored rows are lost.
     */
    private static final int DatabaseVersion = 15;

    /**
     * Returns null for a null name. Example: after getInstance(ctx, "a"), a later getInstance(ctx,
     * "b") closes the "a" helper and builds a new one, so references to the old helper must not be
     * used afterwards. Being synchronized on the class keeps two threads from building two
     * instances.
     */
    public static synchronized DatabaseHelper getInstance(Context context, String databaseName) {
        if(databaseName==null){
            return null;
        }
        if (instance == null) {
            instance = new DatabaseHelper(context, databaseName);
        } else if (!instance.databaseName.equals(databaseName)) {
            instance.close();
            instance = new DatabaseHelper(context, databaseName);
        }

        return instance;
    }

    /**
     * Private, so instances come only from getInstance. The null factory means the default cursor
     * type is used.
     */
    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DatabaseVersion);
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The getWritableDatabase call that triggered this returns this same object, so the
        // wrappers' later assignment stores the same handle.
        this.db = db;
        Log.e("", "创建数据表");
        // 联系人表
        String sqlString = "create table " + TABLENAME_CONTACTS
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CONTACTS_NAME + "," + KEY_CONTACTS_USERNAME
                + "," + KEY_CONTACTS_DEVID + "," + KEY_CONTACTS_PINYIN + "," + KEY_CONTACTS_ISFIREND
                + "," + KEY_CONTACTS_DOMAIN + "," + KEY_CONTACTS_REMARK + ")";
        // Columns listed without a type get no declared affinity in SQLite, so each value keeps
        // the storage class it was written with. Only the id keys and the int type columns are
        // typed.
        db.execSQL(sqlString);
        // 通话历史表
        sqlString = "create table " + TABLENAME_RECENTCALL
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CALLLOG_USERNAME + "," + KEY_CALLLOG_DEVID
                + "," + KEY_CALLLOG_DOMAIN + "," + KEY_CALLLOG_DATE + "," + KEY_CALLLOG_TYPE + " int,"
                + KEY_CALLLOG_DISPLAYNAME + "," + KEY_CALLLOG_NICKNAME + ")";
        db.execSQL(sqlString);
        // 操作记录
        sqlString = "create table " + TABLENAME_RECENTOPERATE
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_OPERATELOG_USERNAME + ","
                + KEY_OPERATELOG_DEVID + "," + KEY_OPERATELOG_DATE + "," + KEY_OPERATELOG_TYPE + " int,"
                + KEY_OPERATELOG_DISPLAYNAME + ")";
        db.execSQL(sqlString);
        // 留言记录表
        sqlString = "create table " + TableName_msgs + "("+KEY_AUTO_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_MSG_NAME+","+KEY_MSG_CONTENT+
                ","+KEY_MSG_DATE+","+KEY_MSG_READ+","+KEY_MSG_TYPE+","+KEY_MSG_SRC+","+KEY_MSG_SRC_FILE_PATH+
                ","+KEY_MSG_DESC+","+KEY_MSG_HREF+","+KEY_MSG_SESSIONTYPE+","+KEY_MSG_MEDIA_TYPE+
                ")";
        db.execSQL(sqlString);

        // IM 短信表
        sqlString = "create table " + TableName_IM + "("+KEY_AUTO_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_USERNAME+","+KEY_DOMAIN+","+KEY_MSG_CONTENT+","+KEY_MSG_DATE
                +","+KEY_MSG_READ+","+KEY_MSG_SESSIONTYPE+","+KEY_MSG_SEND_STATE+
                ")";
        // im_msgs holds one row per instant message. IMHelper fills msg_date with
        // System.currentTimeMillis, so the DESC sort in refreshHistory orders messages newest
        // first.
        db.execSQL(sqlString);
        // 报警
        sqlString = "create table "+TableName_Alarm+
                "("+KEY_AUTO_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_ALARM_ALARMTYPE
                +","+KEY_ALARM_ALARMURI+","+KEY_ALARM_PUBLISHURI+","+KEY_ALARM_STARTTIME+","+KEY_ALARM_ENDTIME
                +","+KEY_ALARM_RESULT+","+KEY_ALARM_REMARKS+","+KEY_ALARM_TOMANAGER
                +","+KEY_ALARM_READ +","+KEY_ALARM_RECEIVETIME
                +")";
        db.execSQL(sqlString);

        // 音频编码
        sqlString = "create table "+TABLENAME_AudioCodes_Config+
                "("+KEY_AUTO_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_CODES_CONFIG_NAME
                +","+KEY_CODES_CONFIG_LOCATION+","+KEY_CODES_CONFIG_ENABLE
                +")";
        db.execSQL(sqlString);
        // 视频编码
        sqlString = "create table "+TABLENAME_VideoCodes_Config+
                "("+KEY_AUTO_ID+
                " INTEGER PRIMARY KEY AUTOINCREMENT,"+KEY_CODES_CONFIG_NAME
                +","+KEY_CODES_CONFIG_LOCATION+","+KEY_CODES_CONFIG_ENABLE
                +")";
        // Same schema as the audio table, built from the same shared column constants.
        db.execSQL(sqlString);
        // push表
        sqlString = "create table push_notices(id integer primary key autoincrement,messageid,usertype,messagetype,title,time,markRead);";
        db.execSQL(sqlString);
        // push文本表
        sqlString = "create table push_notices_text(id integer primary key autoincrement,color,font,desc,pos,action,href,content,push_notices_id integer, foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
        // Each push child row points at its parent notice through push_notices_id. The cascade
        // clauses act only while foreign-key enforcement is on for the connection, which SQLite
        // leaves off by default.
        db.execSQL(sqlString);
        // push图片表
        sqlString = "create table push_notices_picture(id integer primary key autoincrement,desc,pos,width,height,action,href,type,content,push_notices_id integer, foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
        db.execSQL(sqlString);
        // push视频表
        sqlString = "create table push_notices_video(id integer primary key autoincrement,desc,pos,href,content,push_notices_id integer, foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
        db.execSQL(sqlString);


        // 绑定设备表
        sqlString = "create table bind_device(id integer primary key autoincrement,talkId,password,deviceCode,locationName,time);";
        db.execSQL(sqlString);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, whatever the old version, discards all data. Every table is dropped,
        // and none is altered in place.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CONTACTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_RECENTCALL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_RECENTOPERATE);
            db.execSQL("DROP TABLE IF EXISTS " + TableName_msgs);
            db.execSQL("DROP TABLE IF EXISTS " + TableName_IM);
            db.execSQL("DROP TABLE IF EXISTS " + TableName_Alarm);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_AudioCodes_Config);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_VideoCodes_Config);
            db.execSQL("DROP TABLE IF EXISTS push_notices");
            db.execSQL("DROP TABLE IF EXISTS push_notices_text");
            db.execSQL("DROP TABLE IF EXISTS push_notices_picture");
            db.execSQL("DROP TABLE IF EXISTS push_notices_video");
            db.execSQL("DROP TABLE IF EXISTS bind_device");
            // Runs after all the drops, so the fresh tables match the current constants.
            onCreate(db);
        }
    }

    // 查数据库
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Locking on this serializes the lazy open and the call itself across threads. The
        // returned Cursor is used outside the lock and must be closed by the caller.
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            return db.query(table, columns, selection, selectionArgs, groupBy, having,
                    orderBy);
        }
    }

    // 带 limit 的查询
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // limit goes into SQLite's LIMIT clause. IMHelper passes "offset,count": for example,
            // "20,10" skips 20 rows and returns the next 10.
            return db.query(table, columns, selection, selectionArgs, groupBy, having,
                    orderBy, limit);
        }
    }

    // 插入数据
    public long insert(String table, String nullColumnHack, ContentValues values) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // Returns the new row id, or -1 when the insert fails. nullColumnHack names a column
            // to set NULL, so an empty values set still inserts a row.
            return db.insert(table, nullColumnHack, values);
        }
    }

    // 更新数据库
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // Returns the number of rows changed. A null whereClause updates every row in the
            // table.
            return db.update(table, values, whereClause, whereArgs);
        }
    }

    /**
     * 删除数据库中的数据
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // A null whereClause removes every row and returns how many were removed; this is how
            // IMHelper.deleteAll clears im_msgs.
            return db.delete(table, whereClause, whereArgs);
        }
    }

    // 查询（新）
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // Each ? in sql is bound in order to selectionArgs. The caller must close the returned
            // cursor.
            return db.rawQuery(sql, selectionArgs);
        }
    }

    public void execSQL(String sql) {
        synchronized (this) {
            if (db == null) {
                db = getWritableDatabase();
            }
            // For statements that return no rows. An SQL error is thrown to the caller as
            // SQLException.
            db.execSQL(sql);
        }
    }
}
