/*
 * Opens the bundled places database through DatabaseAccessor and checks that getTimeZones lists
 * each zone exactly once, with its standard offset from UTC given in hours as a decimal string.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {

    @Test
    public void theTimeZonesOfThePlacesAreReadOncePerZoneWithTheirStandardOffset() throws Exception {
        DatabaseAccessor accessor = new DatabaseAccessor();
        SQLiteDatabase db = accessor.createDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Map<String, String> offsets = new HashMap<String, String>();
        // Map.put returns the previous value, so asserting null fails on the first zone name that
        // comes back twice.
        for (String[] zone : accessor.getTimeZones(db, null)) {
            assertEquals(null, offsets.put(zone[0], zone[1]));
        }
        assertEquals("5.5", offsets.get("Asia/Kolkata"));
        assertEquals("-5.0", offsets.get("America/New_York"));
        // Offsets are fractional hours: 5.75 is five hours forty-five minutes, 5.5 is five and a
        // half, and negative values lie west of UTC.
        assertEquals("5.75", offsets.get("Asia/Kathmandu"));
        assertEquals("0.0", offsets.get("Europe/London"));
        db.close();
    }
}
