/*
 * Checks PanchangBuilder's sunrise, sunset and weekday for 21 June and 21 December 2024 at New
 * Delhi, London and Sydney. build sets a Calendar to noon on the device's clock and passes it on
 * together with the locale, the coordinates as strings, a zone offset string and a zone id. check
 * turns each "HH:mm" time into minutes and allows 3 minutes of drift either way, so small
 * differences in the solar formula still pass.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;

import com.zalratec.aiastrologer.bean.AajKaPanchangModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PanchangBuilderTest {

    @Test
    public void sunriseAndSunsetAreWithinMinutesOfKnownTimesInBothSeasons() {
        // Each call takes month, latitude, longitude, zone offset, zone id, expected sunrise and
        // expected sunset.
        check(Calendar.JUNE, "28.6139", "77.2090", "+5.5", "Asia/Kolkata", "05:24", "19:22");
        check(Calendar.DECEMBER, "28.6139", "77.2090", "+5.5", "Asia/Kolkata", "07:10", "17:29");
        // London keeps summer time in June only: its zone 0 gains the hour then
        check(Calendar.JUNE, "51.5074", "-0.1278", "0", "Europe/London", "04:43", "21:21");
        check(Calendar.DECEMBER, "51.5074", "-0.1278", "0", "Europe/London", "08:04", "15:53");
        // southern hemisphere: the seasons turn round
        check(Calendar.JUNE, "-33.8688", "151.2093", "10", "Australia/Sydney", "07:00", "16:54");
        check(Calendar.DECEMBER, "-33.8688", "151.2093", "10", "Australia/Sydney", "05:41", "20:05");
    }

    @Test
    public void weekdayIsTheDatesDayInTheChosenLanguage() {
        AajKaPanchangModel day = build(Calendar.JUNE, new Locale("hi"), "28.6139", "77.2090", "+5.5", "Asia/Kolkata");
        // 21 June 2024 is a Friday.
        assertEquals(Calendar.FRIDAY, day.getDayOfWeek());
        assertEquals("शुक्रवार", day.getWeekday());
    }

    private static void check(int month, String latitude, String longitude, String zone, String zoneId, String sunrise, String sunset) {
        AajKaPanchangModel day = build(month, Locale.ENGLISH, latitude, longitude, zone, zoneId);
        // The double overload of assertEquals with a delta of 3: the expected "05:24" is 324
        // minutes, so anything from 321 to 327 passes.
        assertEquals(zoneId + " sunrise", minutes(sunrise), minutes(day.getSunrise()), 3);
        assertEquals(zoneId + " sunset", minutes(sunset), minutes(day.getSunset()), 3);
    }

    /** The panchang of 21 June or December 2024 at noon on the device's clock. */
    private static AajKaPanchangModel build(int month, Locale locale, String latitude, String longitude, String zone, String zoneId) {
        // set() leaves the MILLISECOND field as it was, which makes no difference at noon.
        Calendar date = Calendar.getInstance();
        date.set(2024, month, 21, 12, 0, 0);
        return new PanchangBuilder(date.getTime(), locale, latitude, longitude, zone, zoneId).build();
    }

    private static int minutes(String time) {
        // Needs a two-digit hour: "05:24" gives 5 * 60 + 24 = 324, while "5:24" would throw
        // NumberFormatException on "5:".
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }
}
