/*
 * Holds the text of one do-ghati row. HoraDataBuilder fills the name columns and the time columns
 * from separate lists, so a row may carry only one of the two groups.
 */
package com.zalratec.aiastrologer.bean;

/**
 * One do-ghati row: the muhurta's group name, its name and meanings, and its entry and exit
 * times ("HH:mm"). HoraDataBuilder fills the names and the times in separate lists.
 */
public class HoraMetadata {
    /**
     * Every field starts as "", so a row filled from only the name list or only the time list
     * still returns empty strings, not null, for the other group.
     */
    private String planetdata = "";
    private String planetmeaning = "";
    private String doghatiSecondMeaning = "";
    private String doghatiSecondMeaningwikipedia = "";
    private String planetCurrentHorameaning = "";
    private String doghatimuhurat = "";
    /**
     * Entry time of the row in "HH:mm" form, paired with exittimedata.
     */
    private String entertimedata = "";
    private String exittimedata = "";

    public String getPlanetdata() { return planetdata; }
    public void setPlanetdata(String planetdata) { this.planetdata = planetdata; }
    public String getPlanetmeaning() { return planetmeaning; }
    public void setPlanetmeaning(String planetmeaning) { this.planetmeaning = planetmeaning; }
    public String getDoghatiSecondMeaning() { return doghatiSecondMeaning; }
    public void setDoghatiSecondMeaning(String doghatiSecondMeaning) { this.doghatiSecondMeaning = doghatiSecondMeaning; }
    public String getDoghatiSecondMeaningwikipedia() { return doghatiSecondMeaningwikipedia; }
    public void setDoghatiSecondMeaningwikipedia(String doghatiSecondMeaningwikipedia) { this.doghatiSecondMeaningwikipedia = doghatiSecondMeaningwikipedia; }
    public String getPlanetCurrentHorameaning() { return planetCurrentHorameaning; }
    public void setPlanetCurrentHorameaning(String planetCurrentHorameaning) { this.planetCurrentHorameaning = planetCurrentHorameaning; }
    public String getDoghatimuhurat() { return doghatimuhurat; }
    public void setDoghatimuhurat(String doghatimuhurat) { this.doghatimuhurat = doghatimuhurat; }
    public String getEntertimedata() { return entertimedata; }
    public void setEntertimedata(String entertimedata) { this.entertimedata = entertimedata; }
    public String getExittimedata() { return exittimedata; }
    public void setExittimedata(String exittimedata) { this.exittimedata = exittimedata; }
}
