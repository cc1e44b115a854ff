/*
 * Saves a horoscope's personal details as a chart on a server, then asks a prediction service for
 * the person's rashi and opens the main screen with it. saveChart puts the details in AppSession
 * and starts SaveChartTask, which stores the chart off the main thread. On success that task
 * records the returned chart id, persists the details through AppUtils, and starts both
 * PredictionTask and the default kundli service. One progress dialog, held in the outer field,
 * spans both tasks: the save task closes it on failure and the prediction task closes it when it
 * finishes. Failures are shown as a Snackbar on the home layout.
 */
package com.zalratec.aiastrologer.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.HomeActivity;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.misc.AstroCardsApplication;
import com.zalratec.aiastrologer.misc.DatabaseAccessor;
import com.zalratec.aiastrologer.misc.GetDefaultKundliDataService;
import com.zalratec.aiastrologer.misc.ProgressWaitDialog;
import com.zalratec.aiastrologer.utils.AppSession;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.json.JSONObject;

public class ChartSaver {

    BeanHoroPersonalInfo personalInfo;
    Activity activity;
    /**
     * Shared with PredictionTask, which has no dialog of its own and dismisses this one when its
     * request ends.
     */
    ProgressWaitDialog progressDialog;
    public Typeface typeface;
    public int language = 0;
    public static boolean dataReady = false;
    /**
     * The activity's application must be an AstroCardsApplication, or this cast throws before the
     * object is built.
     */
    public ChartSaver(BeanHoroPersonalInfo personalInfo, HomeActivity activity, Typeface typeface) {
        this.personalInfo = personalInfo;
        this.activity = activity;
        this.typeface = typeface;
        language = ((AstroCardsApplication) activity.getApplication()).getLanguage();
    }

    /**
     * Call on the main thread, since AsyncTask.execute and the dialog shown in onPreExecute need
     * it; the session copy set here is what the background task reads and saves.
     */
    public void saveChart () {
        AppSession.getInstance().setPersonalInfo(personalInfo);
        new SaveChartTask().execute();
    }

