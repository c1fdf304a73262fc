/*
 * README example: the data layer used as the app uses it, with Robolectric standing in for the
 * device and giving the application Context. Run it with: mvn -q test -Dtest=ImExample
 */
package com.lansato.sip.example;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.adapter.item.IM_Msg;
import com.lansato.sip.sql.DatabaseHelper;
import com.lansato.sip.sql.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Runs the instant-message data layer end to end in one Robolectric test and prints each result
 * instead of asserting it. It stores three messages for user 8001 from two peers and prints the
 * total and unread counts. It then lists and marks read one conversation and deletes the other.
 * Last, it writes and reads a bind_device row directly through DatabaseHelper, using the same user
 * string as the database name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        String user = "8001";
        // The boolean is the read flag, stored as 1 for true, and the two ints are the session
        // type and the send state, as IMHelperTest checks; only this first message starts out
        // read.
        IMHelper.add2SQL(context, user, "8002", "sip.example.org", "door opened", true, 0, 1);
        IMHelper.add2SQL(context, user, "8002", "sip.example.org", "someone at the gate", false, 0, 1);
        IMHelper.add2SQL(context, user, "8003", "sip.example.org", "hello", false, 0, 0);
        // Three rows with one of them read, so this should print {3, 2}.
        System.out.println("{total, unread}: " + Arrays.toString(IMHelper.requestIMMsgNumber(context, user)));

        // Offset 0 with a limit of 20 covers both 8002 messages, which come back newest first.
        for (IM_Msg msg : IMHelper.refreshHistory(context, user, "8002", "sip.example.org", 0, 20)) {
            System.out.println("8002: #" + msg.getAuto_id() + " \"" + msg.getText() + "\" read="
                    + msg.getRead() + " sent=" + msg.getSend_state() + " at " + msg.getDate());
        }
        // Only the 8002 rows change, so the unread count falls to 1 while the 8003 message stays
        // unread.
        IMHelper.setReaded(context, user, "8002", "sip.example.org");
        System.out.println("after setReaded: " + Arrays.toString(IMHelper.requestIMMsgNumber(context, user)));

        IM_Contacts other = new IM_Contacts();
        other.setUsername("8003");
        other.setDomain("sip.example.org");
        // The check flag is left unset because deleteOne removes the given conversation
        // regardless, so this leaves {2, 0}.
        IMHelper.deleteOne(context, user, other);
        System.out.println("after deleteOne 8003: " + Arrays.toString(IMHelper.requestIMMsgNumber(context, user)));

        // Passing the same name as the IM calls yields the shared helper for that same database
        // file.
        DatabaseHelper helper = DatabaseHelper.getInstance(context, user);
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_BIND_DEVICE_TALKID, "1001");
        values.put(DatabaseHelper.KEY_BIND_DEVICE_LOCATIONNAME, "front door");
        // The returned row id is the key for the query that follows.
        long id = helper.insert(DatabaseHelper.TABLENAME_BIND_DEVICE, null, values);
        Cursor cursor = helper.query(DatabaseHelper.TABLENAME_BIND_DEVICE, null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        while (cursor.moveToNext()) {
            System.out.println("bind_device #" + id + ": talkId=" + cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_BIND_DEVICE_TALKID))
                    + " locationName=" + cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_BIND_DEVICE_LOCATIONNAME)));
        }
        cursor.close();
    }
}
