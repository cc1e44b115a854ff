/*
 * Entry screen for users who are not yet signed in: it shows a tab pager, a language toggle and
 * two ways to start. Tapping the language title flips the stored preference and restarts the
 * screen, and a local broadcast received while the activity is started restarts it the same way.
 * Either start button first calls syncLanguage, which registers the chosen language and moves the
 * device's topic subscription in the background. The device-only path runs SignUpTask, which posts
 * the device id and key, stores the returned login and, depending on the result code, opens
 * HomeActivity or MainActivity; the account path hands over to ActLoginAndSignIn.
 */
package com.zalratec.aiastrologer.act;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.adapter.SectionPagerAdapter;
import com.zalratec.aiastrologer.bean.BeanDateTime;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanPlace;
import com.zalratec.aiastrologer.custompushnotification.LanguageReceiver;
import com.zalratec.aiastrologer.custompushnotification.LanguageRegistrar;
import com.zalratec.aiastrologer.misc.AstroCardsApplication;
import com.zalratec.aiastrologer.misc.GetProfileInfoService;
import com.zalratec.aiastrologer.misc.ProgressWaitDialog;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreLoginActivity extends LanguageActivity {

    private static String[] permissionGroups = {Manifest.permission_group.LOCATION, Manifest.permission_group.MICROPHONE};
    ViewPager viewPager;
    private TextView languageTitle;
    /**
     * selectedLanguage and otherLanguage are set together in syncLanguage and always hold opposite
     * values, 1 and 0 or 0 and 1.
     */
    private int selectedLanguage = 1; // selected app language
    private int otherLanguage = 0;// opposite of the selected language
    private BroadcastReceiver languageReceiver = null;

    /**
     * Passes the app name as the title that LanguageActivity sets in onCreate.
     */
    public PreLoginActivity() {
        super(R.string.app_name);
    }

    /**
     * this method is used to parse birth details
     */
    private BeanHoroPersonalInfo parseHoroInfo(JSONObject object) {
        // Each numeric field is read with optString, which yields an empty string for a missing
        // key, then parsed; the first failure jumps to the empty catch, so the bean keeps only the
        // fields set before it. Date, place and DST are attached last, so they are present only
        // when every field parsed; for example, a missing "Kphn" leaves chart id, name, gender and
        // ayanamsa set but no date, place or DST.
        BeanHoroPersonalInfo beanHoroPersonalInfo = new BeanHoroPersonalInfo();

        try {
            BeanDateTime beanDateTime = new BeanDateTime();
            BeanPlace beanPlace = new BeanPlace();
            beanHoroPersonalInfo.setOnlineChartId(object.optString("ChartId"));
            beanHoroPersonalInfo.setName(object.optString("PersonName"));
            beanHoroPersonalInfo.setGender(object.optString("Sex"));
            beanHoroPersonalInfo.setAyanIndex(Integer.parseInt(object.optString("Ayanamsa")));
            beanHoroPersonalInfo.setHoraryNumber(Integer
                    .parseInt(object.optString("Kphn")));
            beanDateTime.setDay(Integer.parseInt(object.optString("Day")));
            // Stored zero-based: a "Month" of "3" becomes 2.
            beanDateTime.setMonth(Integer.parseInt(object.optString("Month")) - 1);
            beanDateTime.setYear(Integer.parseInt(object.optString("Year")));
            beanDateTime.setHour(Integer.parseInt(object.optString("HourOfBirth")));
            beanDateTime.setMin(Integer.parseInt(object.optString("MinsOfBirth")));
            beanDateTime.setSecond(Integer
                    .parseInt(object.optString("SecOfBirth")));

            beanPlace.setCityName(object.optString("Place"));
            beanPlace.setLongDeg(object.optString("LongDeg"));
            beanPlace.setLongMin(object.optString("LongMins"));
            beanPlace.setLongDir(object.optString("LongEW"));
            beanPlace.setLatDeg(object.optString("LatDeg"));
            beanPlace.setLatMin(object.optString("LatMins"));
            beanPlace.setLatDir(object.optString("LatNS"));
            // Parsed as a float, so fractional offsets such as "5.5" are kept.
            beanPlace.setTimeZoneValue(Float.parseFloat(object
                    .optString("TimeZone")));

            beanHoroPersonalInfo.setDST(Integer.parseInt(object
                    .optString("Dst")));
            beanHoroPersonalInfo.setDateTime(beanDateTime);
            beanHoroPersonalInfo.setPlace(beanPlace);
        } catch (Exception e) {

        }

        return beanHoroPersonalInfo;
    } // end of method parseHoroInfo

    /*
     * restarts this activity so that a changed language takes effect
     */
    private void restartActivity() {
        // Starts a fresh instance and finishes this one, so onCreate reads the new preference and
        // reloads fonts and texts.
        Intent intent = new Intent(this, PreLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * shows the language that a tap on the title switches to
     */
    private void showLanguageTitle() {
        // Reads the static language that LanguageActivity.onCreate loads before this runs:
        // language 0 shows the Hindi string and any other value the English one.
        if (language == 0) {
            languageTitle.setText(getResources().getString(R.string.hindi));
        } else {
            languageTitle.setText(getResources().getString(R.string.english));
        }
    }

    /**
     * sets up view pager
     */

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Passing true keeps the tabs rebuilt when the adapter's content changes.
        tabLayout.setupWithViewPager(viewPager, true);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The TabLayout's first child holds the tab views; each tab gets a 5-pixel right
            // margin and a new layout pass so the gap is applied.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(0, 0, 5, 0);
            tab.requestLayout();
        }
    }

    private void syncLanguage() {
        // Read before the task starts and captured as final for the background work.
        final String regId = AppUtils.getRegistrationId(getApplicationContext());
        selectedLanguage = AppUtils.getIntPreference(this, "AppLanguagePerf", 1);
        // Derives the opposite value: a preference of 1 gives other 0, and anything else gives
        // other 1, so a preference of 0 gives selected 0 and other 1.
        otherLanguage = 1;
        if (selectedLanguage == 1) {
            otherLanguage = 0;
        }

        LanguageRegistrar languageRegistrar = new LanguageRegistrar();
        // Registers the selected language with the registration id and device id before the topic
        // change is queued.
        languageRegistrar.registerLanguage(getApplicationContext(), regId, selectedLanguage, AppUtils.getDeviceId(getApplicationContext()));
        AppUtils.saveStringPreference(AstroCardsApplication.getAppContext(), "LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "");

        AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Unsubscribe and subscribe sit in separate try blocks so a failure leaving the
                // old topic does not stop joining the new one; both are skipped when the
                // registration id is empty. With selected 0, the topic for 1 is left and the topic
                // for 0 joined.
                try {
                    if (!regId.equals("")) {
                        String topic = AppUtils.getLanguageTopic(otherLanguage);
                        AppUtils.unsubscribeFromTopic(regId, topic, AstroCardsApplication.getAppContext());
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage().toString());
                }
                try {
                    if (!regId.equals("")) {
                        String topic = AppUtils.getLanguageTopic(selectedLanguage);
                        AppUtils.subscribeToTopic(regId, topic, AstroCardsApplication.getAppContext());
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage().toString());
                }
                return null;
            }
        };
        // Runs off the main thread and the caller goes on at once, so navigation may happen before
        // the subscription finishes.
        mRegisterTask.execute(null, null, null);

    }

    private void registerLanguageReceiver() {
        // A broadcast on languageDeepLinkAction restarts this screen in the same way
        // restartActivity does.
        languageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent intent1 = new Intent(PreLoginActivity.this, PreLoginActivity.class);
                startActivity(intent1);
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter(LanguageReceiver.languageDeepLinkAction);
        // Registered in onStart and removed in onStop, so the restart only happens while the
        // activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(languageReceiver, intentFilter);
    }

    private void unregisterLanguageReceiver() {
        if (languageReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(languageReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_pogin_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        LinearLayout searchViewContainer = (LinearLayout) findViewById(R.id.searchview_container);
        toolbar.setVisibility(View.VISIBLE);
        searchViewContainer.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Button useAIAstrologer = (Button) findViewById(R.id.using_ai_astrologer);
        TextView loginWithAccountView = (TextView) findViewById(R.id.login_with_astrosage_id);
        AppUtils.getDeviceId(this);
        languageTitle = (TextView) findViewById(R.id.tvChangeLanguageTitle);
        languageTitle.setVisibility(View.VISIBLE);
        languageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the saved preference: 0 becomes 1 and any other value becomes 0; the
                // restart then applies it.
                if (language == 0) {
                    AppUtils.saveIntPreference(PreLoginActivity.this, "AppLanguagePerf", 1);
                } else {
                    AppUtils.saveIntPreference(PreLoginActivity.this, "AppLanguagePerf", 0);
                }
                restartActivity();
            }
        });
        showLanguageTitle();
        useAIAstrologer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the device-only path in the field inherited from LanguageActivity.
                loginWithAccount = false;
                AppUtils.trackEvent(PreLoginActivity.this, "EVENT",
                        "START_WITH_AI", null, "item_click");
                // The language is synced before the network check, so it runs even when no
                // connection is available and the sign-up is not attempted.
                syncLanguage();
                if (AppUtils.isNetworkAvailable(PreLoginActivity.this)) {
                    new SignUpTask().execute();
                } else {
                    AppUtils.showNoInternetMessage(getApplicationContext(), findViewById(android.R.id.content));
                }
            }
        });
        setupViewPager();
        loginWithAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the account path and hands over to the login screen, finishing this one so
                // Back does not return here.
                loginWithAccount = true;
                AppUtils.trackEvent(PreLoginActivity.this, "EVENT", "START_WITH_ASTROSAGE_ID", null, "item_click");
                syncLanguage();
                Intent intent = new Intent(PreLoginActivity.this, ActLoginAndSignIn.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerLanguageReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterLanguageReceiver();
    }


    /**
     * This class signs up the device on the server
     */
    private class SignUpTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute whatever the outcome.
         */
        ProgressWaitDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses regularFont, which LanguageActivity.onCreate loads before any click can start
            // this task.
            loadingDialog = new ProgressWaitDialog(PreLoginActivity.this, regularFont);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when building or sending the request throws, which onPostExecute handles
            // the same way as an empty reply.
            String responseString = null;
            try {
                AppUtils.getApiKey(PreLoginActivity.this);
                Map<String, String> dataToSend = new HashMap<String, String>();
                // The device id is the sign-up identity and is saved again with the returned
                // password in onPostExecute.
                dataToSend.put("deviceid", AppUtils.getDeviceId(PreLoginActivity.this));
                dataToSend.put("key", AppUtils.getApiKey(PreLoginActivity.this));
                String postURL = "https://api.example/as/usersignupV5.asp";
                responseString = HttpRequestHelper.sendPostRequest(postURL,
                        dataToSend);
            } catch (Exception ex) {
                Log.i("", ex.getMessage().toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismissed before parsing, so the dialog closes even if the reply is null, empty or
            // malformed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response != null && !response.isEmpty()) {
                    JSONArray inputArray = new JSONArray(response);
                    Intent intent = null;
                    // The first array element carries the result code and password; for code 3 the
                    // second carries the birth details read by parseHoroInfo.
                    String result = ((JSONObject) inputArray.get(0)).optString("Result");

                    if (result != null) {
                        // Codes 1 and 5 save the login and open HomeActivity; code 3 also stores
                        // the parsed birth details, opens MainActivity and starts
                        // GetProfileInfoService; any other code shows a toast and stays here.
                        if (result.equals("1")) {
                            String password = ((JSONObject) inputArray.get(0)).optString("UserPassword");
                            AppUtils.saveLoginDetails(PreLoginActivity.this, AppUtils.getDeviceId(PreLoginActivity.this), password, "", true, true);
                            intent = new Intent(PreLoginActivity.this, HomeActivity.class);
                        } else if (result.equals("3")) {
                            String password = ((JSONObject) inputArray.get(0)).optString("UserPassword");
                            AppUtils.saveLoginDetails(PreLoginActivity.this, AppUtils.getDeviceId(PreLoginActivity.this), password, "", true, true);
                            AppUtils.saveHoroPersonalInfo(PreLoginActivity.this, parseHoroInfo(inputArray.getJSONObject(1)));
                            intent = new Intent(PreLoginActivity.this, MainActivity.class);

                            Intent i = new Intent(PreLoginActivity.this, GetProfileInfoService.class);
                            startService(i);

                        } else if (result.equals("5")) {
                            String password = ((JSONObject) inputArray.get(0)).optString("UserPassword");
                            AppUtils.saveLoginDetails(PreLoginActivity.this, AppUtils.getDeviceId(PreLoginActivity.this), password, "", true, true);
                            intent = new Intent(PreLoginActivity.this, HomeActivity.class);
                        } else {
                            Toast.makeText(PreLoginActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                        // Set only for a recognised code, so the screen is finished only when
                        // sign-up succeeded.
                        if (intent != null) {
                            startActivity(intent);
                            finish();
                        }

                    }

                }
            } catch (Exception ex) {
                // Any parse failure, such as a reply that is not an array or a missing second
                // element for code 3, is logged and leaves the user on this screen.
                Log.i("", ex.getMessage().toString());
            }
        }
    }
}
