/*
 * Posts one chart to the save service and returns a two-element array: the chart id the server
 * gave, then the previous id. Every failure ends as an unchecked exception, so callers need no
 * checked exception handling.
 */
package com.zalratec.aiastrologer.misc;

import com.zalratec.aiastrologer.bean.BeanDateTime;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanPlace;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a chart on the chart service of the signed-in user. Returns the chart id the server gave
 * and the id the chart had before (0 for a new chart). Any failure throws.
 */
class ChartSaver {

    /**
     * Every chart field is sent as text. The month is shifted to 1-based, and the ayanamsha, DST
     * and horary values are sent as the stored ints.
     */
    public long[] saveChart(BeanHoroPersonalInfo info, String userId, String password) {
        BeanDateTime dt = info.getDateTime();
        BeanPlace place = info.getPlace();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("password", password);
        params.put("ChartId", info.getOnlineChartId());
        params.put("PersonName", info.getName());
        params.put("Sex", info.getGender());
        params.put("Day", String.valueOf(dt.getDay()));
        // the server counts months from 1
        params.put("Month", String.valueOf(dt.getMonth() + 1));
        params.put("Year", String.valueOf(dt.getYear()));
        params.put("HourOfBirth", String.valueOf(dt.getHour()));
        params.put("MinsOfBirth", String.valueOf(dt.getMin()));
        params.put("SecOfBirth", String.valueOf(dt.getSecond()));
        params.put("Place", place.getCityName());
        params.put("LongDeg", place.getLongDeg());
        params.put("LongMins", place.getLongMin());
        params.put("LongEW", place.getLongDir());
        params.put("LatDeg", place.getLatDeg());
        params.put("LatMins", place.getLatMin());
        params.put("LatNS", place.getLatDir());
        params.put("TimeZone", String.valueOf(place.getTimeZoneValue()));
        params.put("Dst", String.valueOf(info.getDST()));
        params.put("Ayanamsa", String.valueOf(info.getAyanIndex()));
        params.put("Kphn", String.valueOf(info.getHoraryNumber()));
        try {
            JSONObject reply = new JSONObject(HttpRequestHelper.sendPostRequest(AppUtils.SERVICES + "savechart.asp", params));
            // Only a Result of exactly "1" counts as success. Any other value, including a missing
            // one (""), throws with that value in the message.
            if (!"1".equals(reply.optString("Result"))) {
                throw new IllegalStateException("Chart not saved: " + reply.optString("Result"));
            }
            // An empty id gives 0 and "42" gives 42. A new chart saved as id 57 therefore returns
            // {57, 0}.
            long oldId = info.getOnlineChartId().isEmpty() ? 0 : Long.parseLong(info.getOnlineChartId());
            return new long[]{reply.getLong("ChartId"), oldId};
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked failures, such as a missing ChartId or a network error, are wrapped into the
            // unchecked form this method promises.
            throw new IllegalStateException(e);
        }
    }
}
