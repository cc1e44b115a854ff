/*
 * Runs on IntentService's worker thread, so the network calls block only that thread. It first
 * makes sure a registration id is stored, then walks the four topic flags. A flag is saved only
 * after its subscribe call returns, so anything that throws leaves the flag unsaved, and the next
 * run tries that topic again.
 */
package com.zalratec.aiastrologer.custompushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the push token with the app's registration service and subscribes it to the topics
 * whose flag does not yet hold the topic sent: all, language, version and other. A flag reset to
 * "" makes its topic go out again.
 */
public class MyCloudRegistrationService extends IntentService {

    public MyCloudRegistrationService() {
        super("MyCloudRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String regId = AppUtils.getRegistrationId(this);
            // The registration POST comes before saveRegistrationId, so if the POST throws, no id
            // is stored and the next run registers again.
            if (regId.isEmpty()) {
                String token = FirebaseInstanceId.getInstance().getToken();
                // No token yet: return without storing anything, so a later start can try again.
                if (token == null) return;
                Map<String, String> params = new HashMap<String, String>();
                params.put("regid", token);
                params.put("deviceid", AppUtils.getDeviceId(this));
                params.put("key", AppUtils.getApiKey(this));
                HttpRequestHelper.sendPostRequest(AppUtils.SERVICES + "registerdevice.asp", params);
                regId = token;
                AppUtils.saveRegistrationId(this, regId);
            }
            // Without a saved preference the language is 1.
            int language = AppUtils.getIntPreference(this, "AppLanguagePerf", 1);
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String[][] topics = {{"TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER", "all"},
                    {"LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", AppUtils.getLanguageTopic(language)},
                    {"VERSION_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "version_" + version},
                    {"OTHER_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "android_" + Build.VERSION.SDK_INT}};
            // The flags are checked in order, and an exception stops the loop. For example, if the
            // version changes from 1.2 to 1.3, the version flag still holds "version_1.2", so the
            // device subscribes to "version_1.3" and that value is stored.
            for (String[] topic : topics) {
                if (!topic[1].equals(AppUtils.getStringPref(this, topic[0], ""))) {
                    AppUtils.subscribeToTopic(regId, topic[1], this);
                    AppUtils.saveStringPreference(this, topic[0], topic[1]);
                }
            }
        } catch (Exception e) {
            Log.e("MyCloudRegistration", String.valueOf(e.getMessage()));
        }
    }
}
