/*
 * Loads every row of the fixed tblTimeZone table into a two-column string array holding the
 * trimmed values of cursor columns 1 and 2. It returns null when the table is empty, and the
 * finally block closes the cursor whenever one was opened.
 */
package com.zalratec.aiastrologer.chart;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TimeZoneReader {
    // the time zone table is fixed; the second argument is not used
    public String[][] readTimeZones(SQLiteDatabase database, String table) {
        String[][] tzdata;
        Cursor c = null;

        try {
            c = database.query("tblTimeZone", null, null, null, null, null, null, null);
            if (c.getCount() < 1) {
                return null;
            }
            // The array has one entry per cursor row; a table of three rows gives a 3x2 array.
            tzdata = new String[c.getCount()][2];

            if (c.moveToFirst()) {
                int i = 0;
                do {
                    tzdata[i][0] = c.getString(1).trim();
                    tzdata[i][1] = c.getString(2).trim();
                    i++;
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return (tzdata);
    }
}
