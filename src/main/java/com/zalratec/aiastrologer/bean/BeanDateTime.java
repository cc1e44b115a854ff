/*
 * Stores the six date and time parts as plain ints and can be serialized along with
 * BeanHoroPersonalInfo. Nothing here checks ranges.
 */
package com.zalratec.aiastrologer.bean;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A birth date and time. The month is 0-based, as in Calendar. A new instance holds the current
 * date and time.
 */
public class BeanDateTime implements Serializable {
    private int day, month, year, hour, min, second;

    /**
     * All six parts come from one Calendar snapshot in the device's default zone, so they describe
     * the same instant. For a date in March, month holds 2.
     */
    public BeanDateTime() {
        Calendar now = Calendar.getInstance();
        day = now.get(Calendar.DAY_OF_MONTH);
        month = now.get(Calendar.MONTH);
        year = now.get(Calendar.YEAR);
        hour = now.get(Calendar.HOUR_OF_DAY);
        min = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
    }

    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getSecond() { return second; }
    public void setSecond(int second) { this.second = second; }
}
