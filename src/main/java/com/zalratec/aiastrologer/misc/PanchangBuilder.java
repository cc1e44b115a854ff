/*
 * Turns a date and a place into one AajKaPanchangModel. The constructor only stores its arguments,
 * and build does all the work each time it is called: it parses the place, adjusts the zone for
 * daylight saving, takes the day from Calendar, asks AstroCalc for sunrise and sunset, and formats
 * the results.
 */
package com.zalratec.aiastrologer.misc;

import com.zalratec.aiastrologer.bean.AajKaPanchangModel;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.DstCalculator;
import com.zalratec.astro.AstroCalc;
import com.zalratec.astro.GeoLocation;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Works out the panchang of one civil day for a place: sunrise, sunset and weekday. The day is
 * the date's day on the device's calendar, as for HoraDataBuilder. Coordinates and zone are
 * decimal strings ("28.6139", "+5.5"); parsing stops at the first bad value and the rest stay 0.
 * One hour is added to the zone when zoneId keeps daylight saving at date.
 */
public class PanchangBuilder {
    private Date date;
    private Locale locale;
    private String latitude, longitude, zone, zoneId;

    public PanchangBuilder(Date date, Locale locale, String latitude, String longitude, String zone, String zoneId) {
        this.date = date;
        this.locale = locale;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zone = zone;
        this.zoneId = zoneId;
    }

    public AajKaPanchangModel build() {
        // Each value keeps 0.0 until it parses. For "28.6139", "77.2090", "abc", latitude and
        // longitude are set and the zone stays 0. A bad latitude leaves all three at 0.
        double lat = 0.0, lon = 0.0, tz = 0.0;
        try {
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
            tz = Double.parseDouble(zone);
        } catch (Exception e) {
        }
        // The check runs after parsing, so the extra hour is added even when the zone failed to
        // parse. In that case "+5.5" during daylight saving becomes 6.5.
        if (new DstCalculator().isDaylightSaving(zoneId, date)) {
            tz = tz + 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, so 1 is added before the Julian day is computed. The result
        // is cast to int before sunrise and sunset use it.
        int julianDay = (int) AstroCalc.julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        GeoLocation location = new GeoLocation(lat, lon, tz);
        double sunrise = AstroCalc.getSunrise(julianDay, location);
        double sunset = AstroCalc.getSunset(julianDay, location);

        AajKaPanchangModel model = new AajKaPanchangModel();
        model.setSunriseTime(sunrise);
        model.setSunsetTime(sunset);
        model.setSunrise(AppUtils.formatTime(sunrise, 0));
        model.setSunset(AppUtils.formatTime(sunset, 0));
        model.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        // The name follows the given locale, for example "Sunday" in English. It comes from the
        // same Calendar as dayOfWeek, so the two always agree.
        model.setWeekday(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale));
        return model;
    }
}
