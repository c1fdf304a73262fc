/*
 * Stores and reads instant-message rows in the im_msgs table through DatabaseHelper. Every method
 * takes a userName that only selects the database file via getInstance. Most also take username
 * and domain, which together identify the conversation peer. A null userName makes getInstance
 * return null, so the call then throws NullPointerException. Writes go through the helper's locked
 * wrappers, and reads turn cursor rows into IM_Msg objects or counts, closing the cursor
 * afterwards.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.adapter.item.IM_Msg;

import java.util.ArrayList;
import java.util.Iterator;

public class IMHelper {
    /**
     * 删除
     *
     * @param context
     * @param contactInfo
     */
    public static void deleteOne(Context context, String userName, IM_Contacts contactInfo) {
        // Removes the whole conversation with this contact, matching on both username and domain.
        DatabaseHelper.getInstance(context, userName).delete(DatabaseHelper.TableName_IM,
                DatabaseHelper.KEY_USERNAME + " = ? and " + DatabaseHelper.KEY_DOMAIN + " = ? ",
                new String[]{contactInfo.getUsername(), contactInfo.getDomain()});
    }

    public static void deleteAll(Context context, String userName) {
        // A null where clause and null arguments delete every message in every conversation.
        DatabaseHelper.getInstance(context, userName).delete(DatabaseHelper.TableName_IM,
                null, null);
    }

    /**
     * 删除多条信息
     *
     * @param context
     * @param selectedContacts
     */
    public static void deleteMore(Context context, String userName,
                                  ArrayList<IM_Contacts> selectedContacts) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        // The deletes below run on this thread against the helper's open database, so they join
        // this transaction and commit together at endTransaction.
        SQLiteDatabase db = helper.getWritableDatabase();
        Iterator<IM_Contacts> it = selectedContacts.iterator();
        db.beginTransaction();
        while (it.hasNext()) {
            IM_Contacts contactInfo = it.next();
            // Only contacts whose check flag is set are deleted. An empty or all-unchecked list
            // commits an empty transaction.
            if (contactInfo.isCheckFlag()) {
                helper.delete(DatabaseHelper.TableName_IM,
                        DatabaseHelper.KEY_USERNAME + " = ? and " + DatabaseHelper.KEY_DOMAIN + " = ? ",
                        new String[]{contactInfo.getUsername(), contactInfo.getDomain()});
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 全部设置成已读消息
     *
     * @param context
     * @param username
     * @param domain
     */
    public static void setReaded(Context context, String userName, String username, String domain) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, userName);
        ContentValues values = new ContentValues();
        // 1 marks a message read, and it is applied to every message in the conversation, not just
        // the newest.
        values.put(DatabaseHelper.KEY_MSG_READ, 1);
        dbHelper.update(DatabaseHelper.TableName_IM, values, DatabaseHelper.KEY_USERNAME
                        + " = ? and " + DatabaseHelper.KEY_DOMAIN + " = ? ",
                new String[]{username, domain});
        values.clear();
    }

    /**
     * 查询信息
     *
     * @param context
     * @param userName
     * @param startPosition
     * @param size
     * @return
     */
    public static ArrayList<IM_Msg> refreshHistory(Context context, String userName,
                                                   String username, String domain, int startPosition, int size) {

        ArrayList<IM_Msg> refreshMsgList = new ArrayList<IM_Msg>();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, userName);
        // Sorts newest first by msg_date and pages with LIMIT offset,count. For example,
        // startPosition 0 and size 20 gives the 20 newest; startPosition 20 gives the next 20.
        // Null columns selects every column, so each index looked up below is found.
        Cursor cursor = dbHelper.query(DatabaseHelper.TableName_IM, null,
                DatabaseHelper.KEY_USERNAME + " = ? and " + DatabaseHelper.KEY_DOMAIN + " = ?",
                new String[]{username, domain}, null, null, DatabaseHelper.KEY_MSG_DATE
                        + " DESC", startPosition + "," + size);
        Log.e("", "用户名：" + username + ";域名:" + domain);
        Log.e("", "查询到多少：" + cursor.getCount());
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int auto_id = cursor.getColumnIndex(DatabaseHelper.KEY_AUTO_ID);
            int msg_send_username = cursor.getColumnIndex(DatabaseHelper.KEY_USERNAME);
            int msg_domain = cursor.getColumnIndex(DatabaseHelper.KEY_DOMAIN);
            int msg_content = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_CONTENT);
            int msg_date = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_DATE);
            int msg_read = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_READ);
            int msg_sessionType = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_SESSIONTYPE);
            int msg_send_succeed = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_SEND_STATE);
            IM_Msg im_msg = new IM_Msg();
            im_msg.setAuto_id(cursor.getString(auto_id));
            im_msg.setName(cursor.getString(msg_send_username));
            im_msg.setDomain(cursor.getString(msg_domain));
            im_msg.setText(cursor.getString(msg_content));
            im_msg.setDate(cursor.getString(msg_date));
            im_msg.setRead(cursor.getInt(msg_read));
            im_msg.setSessionType(cursor.getInt(msg_sessionType));
            im_msg.setSend_state(cursor.getInt(msg_send_succeed));
            refreshMsgList.add(im_msg);

            cursor.moveToNext();
        }
        cursor.close();
        return refreshMsgList;
    }

    /**
     * 保存一条信息
     *
     * @param username
     * @param domain
     * @param context
     */
    public static void add2SQL(Context context, String userName, String username, String domain, String text, boolean isRead, int sessionType, int useSuccess) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, userName);
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_USERNAME, username);
        values.put(DatabaseHelper.KEY_DOMAIN, domain);
        values.put(DatabaseHelper.KEY_MSG_CONTENT, text);
        // Stored as epoch milliseconds, which refreshHistory sorts on.
        values.put(DatabaseHelper.KEY_MSG_DATE, System.currentTimeMillis());
        // The boolean is written as 1 or 0, matching the values setReaded writes and
        // requestIMMsgNumber tests.
        values.put(DatabaseHelper.KEY_MSG_READ, isRead);
        values.put(DatabaseHelper.KEY_MSG_SESSIONTYPE, sessionType);
        values.put(DatabaseHelper.KEY_MSG_SEND_STATE, useSuccess);
        dbHelper.insert(DatabaseHelper.TableName_IM, null, values);
        values.clear();
    }

    // 返回 {总条数, 未读条数}
    public static int[] requestIMMsgNumber(Context context, String userName) {
        DatabaseHelper dh = DatabaseHelper.getInstance(context, userName);
        Cursor cursor = dh.query(DatabaseHelper.TableName_IM, new String[]{
                DatabaseHelper.KEY_AUTO_ID, DatabaseHelper.KEY_MSG_READ}, null, null, null,
                null, null);
        // The total comes from the row count; the loop then counts rows whose read flag is 0.
        // Example: flags 1, 0, 0 give {3, 2}.
        int size = cursor.getCount();
        int sizeNoRead = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int msg_read = cursor.getColumnIndex(DatabaseHelper.KEY_MSG_READ);
            int no_read = cursor.getInt(msg_read);
            if (no_read == 0)
                sizeNoRead++;
            cursor.moveToNext();
        }
        cursor.close();

        return new int[]{size, sizeNoRead};
    }
}
