// Stand-in for the crash-log helper's logger; writes to android.util.Log.
package com.crashlog.tracker;

import android.util.Log;

/** Logs a message for the crash log. */
public final class DebugData {
    private static final String TAG = "crashlog";

    private DebugData() {
    }

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
