/*
 * Checks that once the splash screen has finished starting up, the tag manager container's
 * launch_count value rises by one on every read, and that mod_value then reads 2.
 */
package com.zalratec.aiastrologer.macros;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.android.gms.tagmanager.Container;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.SplashActivity;
import com.zalratec.aiastrologer.tagmanager.ContainerHolderSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMacroRegistrarTest {

    @Test
    public void launchedContainerCountsLaunchesAndTakesTheModulus() {
        Robolectric.setupActivity(SplashActivity.class);
        // Blocks until the default shared preferences hold the expected value, which the test
        // treats as the sign that splash startup has run; reading the container before that would
        // race the startup work.
        Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getAll().containsValue("placeholder-key"));
        Container container = ContainerHolderSingleton.getContainerHolder().getContainer();
        // Each getString on launch_count advances the count, so the same key reads 1 and then 2;
        // any added read would shift both expected values.
        assertEquals("1", container.getString("launch_count"));
        assertEquals("2", container.getString("launch_count"));
        assertEquals("2", container.getString("mod_value"));
    }
}
