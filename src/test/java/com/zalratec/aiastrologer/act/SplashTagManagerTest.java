package com.zalratec.aiastrologer.act;

import android.preference.PreferenceManager;

import com.zalratec.aiastrologer.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTagManagerTest {

    @Test
    public void launchStoresTheKeyReadFromTheContainer() {
        Robolectric.setupActivity(SplashActivity.class);
        Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getAll().containsValue("placeholder-key"));
    }
}
