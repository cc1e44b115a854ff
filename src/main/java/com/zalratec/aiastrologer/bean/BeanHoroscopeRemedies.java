/*
 * Gson fills this entry by reflection, and there are no setters. The JSON keys must match the
 * field names exactly, because none is renamed.
 */
package com.zalratec.aiastrologer.bean;

/**
 * One rashi's entry of the daily remedies reply, filled by Gson. Ratings are numbers as text.
 */
public class BeanHoroscopeRemedies {
    /**
     * None of these fields has an initializer, so a key missing from the reply leaves its field
     * null, not "".
     */
    private String rashi, sentence, remedy, luckyNumber;
    private String health, wealth, family, loveMatters, occupation, marriedLife;

    public String getRashi() { return rashi; }
    public String getSentence() { return sentence; }
    public String getRemedy() { return remedy; }
    public String getLuckyNumber() { return luckyNumber; }
    public String getHealth() { return health; }
    public String getWealth() { return wealth; }
    public String getFamily() { return family; }
    public String getLoveMatters() { return loveMatters; }
    public String getOccupation() { return occupation; }
    public String getMarriedLife() { return marriedLife; }
}
