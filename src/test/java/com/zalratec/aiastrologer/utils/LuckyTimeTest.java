/*
 * Checks AppUtils.getLuckyTime and AppUtils.getLuckyColor. For the lucky time, the test stores a
 * location on the equator at 82.5°E, India's standard meridian, where the day runs close to 06:00
 * to 18:00. That makes rahu kaal predictable from the weekday, with abhijit close to midday. Both
 * results are read as "HH:mm - HH:mm": the start is at characters 0 to 5 and the end starts at
 * character 8. Start times may be off by up to 25 minutes because the real day is not exactly 12
 * hours.
 */
package com.zalratec.aiastrologer.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LuckyTimeTest {

    @Test
    public void rahuKaalFollowsTheWeekdayAndAbhijitIsMidday() {
        // on the equator at India's standard meridian the day runs about 06:00 to 18:00, where
        // rahu kaal is known by weekday (Sunday first)
        Context context = RuntimeEnvironment.getApplication();
        // The preference key is spelled as AppUtils reads it.
        AppUtils.saveStringPreference(context, "currentLalitude", "0");
        AppUtils.saveStringPreference(context, "currentLongitude", "82.5");
        // Sunday first, so DAY_OF_WEEK minus 1 indexes it: Monday (2) gives "07:30".
        String[] rahuKaal = {"16:30", "07:30", "15:00", "12:00", "13:30", "10:30", "09:00"};
        String bad = AppUtils.getLuckyTime(context, false);
        String good = AppUtils.getLuckyTime(context, true);
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(minutes(rahuKaal[weekday - 1]), minutes(bad.substring(0, 5)), 25);
        // A span of 90 minutes is one eighth of a 12-hour day.
        assertEquals(90, minutes(bad.substring(8)) - minutes(bad.substring(0, 5)), 2);
        // Abhijit starts 24 minutes before noon and lasts 48 minutes.
        assertEquals(minutes("11:36"), minutes(good.substring(0, 5)), 25);
        assertEquals(48, minutes(good.substring(8)) - minutes(good.substring(0, 5)), 2);
    }

    @Test
    public void luckyColourFollowsTheNumberAndLanguage() {
        // The first argument picks English (0) or Hindi (1); a number outside the table, such as
        // 10, gives "-".
        assertEquals("Red", AppUtils.getLuckyColor(0, 9));
        assertEquals("सुनहरा", AppUtils.getLuckyColor(1, 1));
        assertEquals("-", AppUtils.getLuckyColor(0, 10));
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }
}
