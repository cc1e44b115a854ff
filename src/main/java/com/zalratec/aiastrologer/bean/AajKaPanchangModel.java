/*
 * Holds one day's sunrise, sunset and weekday, each in two forms: text for display and a number
 * for calculation. Every field is written once by PanchangBuilder.build.
 */
package com.zalratec.aiastrologer.bean;

/**
 * Today's panchang for a place, as PanchangBuilder makes it: sunrise and sunset as "HH:mm" and as
 * local hours, and the weekday as a name in the chosen language and as Calendar.DAY_OF_WEEK.
 */
public class AajKaPanchangModel {
    /**
     * Text fields start as "", so an unset model shows blanks instead of null.
     */
    private String sunrise = "";
    private String sunset = "";
    /**
     * The numeric value that sunrise is formatted from; it stays 0 until it is set.
     */
    private double sunriseTime;
    private double sunsetTime;
    private String weekday = "";
    /**
     * Follows Calendar's numbering, from SUNDAY (1) to SATURDAY (7).
     */
    private int dayOfWeek;

    public String getSunrise() { return sunrise; }
    public void setSunrise(String sunrise) { this.sunrise = sunrise; }
    public String getSunset() { return sunset; }
    public void setSunset(String sunset) { this.sunset = sunset; }
    public double getSunriseTime() { return sunriseTime; }
    public void setSunriseTime(double sunriseTime) { this.sunriseTime = sunriseTime; }
    public double getSunsetTime() { return sunsetTime; }
    public void setSunsetTime(double sunsetTime) { this.sunsetTime = sunsetTime; }
    public String getWeekday() { return weekday; }
    public void setWeekday(String weekday) { this.weekday = weekday; }
    public int getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(int dayOfWeek) { this.dayOfWeek = dayOfWeek; }
}
