package com.zalratec.aiastrologer.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.custompushnotification.MyCloudRegistrationService;
import com.zalratec.aiastrologer.tagmanager.ContainerHolderSingleton;
import com.zalratec.aiastrologer.macros.CustomMacroRegistrar;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.concurrent.TimeUnit;

/**
 * Launcher screen. It loads the Tag Manager container in the background, starts push registration,
 * and after a fixed delay routes to one of three screens.
 */
public class SplashActivity extends Activity {
    Handler handler; // Handler used to start the next activity after a
    // fixed delay


    private void initTagManager() {
        try {
            TagManager tagManager = TagManager.getInstance(SplashActivity.this);

            tagManager.setVerboseLoggingEnabled(true);

            // With a timeout, setResultCallback calls back after at most 2000 ms, whether or not
            // loading has finished.
            tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX", R.raw.binary_file).setResultCallback(
                    new ResultCallback<ContainerHolder>() {
                        @Override
                        public void onResult(ContainerHolder containerHolder) {
                            try {
                                // The holder is stored before the check below, so it stays
                                // reachable even when the callback returns early.
                                ContainerHolderSingleton.setContainerHolder(containerHolder);
                                Container container = containerHolder.getContainer();

                                if (!containerHolder.getStatus().isSuccess()) {
                                    return;
                                }
                                ContainerHolderSingleton.setContainerHolder(containerHolder);
                                CustomMacroRegistrar.registerMacros(container);
                                containerHolder
                                        .setContainerAvailableListener(new CustomMacroRegistrar());
                                // Runs only when the check above passes. The container value is
                                // saved to preferences under the same key name.
                                storeApiKey();
                            } catch (Exception e) {
                            }
                        }
                    }, 2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
    }

    public void storeApiKey() {
        try {
            if (ContainerHolderSingleton.getContainerHolder() != null) {
                ContainerHolderSingleton.getContainerHolder().refresh();
                String youTubeApiKey = ContainerHolderSingleton.getContainerHolder().getContainer()
                        .getString("AstroSage_New_Key");
                AppUtils.saveStringPreference(this, "AstroSage_New_Key", youTubeApiKey);
            }
        } catch (Exception e) {
        }
    }


    /**
     * onCreate : called when the Starting activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Tag Manager setup runs off the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                initTagManager();
                return null;
            }


        }.execute(null, null, null);


    } // end of onCreate method

    /**
     * This method is the overridden method which is called when the activity is
     * started visible to the user but before it's brought into the foreground.
     * It sets the handler to fire after a fixed, defined delay.
     */
    @Override
    protected void onStart() {
        // onStart runs every time the activity becomes visible, so the service start and the
        // delayed routing are posted again each time; onStop removes a routing not yet run.
        super.onStart();

        //code for Custom Push Notification
        startService(new Intent(this, MyCloudRegistrationService.class));

        // set up a Handler (on the App's UI thread) so that
        // it handles events after a certain delay, rather than immediately.

        handler = new Handler();
        // Routing: a user who is not logged in goes to PreLoginActivity. A logged-in user with no
        // saved birth details goes to HomeActivity; one with saved details goes to MainActivity.
        // The 3000 ms delay does not wait for the Tag Manager callback, so the key may not be
        // saved yet when this runs.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = null;
                if (AppUtils.isUserLoggedIn(SplashActivity.this)) {
                    if (AppUtils.getHoroPersonalInfo(SplashActivity.this) == null) {
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    }else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, PreLoginActivity.class);
                }
                startActivity(intent);
                finish();


            }
        }, 3000);


    } // end of onStart method

    @Override
    protected void onStop() {
        super.onStop();
        // The routing waits for the next start, which posts it again.
        handler.removeCallbacksAndMessages(null);
    }
} // end of SplashActivity class
