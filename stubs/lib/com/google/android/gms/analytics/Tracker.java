// Stand-in for Google Analytics' Tracker: records each hit it is sent, sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sentHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker() {
    }

    /** Accepted only: no exception hits are made. */
    public void enableExceptionReporting(boolean enable) {
    }

    /** Accepted only: no screen hits are made. */
    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> params) {
        sentHits.add(new HashMap<String, String>(params));
    }

    /** For tests: copies of the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<Map<String, String>>(sentHits);
        }
    }
}
