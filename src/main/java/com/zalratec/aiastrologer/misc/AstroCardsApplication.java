/*
 * Application subclass whose startup loads the saved language into a static field and publishes
 * the application context statically. It also creates the cached analytics tracker and schedules a
 * recurring notification job. Static state lets code outside this instance read the context and
 * language.
 */
package com.zalratec.aiastrologer.misc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AstroCardsApplication extends Application {
    private static Context appContext;
    /**
     * Holds 1 until onCreate reads the stored value.
     */
    private static int language = 1;
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }
    // App trackers, created lazily on first request.
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized, so concurrent callers create at most one tracker per name. A tracker is stored
     * only after both enable calls succeed. If any step throws, nothing is stored, the error is
     * logged and null is returned, so the next call tries again.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        try {
            if (!trackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                analytics.enableAutoActivityReports(this);

                Tracker t = null;
                if (trackerId == TrackerName.APP_TRACKER) {
                    t = analytics.newTracker("UA-000000-0");
                }
                t.enableExceptionReporting(true);
                t.enableAutoActivityTracking(true);
                trackers.put(trackerId, t);
            }
        } catch (Exception ex) {
            Log.e("", ex.getMessage());
        }
        return trackers.get(trackerId);
    }

    public int getLanguage(){
        return language;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // "LT" falls back to 1 when it was never saved.
        SharedPreferences appPreferences = getSharedPreferences("KundliLanguagePref2", MODE_PRIVATE);
        language = appPreferences.getInt("LT", 1);
        // Stays null until onCreate reaches this line.
        appContext = getApplicationContext();
        getTracker(TrackerName.APP_TRACKER);
        // The daily notification job: run every hour, so one run falls inside its 4-10 AM window.
        FirebaseJobManager.getInstance(this);
        // An execution window of 0 to 3600 seconds lets the dispatcher start each run any time
        // within the hour. mustSchedule throws rather than returning a result code when scheduling
        // fails.
        FirebaseJobManager.getDispatcher().mustSchedule(FirebaseJobManager.getDispatcher().newJobBuilder()
                .setService(NotificationJobService.class).setTag("NotificationJobService").setRecurring(true)
                .setTrigger(Trigger.executionWindow(0, 60 * 60)).build());
    }


}
