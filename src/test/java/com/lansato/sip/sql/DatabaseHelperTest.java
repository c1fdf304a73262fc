/*
 * Tests DatabaseHelper on Robolectric's application Context. The tests cover three things:
 * getInstance opens one file per name and keeps a single shared helper, a file at an older schema
 * version is rebuilt with every current table and loses its rows, and the query, insert, update,
 * delete, rawQuery and execSQL wrappers forward each call. The tables helper lists user tables
 * from sqlite_master, and count counts a table's rows; both close their cursors before returning.
 */
package com.lansato.sip.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * The thirteen tables every built or rebuilt database must hold; a sorted set makes the
     * comparison ignore creation order.
     */
    private static final Set<String> TABLES = new TreeSet<>(Arrays.asList("contacts", "recentCall",
            "recentOperate", "msgs", "im_msgs", "alarm", "AudioCodes_config", "VideoCodes_config",
            "push_notices", "push_notices_text", "push_notices_picture", "push_notices_video",
            "bind_device"));

    private final Context context = RuntimeEnvironment.getApplication();

    private static Set<String> tables(DatabaseHelper helper) {
        // SQLite and Android add these two bookkeeping tables themselves, so they are left out of
        // the comparison.
        Cursor cursor = helper.rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not in ('android_metadata', 'sqlite_sequence')", null);
        Set<String> names = new TreeSet<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private static int count(DatabaseHelper helper, String table) {
        // Null for every argument selects all rows and all columns.
        Cursor cursor = helper.query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void getInstanceOpensOneFilePerNameAndSwapsTheSharedHelper() {
        DatabaseHelper first = DatabaseHelper.getInstance(context, "first.db");
        assertEquals(TABLES, tables(first));
        assertTrue(context.getDatabasePath("first.db").exists());
        // Asking again for the name already open returns the very same object.
        assertSame(first, DatabaseHelper.getInstance(context, "first.db"));
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_CONTACTS_NAME, "kept");
        first.insert(DatabaseHelper.TABLENAME_CONTACTS, null, values);

        // Switching names swaps the shared helper: the new one sees its own empty file, and the
        // old one can no longer be queried.
        DatabaseHelper second = DatabaseHelper.getInstance(context, "second.db");
        assertNotSame(first, second);
        assertEquals(0, count(second, DatabaseHelper.TABLENAME_CONTACTS));
        assertTrue(context.getDatabasePath("second.db").exists());
        assertThrows(IllegalStateException.class, () -> count(first, DatabaseHelper.TABLENAME_CONTACTS));

        // Reopening a file already at the current version keeps its rows.
        DatabaseHelper again = DatabaseHelper.getInstance(context, "first.db");
        // Going back to first.db builds a new helper object, but the row inserted earlier through
        // first is still there.
        assertNotSame(first, again);
        assertEquals(1, count(again, DatabaseHelper.TABLENAME_CONTACTS));

        // A null name yields no helper at all.
        assertNull(DatabaseHelper.getInstance(context, null));
    }

    @Test
    public void anOlderFileIsRebuiltFromTheCurrentSchema() {
        File file = context.getDatabasePath("old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table contacts(id integer primary key, name)");
        old.execSQL("insert into contacts(name) values('old row')");
        // The test expects version 14 to count as older than the helper's schema, so opening the
        // file must rebuild it.
        old.setVersion(14);
        old.close();

        DatabaseHelper helper = DatabaseHelper.getInstance(context, "old.db");
        assertEquals(TABLES, tables(helper));
        Cursor cursor = helper.query(DatabaseHelper.TABLENAME_CONTACTS, null, null, null, null, null, null);
        // No rows and a username column together show the table was dropped and recreated rather
        // than altered.
        assertEquals(0, cursor.getCount());
        assertTrue(cursor.getColumnIndex(DatabaseHelper.KEY_CONTACTS_USERNAME) >= 0);
        cursor.close();
    }

    @Test
    public void wrappersPassEachCallThrough() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, "wrappers.db");
        String table = DatabaseHelper.TABLENAME_BIND_DEVICE;
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_BIND_DEVICE_TALKID, "1001");
        long firstId = helper.insert(table, null, values);
        // Reusing values with a new talkId makes the second row differ from the first.
        values.put(DatabaseHelper.KEY_BIND_DEVICE_TALKID, "1002");
        long secondId = helper.insert(table, null, values);
        assertTrue(secondId > firstId);

        // Limit "1,1" means skip one row and take one, so ordering by id returns only the second
        // insert, 1002.
        Cursor cursor = helper.query(table, new String[]{"talkId"}, null, null, null, null, "id", "1,1");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("1002", cursor.getString(0));
        cursor.close();

        values.clear();
        values.put(DatabaseHelper.KEY_BIND_DEVICE_LOCATIONNAME, "gate");
        // update returns the number of rows it changed; only one row has talkId 1001.
        assertEquals(1, helper.update(table, values, "talkId = ?", new String[]{"1001"}));
        cursor = helper.rawQuery("select locationName from bind_device where id = ?",
                new String[]{String.valueOf(firstId)});
        cursor.moveToFirst();
        assertEquals("gate", cursor.getString(0));
        cursor.close();

        assertEquals(1, helper.delete(table, "talkId = ?", new String[]{"1002"}));
        helper.execSQL("insert into bind_device(talkId) values('1003')");
        // Two inserts, one delete and one raw insert leave two rows.
        assertEquals(2, count(helper, table));
        // SQL errors surface as android.database.SQLException rather than being swallowed.
        assertThrows(SQLException.class, () -> helper.execSQL("insert into no_such_table values(1)"));
    }
}
