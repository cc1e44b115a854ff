/*
 * Holds the three strings for one row of a name/value card.
 */
package com.zalratec.aiastrologer.bean;

/**
 * One row of a name/value card: a label, its value and an optional time, as NameValueAdapter
 * shows them.
 */
public class BeanNameValueCardListData {
    private String name = "";
    private String value = "";
    private String time = "";

    /**
     * Leaves all three fields at "".
     */
    public BeanNameValueCardListData() {
    }

    /**
     * Stores each argument as given, so a null passed here stays null.
     */
    public BeanNameValueCardListData(String name, String value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