    public class SaveChartTask  extends AsyncTask<String, Void, Void> {
        ProgressWaitDialog progressDialog = null;
        long startTime = 0;
        boolean success = true;
        /**
         * Starts as two zeros; only the first element is used afterwards, as the online chart id.
         */
        long[] chartIds = new long[2];
        String errorMessage = "";
        boolean finished = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressWaitDialog(activity, typeface);
            progressDialog.show();
            // Lets the prediction task dismiss this dialog when it completes
            ChartSaver.this.progressDialog = progressDialog;
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Runs on a worker thread; any exception from the save or from reading the stored
            // credentials sets success to false and keeps its message.
            try {
                DatabaseAccessor databaseAccessor = new DatabaseAccessor();
                chartIds = databaseAccessor.saveChart(AppSession.getInstance().getPersonalInfo(),
                        AppUtils.getUserId(activity),AppUtils.getUserPassword(activity));
            } catch (Exception e) {
                success = false;
                errorMessage = e.getMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (success) {
                    // The personal info must be saved with the new chart id before PredictionTask
                    // starts, because that task reads it back through AppUtils.getHoroPersonalInfo
                    // rather than from AppSession.
                    AppSession.getInstance().getPersonalInfo().setOnlineChartId(String.valueOf(chartIds[0]));
                AppUtils.saveHoroPersonalInfo(activity,AppSession.getInstance().getPersonalInfo());

                // The question is fixed Hindi text sent as it is; the service's reply is parsed in
                // PredictionTask.onPostExecute.
                new PredictionTask("मेरी राशि क्या है").execute();
                    // The kundli data service starts at the same time as the prediction request,
                    // not after its reply.
                    Intent kundliService = new Intent(activity, GetDefaultKundliDataService.class);
                    activity.startService(kundliService);
                }
                else {
                    // The exception text is replaced by a fixed string resource, so the user sees
                    // the same message for every failure.
                    errorMessage = activity.getResources().getString(R.string.chart_not_saved_on_server);
                    showMessage(errorMessage);
                    if (progressDialog != null & progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }catch (Exception ex) {

            }
        }
    }
    /**
     * Reads the persisted personal info rather than AppSession, and owns the final step of the
     * flow: dismissing the dialog and opening MainActivity.
     */
    class PredictionTask extends AsyncTask<String, Void, Void> {
        String question;
        JSONObject response;
        public PredictionTask(String question) {
            this.question = question;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... textString) {
            // Builds a GET query from the persisted personal info; numeric fields go in as their
            // plain string values.
            StringBuilder url = new StringBuilder();
            url.append("https://prediction-service.example/prediction?");
            BeanHoroPersonalInfo beanHoroPersonalInfo = AppUtils.getHoroPersonalInfo(activity);
            // Only the first space-separated word of the name is sent, so a two-word name sends
            // just the first word.
            url.append("name=" + Uri.encode(beanHoroPersonalInfo.getName().split(" ")[0]));
            url.append("&sex=" + beanHoroPersonalInfo.getGender());
            url.append("&day=" + beanHoroPersonalInfo.getDateTime().getDay());
            // The month is sent one higher than getMonth returns: a stored 0 goes out as 1, and 11
            // as 12.
            url.append("&month=" + (beanHoroPersonalInfo.getDateTime().getMonth() +1));
            url.append("&year=" + beanHoroPersonalInfo.getDateTime().getYear());
            url.append("&hrs=" + beanHoroPersonalInfo.getDateTime().getHour());
            url.append("&min=" + beanHoroPersonalInfo.getDateTime().getMin());
            url.append("&sec=" + beanHoroPersonalInfo.getDateTime().getSecond());
            url.append("&dst=" + beanHoroPersonalInfo.getDST());
            // The city name is percent-encoded, spaces as %20.
            url.append("&place=" + Uri.encode(beanHoroPersonalInfo.getPlace().getCityName()));
            url.append("&longdeg=" + beanHoroPersonalInfo.getPlace().getLongDeg());
            url.append("&longmin=" + beanHoroPersonalInfo.getPlace().getLongMin());
            url.append("&longew=" + beanHoroPersonalInfo.getPlace().getLongDir());
            url.append("&latdeg=" + beanHoroPersonalInfo.getPlace().getLatDeg());
            url.append("&latmin=" + beanHoroPersonalInfo.getPlace().getLatMin());
            url.append("&latns=" + beanHoroPersonalInfo.getPlace().getLatDir());
            url.append("&timezone=" + beanHoroPersonalInfo.getPlace().getTimeZoneValue());
            url.append("&ayanamsa=" + beanHoroPersonalInfo.getAyanIndex());
            url.append("&charting=" + 0);
            url.append("&kphn=" + beanHoroPersonalInfo.getHoraryNumber());
            url.append("&languagecode=1");
            url.append("&methodname=" + "getanswer");
            url.append("&key=" + AppUtils.getApiKey(activity));
            url.append("&userid=" + AppUtils.getUserId(activity));
            url.append("&androidid=" + AppUtils.getAndroidId(activity));
            // The question parameter stays empty in the URL; the question text goes to
            // getJsonResponse as a separate argument.
            url.append("&question=");
            try {
                response = AppUtils.getJsonResponse(url.toString(), question);
            } catch (Exception e) {
                // A failed request leaves response null, and onPostExecute then closes the dialog
                // and says that the rashi could not be found.
                response = null;
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog is closed before the reply is examined, so it closes whether or not a
                // rashi is found.
                if ( progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response != null) {
                    // RESULT is matched by substring; a reply whose RESULT contains तुला yields 6.
                    int rashiIndex = rashiIndex(response.getString("RESULT"));
                    if (rashiIndex != -1) {
                        // The index, 0 to 11, is stored under the MoonDegree key, and the same
                        // index picks the name from rashiName_list, so that array must list the
                        // signs in the order rashiIndex checks them.
                        AppUtils.saveIntPreference(activity, "MoonDegree", rashiIndex);
                        MainActivity.selectedRashiName = activity.getResources().getStringArray(R.array.rashiName_list)[rashiIndex];
                        Intent callMainActivity = new Intent(activity, MainActivity.class);
                        callMainActivity.putExtra("from", "home");
                        activity.startActivity(callMainActivity);
                        // Finishing the calling activity keeps it off the back stack, so going
                        // back from MainActivity does not return here.
                        activity.finish();
                    }
                    // Also reached when no sign matched; the user then stays on this screen with
                    // no message.
                    Log.i("Response>>>" , response.toString());
                } else {
                    showMessage(activity.getResources().getString(R.string.RashiNotFound));
                }
            }
            catch (Exception ex){
                Log.i("" , ex.getMessage());
            }
            super.onPostExecute(result);

        }
    }
    public void showMessage(String errorMessage) {
        // The activity's layout must contain a LinearLayout with id activity_home, or the cast or
        // Snackbar.make fails.
        LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.activity_home);
        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.YELLOW);
        // The colour is set on the Snackbar's own text view, found through the support library's
        // snackbar_text id.
        TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Checks the twelve names in a fixed order and returns the index of the first one found in the
     * string, or -1 if none is; a string holding several names gets the lowest matching index.
     */
    private int rashiIndex(String rashiName) {
        if(rashiName.contains("मेष")) {
            return 0;
        }

        if (rashiName.contains("वृषभ")) {
            return 1;
        }
        if (rashiName.contains("मिथुन") ) {
            return 2;
        }
        if (rashiName.contains("कर्क")) {
            return 3;
        }
        if (rashiName.contains("सिंह")) {
            return 4;
        }
        if (rashiName.contains("कन्या")) {
            return 5;
        }
        if (rashiName.contains("तुला")) {
            return 6;
        }
        if (rashiName.contains("वृश्चिक")) {
            return 7;
        }
        if (rashiName.contains("धनु")) {
            return 8;
        }
        if (rashiName.contains("मकर")) {
            return 9;
        }
        if (rashiName.contains("कुंभ")) {
            return 10;
        }
        if (rashiName.contains("मीन")) {
            return 11;
        }

        return -1;
    }

}
