/*
 * Answers daylight-saving questions by handing the id to java.util.TimeZone, so the result follows
 * the zone rules of the running platform rather than any table kept here.
 */
package com.zalratec.aiastrologer.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * Tells whether a time zone, given by its id (such as "Europe/London"), keeps daylight saving
 * time at a moment.
 */
public class DstCalculator {

    /**
     * False for a null date or id; an id the time zone database does not know gives GMT, which
     * keeps none.
     */
    public boolean isDaylightSaving(String zoneId, Date date) {
        return zoneId != null && date != null && TimeZone.getTimeZone(zoneId).inDaylightTime(date);
    }
}
