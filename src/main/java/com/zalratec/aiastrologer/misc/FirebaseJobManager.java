/*
 * Holds one process-wide job dispatcher, built lazily from a context kept in a static field;
 * getInstance must run before getDispatcher so that context is set.
 */
package com.zalratec.aiastrologer.misc;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

public class FirebaseJobManager {
    private static FirebaseJobDispatcher dispatcher;
    private static FirebaseJobManager instance;
    private static Context appContext;

    private FirebaseJobManager(Context context) {
        appContext = context;
    }

    public static synchronized FirebaseJobManager getInstance(Context context) {
        // Only the first call stores its context; later calls return the same instance and their
        // context is dropped.
        if (instance == null) {
            instance = new FirebaseJobManager(context);
        }
        return instance;
    }

    public static FirebaseJobDispatcher getDispatcher() {
        if (dispatcher == null)
            dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(appContext));
        return dispatcher;
    }
}
