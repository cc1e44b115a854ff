// Stand-in for the speech library's logging helper; writes to android.util.Log.
package com.voice.speech;

import android.util.Log;

/** Debug and error logging. */
public final class DebugData {
    private static final String TAG = "speech";

    private DebugData() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
