/*
 * Groups one person's birth data, date and place as ChartSaver sends them. A new instance already
 * has usable defaults: male, the current date and time, and an empty place.
 */
package com.zalratec.aiastrologer.bean;

import java.io.Serializable;

/**
 * Birth details of one person. The ayanamsha and DST values are spinner positions; a horary
 * number of 0 means none. The online chart id is "" until the chart is saved on the server.
 */
public class BeanHoroPersonalInfo implements Serializable {
    /**
     * ChartSaver treats "" as a new chart and reports its old id as 0. Any other value must parse
     * as a long, or the save throws.
     */
    private String onlineChartId = "";
    private String name = "";
    private String gender = "M";
    private int ayanIndex;
    private int horaryNumber;
    /**
     * Sent as "Dst" in the same number form as stored. Like ayanIndex, it holds a spinner
     * position, not an offset.
     */
    private int dst;
    /**
     * Starts at the moment of construction, not at an empty date.
     */
    private BeanDateTime dateTime = new BeanDateTime();
    private BeanPlace place = new BeanPlace();

    public String getOnlineChartId() { return onlineChartId; }
    public void setOnlineChartId(String onlineChartId) { this.onlineChartId = onlineChartId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public int getAyanIndex() { return ayanIndex; }
    public void setAyanIndex(int ayanIndex) { this.ayanIndex = ayanIndex; }
    public int getHoraryNumber() { return horaryNumber; }
    public void setHoraryNumber(int horaryNumber) { this.horaryNumber = horaryNumber; }
    public int getDST() { return dst; }
    public void setDST(int dst) { this.dst = dst; }
    public BeanDateTime getDateTime() { return dateTime; }
    public void setDateTime(BeanDateTime dateTime) { this.dateTime = dateTime; }
    public BeanPlace getPlace() { return place; }
    public void setPlace(BeanPlace place) { this.place = place; }
}
