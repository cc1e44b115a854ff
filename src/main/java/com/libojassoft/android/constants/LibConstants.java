package com.libojassoft.android.constants;

/**
 * Constants shared by the app's notification code.
 */
public class LibConstants {
    /** The channel the daily notification is posted on (Android 8 and later). */
    public static final String NOTIFICATION_CHANNEL_ID = "ai_astrologer_daily";
}
