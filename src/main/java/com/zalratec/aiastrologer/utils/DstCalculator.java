package com.zalratec.aiastrologer.utils;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Tells whether a time zone, given by its id (such as "Europe/London"), keeps daylight saving
 * time at a moment.
 */
public class DstCalculator {

    /**
     * False for a null date or id, and for an id the time zone database does not know (TimeZone
     * would silently give GMT for it).
     */
    public boolean isDaylightSaving(String zoneId, Date date) {
        if (zoneId == null || date == null || !Arrays.asList(TimeZone.getAvailableIDs()).contains(zoneId)) {
            return false;
        }
        return TimeZone.getTimeZone(zoneId).inDaylightTime(date);
    }
}
