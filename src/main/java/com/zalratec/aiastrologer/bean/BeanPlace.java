/*
 * Holds one place's coordinates as text, exactly as ChartSaver posts them, together with its zone
 * offset.
 */
package com.zalratec.aiastrologer.bean;

import java.io.Serializable;

/**
 * A place: degrees and minutes of latitude and longitude with their directions (N/S, E/W), the
 * time zone offset in hours and the time zone id.
 */
public class BeanPlace implements Serializable {
    private String cityName = "";
    /**
     * Degrees, minutes and direction are kept as separate strings, and nothing here checks them.
     */
    private String latDeg = "", latMin = "", latDir = "";
    private String longDeg = "", longMin = "", longDir = "";
    /**
     * Posted with String.valueOf, so an offset of 5.5f is sent as "5.5". It stays 0 until it is
     * set.
     */
    private float timeZoneValue;
    /**
     * Unlike the other strings, this one has no initializer and is null until set.
     */
    private String timeZoneString;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getLatDeg() { return latDeg; }
    public void setLatDeg(String latDeg) { this.latDeg = latDeg; }
    public String getLatMin() { return latMin; }
    public void setLatMin(String latMin) { this.latMin = latMin; }
    public String getLatDir() { return latDir; }
    public void setLatDir(String latDir) { this.latDir = latDir; }
    public String getLongDeg() { return longDeg; }
    public void setLongDeg(String longDeg) { this.longDeg = longDeg; }
    public String getLongMin() { return longMin; }
    public void setLongMin(String longMin) { this.longMin = longMin; }
    public String getLongDir() { return longDir; }
    public void setLongDir(String longDir) { this.longDir = longDir; }
    public float getTimeZoneValue() { return timeZoneValue; }
    public void setTimeZoneValue(float timeZoneValue) { this.timeZoneValue = timeZoneValue; }
    public String getTimeZoneString() { return timeZoneString; }
    public void setTimeZoneString(String timeZoneString) { this.timeZoneString = timeZoneString; }
}
