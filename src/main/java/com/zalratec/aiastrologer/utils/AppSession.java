/*
 * Keeps one AppSession for the whole process, created on first getInstance, so screens share the
 * same BeanHoroPersonalInfo until one of them replaces it.
 */
package com.zalratec.aiastrologer.utils;

import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;

/**
 * Process-wide holder of the birth details being edited or saved.
 */
public class AppSession {
    private static AppSession instance;
    /**
     * Starts as an empty bean, so getPersonalInfo returns null only after setPersonalInfo(null).
     */
    private BeanHoroPersonalInfo personalInfo = new BeanHoroPersonalInfo();

    public static synchronized AppSession getInstance() {
        // getInstance is synchronized, so two threads cannot create two instances; the getter and
        // setter of personalInfo are not synchronized.
        if (instance == null) instance = new AppSession();
        return instance;
    }

    public BeanHoroPersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(BeanHoroPersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }
}
