package com.zalratec.aiastrologer.misc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.b_2;
import com.google.android.gms.analytics.e;

import java.util.HashMap;

public class AstroCardsApplication extends Application {
    private static Context appContext;
    private static int language = 1;
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }
    // App trackers, created lazily on first request.
    HashMap<TrackerName, e> trackers = new HashMap<TrackerName, e>();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized so concurrent callers create at most one tracker per id. Later calls reuse the
     * cached one.
     */
    public synchronized e getTracker(TrackerName trackerId) {
        try {
            if (!trackers.containsKey(trackerId)) {
                b_2 analytics = b_2.a((Context) this);
                analytics.a(this);

                e t = null;
                if (trackerId == TrackerName.APP_TRACKER) {
                    t = analytics.a("UA-000000-0");
                }
                t.b(true);
                t.a(true);
                trackers.put(trackerId, t);
            }
        } catch (Exception ex) {
            Log.e("", ex.getMessage());
        }
        // Failures above are only logged. The map then has no entry, so this returns null.
        return trackers.get(trackerId);
    }

    public int getLanguage(){
        return language;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences appPreferences = getSharedPreferences("KundliLanguagePref2", MODE_PRIVATE);
        // Language code is stored under "LT" and defaults to 1. It is static, so every reader sees
        // the value loaded here.
        language = appPreferences.getInt("LT", 1);
        // getAppContext returns null until this line has run.
        appContext = getApplicationContext();
        // Creates the app tracker at startup so later calls find it cached.
        getTracker(TrackerName.APP_TRACKER);
        
    }


}
