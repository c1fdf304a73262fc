/*
 * Checks that OperateLog's Parcelable writer and its CREATOR reader carry all six set fields
 * across unchanged.
 */
package com.lansato.sip.sql;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperateLogTest {

    @Test
    public void everyFieldSurvivesAParcelRoundTrip() {
        OperateLog log = new OperateLog();
        log.setAuto_id(7);
        log.setUsername("8001");
        log.setNumber("1001");
        log.setDate("2026-12-16 10:00");
        log.setType(OperateLog.TYPE_LOCK);
        log.setDisplayName("front door");

        Parcel parcel = Parcel.obtain();
        log.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before reading, or the reader would begin at the
        // end of the written data.
        parcel.setDataPosition(0);
        OperateLog copy = OperateLog.CREATOR.createFromParcel(parcel);
        // Recycling comes only after the copy has been read out of the parcel.
        parcel.recycle();

        assertEquals(7, copy.getAuto_id());
        assertEquals("8001", copy.getUsername());
        assertEquals("1001", copy.getNumber());
        assertEquals("2026-12-16 10:00", copy.getDate());
        assertEquals(OperateLog.TYPE_LOCK, copy.getType());
        assertEquals("front door", copy.getDisplayName());
    }
}
