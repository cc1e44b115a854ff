/*
 * Handles a refreshed Firebase instance token by blanking the four stored topic preferences and
 * the saved registration id, then starting MyCloudRegistrationService. The token is only checked
 * for null in the log and is not stored here. Any exception from these steps is logged and
 * swallowed, so the service does not crash.
 */
package com.zalratec.aiastrologer.fcmservice;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalratec.aiastrologer.custompushnotification.MyCloudRegistrationService;
import com.zalratec.aiastrologer.utils.AppUtils;

public class OjasFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    private static final String TAG=OjasFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken= FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token exists, never its value.
        Log.i(TAG, "FCMRegistrationToken received: " + (refreshedToken != null));

        try {
            AppUtils.saveStringPreference(this, "TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER","");
            AppUtils.saveStringPreference(this, "LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER","");
            AppUtils.saveStringPreference(this, "VERSION_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER","");
            AppUtils.saveStringPreference(this, "OTHER_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER","");

            // The registration id is cleared through the application context rather than the
            // service itself.
            AppUtils.saveRegistrationId(this.getApplicationContext(),"");

            Intent intent = new Intent(this, MyCloudRegistrationService.class);
            startService(intent);
        }
        catch (Exception ex)
        {
            Log.e("Exception",ex.getMessage());
        }
    }
}
