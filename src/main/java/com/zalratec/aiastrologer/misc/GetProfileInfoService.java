/*
 * Fetches the profile response on an IntentService worker thread and reads the first object of its
 * JSON array. When that object's Result is "1", it saves the email and phone as preferences and
 * passes the phone number to MainActivity on the UI thread. Any exception, such as an empty array
 * or malformed JSON, stops handling and logs its message.
 */
package com.zalratec.aiastrologer.misc;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProfileInfoService extends IntentService {

    public GetProfileInfoService() {
        super("GetProfileInfoService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            String response = AppUtils.getProfileResponse(this);
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Only a Result of exactly "1" saves anything; any other value leaves the stored
            // preferences unchanged.
            if(jsonObject.getString("Result").equals("1")){
                final String emailId = jsonObject.getString("EmailId");
                final String phoneNo = jsonObject.getString("PhoneNo");

                AppUtils.saveStringPreference(this, "emailkey", emailId);
                AppUtils.saveStringPreference(this, "phonekey", phoneNo);

                // onHandleIntent runs off the main thread, so the contact update is posted to the
                // activity's UI thread.
                MainActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.updateContactInfo(phoneNo);
                    }
                });
            }
        }  catch (Exception e) {
            Log.i("",e.getMessage());
        }
    }
}
