/*
 * Reacts to a broadcast carrying a "referrer" extra: when that text contains "en", it stores
 * language 0 under "AppLanguagePerf" and then sends a local broadcast with languageDeepLinkAction
 * to notify in-process listeners.
 */
package com.zalratec.aiastrologer.custompushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalratec.aiastrologer.utils.AppUtils;

public class LanguageReceiver extends BroadcastReceiver {

    public static String languageDeepLinkAction = "action_language_deep_link";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
        return;
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // The contains test already covers the exact match, so any referrer holding "en" anywhere,
        // such as "green", selects language 0.
        if (referrer.contains("en") || referrer.equalsIgnoreCase("en")) {
            AppUtils.saveIntPreference(context, "AppLanguagePerf", 0);
            Intent localIntent = new Intent(languageDeepLinkAction);
            // Local broadcast to in-process listeners
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }
}
