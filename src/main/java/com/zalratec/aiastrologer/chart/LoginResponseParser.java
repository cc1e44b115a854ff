/*
 * Reads the first object of the login reply into a String array. Index i holds the value of key
 * FIELDS[i], so callers read a field by its position.
 */
package com.zalratec.aiastrologer.chart;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the login service's reply, a JSON array whose first object holds the account, into the
 * fields in FIELDS order: the result first, the name at 25 and the phone at 26. A missing field
 * is "".
 */
public class LoginResponseParser {
    /**
     * The order is fixed: moving or inserting a key changes the index of every later field. There
     * are 27 entries, indexed 0 to 26.
     */
    static final String[] FIELDS = {"Result", "UserId", "EmailId", "ChartId", "PersonName", "Sex",
            "Day", "Month", "Year", "HourOfBirth", "MinsOfBirth", "SecOfBirth", "Place", "LongDeg",
            "LongMins", "LongEW", "LatDeg", "LatMins", "LatNS", "TimeZone", "Dst", "Ayanamsa", "Kphn",
            "Country", "City", "Name", "PhoneNo"};

    public String[] parse(Activity activity, String response) throws Exception {
        // An empty array or a reply that is not a JSON array throws here, out of parse.
        JSONObject account = new JSONArray(response).getJSONObject(0);
        String[] fields = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            // optString also turns non-string values into text, so a number 5 becomes "5".
            fields[i] = account.optString(FIELDS[i]);
        }
        return fields;
    }
}
