/*
 * Holds a user's name, gender, birth date and time, and birthplace as Gson reads them from JSON,
 * exposing them read-only through getters. Nothing in the class assigns the fields, so their
 * values come only from Gson filling them by reflection.
 */
package com.zalratec.aiastrologer.bean;

import com.google.gson.annotations.SerializedName;

public class UserProfileBean {

    /**
     * Each annotation gives the exact JSON key, so a field can be renamed freely but changing the
     * string changes which key fills it.
     */
    @SerializedName("country")
    private String country;

    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("gender")
    private String gender;

    /**
     * Birth time is kept as separate hour, minute and second strings, not parsed numbers.
     */
    @SerializedName("hourOfBirth")
    private String hourOfBirth;

    @SerializedName("minOfBirth")
    private String minOfBirth;

    @SerializedName("monthOfBirth")
    private String monthOfBirth;

    @SerializedName("place")
    private String place;

    @SerializedName("regName")
    private String regName;

    @SerializedName("secOfBirth")
    private String secOfBirth;

    @SerializedName("state")
    private String state;

    @SerializedName("yearOfBirth")
    private String yearOfBirth;

    /**
     * A getter returns null when its key was absent from the JSON.
     */
    public String getCountry() { return this.country; }
    public String getDateOfBirth() { return this.dateOfBirth; }
    public String getGender() { return this.gender; }
    public String getHourOfBirth() { return this.hourOfBirth; }
    public String getMinOfBirth() { return this.minOfBirth; }
    public String getMonthOfBirth() { return this.monthOfBirth; }
    public String getPlace() { return this.place; }
    public String getRegName() { return this.regName; }
    public String getSecOfBirth() { return this.secOfBirth; }
    public String getState() { return this.state; }
    public String getYearOfBirth() { return this.yearOfBirth; }

}
