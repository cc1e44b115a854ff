/*
 * On a worker thread, asks the dasha service about the stored chart. A reply is saved only if it
 * parses as JSON, and the main screen is then told to refresh.
 */
package com.zalratec.aiastrologer.misc;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the current dasha periods of the saved chart and stores the reply under
 * "KundliDashaData" for the mahadasha cards, which an open main screen then rebinds.
 */
public class GetDefaultKundliDataService extends IntentService {

    public GetDefaultKundliDataService() {
        super("GetDefaultKundliDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The chart id and the birth day, month and year come from the stored personal info.
            // The month is sent 1-based.
            BeanHoroPersonalInfo info = AppUtils.getHoroPersonalInfo(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("chartid", info.getOnlineChartId());
            params.put("day", String.valueOf(info.getDateTime().getDay()));
            params.put("month", String.valueOf(info.getDateTime().getMonth() + 1));
            params.put("year", String.valueOf(info.getDateTime().getYear()));
            params.put("key", AppUtils.getApiKey(this));
            String reply = HttpRequestHelper.sendPostRequest(AppUtils.SERVICES + "currentdasha.asp", params);
            // Parsing only checks the reply. A reply that is not JSON throws here, before saving,
            // so the stored data keeps the last good reply.
            new JSONObject(reply);
            AppUtils.saveStringPreference(this, "KundliDashaData", reply);
            // updateDasha is posted to the main looper so it runs on the UI thread, not on this
            // service's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.updateDasha();
                }
            });
        } catch (Exception e) {
            // Failures are only logged; the saved data is left as it was.
            Log.e("KundliData", String.valueOf(e.getMessage()));
        }
    }
}
