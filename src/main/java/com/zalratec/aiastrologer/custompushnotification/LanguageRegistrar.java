/*
 * Sends the device's language to the registration service on a new thread, so the caller never
 * blocks on the network.
 */
package com.zalratec.aiastrologer.custompushnotification;

import android.content.Context;
import android.util.Log;

import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the registration service which language a device uses, off the UI thread.
 */
public class LanguageRegistrar {

    /**
     * The request fields are filled on the caller's thread before the thread starts, and the
     * worker only reads them.
     */
    public void registerLanguage(Context context, String regId, int language, String deviceId) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("regid", regId);
        params.put("deviceid", deviceId);
        params.put("languagecode", String.valueOf(language));
        params.put("key", AppUtils.getApiKey(context));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestHelper.sendPostRequest(AppUtils.SERVICES + "registerlanguage.asp", params);
                } catch (Exception e) {
                    Log.e("LanguageRegistrar", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
