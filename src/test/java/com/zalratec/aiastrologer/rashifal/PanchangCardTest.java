/*
 * Checks the do-ghati list that PanchangCard shows for 21 June 2024. The list has 30 rows: 15
 * equal slots from sunrise to sunset, then 15 from sunset to the next sunrise. doGhati builds the
 * card at noon on the device's clock. rows inflates every adapter row and reads it back as
 * "name|value|time", so each assertion compares plain strings. The London case checks that the
 * times follow that place's clock with summer time, not its fixed zone of 0.
 */
package com.zalratec.aiastrologer.rashifal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanchangCardTest {

    @Test
    public void doGhatiRowsSplitTheDayAndTheNightUpToTheNextSunrise() {
        // New Delhi, 21 June 2024: sunrise 05:24, sunset 19:22, next sunrise 05:24
        List<String> rows = rows(doGhati("28.6139", "77.2090", "New Delhi", "+5.5", "Asia/Kolkata"));
        // 15 day slots plus 15 night slots.
        assertEquals(30, rows.size());
        // Delhi's day of 05:24 to 19:22 is 838 minutes, about 55.9 minutes per slot, so slot 0
        // ends at 324 + 55.9 = 379.9, shown as 06:20.
        assertEquals("Rudra|Inauspicious|05:24 - 06:20", rows.get(0));
        // Slot 7 starts at 324 + 7 * 55.87 = 715.1 (11:55) and ends at 770.9 (12:51), around
        // midday.
        assertEquals("Vidhi (Abhijit)|Auspicious (not on Wednesday)|11:55 - 12:51", rows.get(7));
        assertEquals("Bhaga|Inauspicious|18:26 - 19:22", rows.get(14));
        // The night from 19:22 to 05:24 is 602 minutes, about 40.1 per slot, so the first night
        // slot ends at 20:02.
        assertEquals("Girisha|Inauspicious|19:22 - 20:02", rows.get(15));
        // Night slot 6 ends at 1162 + 7 * 40.13 = 1442.9 minutes, past midnight, so the shown time
        // wraps to 00:03.
        assertEquals("Agni|Auspicious|23:23 - 00:03", rows.get(21));
        assertEquals("Samudra|Auspicious|04:44 - 05:24", rows.get(29));
        // Each row's end time must equal the next row's start, so the 30 slots leave no gap and no
        // overlap from sunrise to the next sunrise.
        for (int i = 0; i < 29; i++) {
            assertEquals(rows.get(i).substring(rows.get(i).length() - 5), rows.get(i + 1).split("\\|")[2].substring(0, 5));
        }
    }

    @Test
    public void doGhatiOfAPlaceKeepingSummerTimeFollowsItsClock() {
        // London, 21 June 2024, zone 0 plus the summer hour: sunrise 04:43, sunset 21:21 BST
        PanchangCard card = doGhati("51.5074", "-0.1278", "London", "0", "Europe/London");
        assertEquals("Do Ghati Muhurat", ((TextView) card.findViewById(R.id.tvPanchangTitle)).getText().toString());
        assertEquals("London, June 21, 2024", ((TextView) card.findViewById(R.id.tvPanchangPlace)).getText().toString());
        List<String> rows = rows(card);
        // London's day of 283 to 1281 minutes gives 66.5 minutes per slot, so 04:43 to 05:50.
        assertEquals("Rudra|Inauspicious|04:43 - 05:50", rows.get(0));
        assertEquals("Bhaga|Inauspicious|20:15 - 21:22", rows.get(14));
        // The short June night gives slots of about 29.5 minutes, so the last slot runs from 04:14
        // to the next sunrise at 04:43.
        assertEquals("Samudra|Auspicious|04:14 - 04:43", rows.get(29));
    }

    /** The do-ghati card of 21 June 2024, shown at noon on the device's clock, in English. */
    private static PanchangCard doGhati(String latitude, String longitude, String locality, String zone, String zoneId) {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 21, 12, 0, 0);
        return new PanchangCard(RuntimeEnvironment.getApplication(), PanchangCard.DO_GHATI, null, latitude, longitude,
                locality, zone, zoneId, day.getTimeInMillis(), 0, null, 0);
    }

    /** "name|value|time" of each row the card's adapter gives. */
    private static List<String> rows(PanchangCard card) {
        ListView list = card.findViewById(R.id.lvPanchang);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate each row fresh.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + "|" + ((TextView) row.findViewById(R.id.tvValue)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tvTime)).getText());
        }
        return rows;
    }
}
