/*
 * Checks where SplashActivity routes after its delay: to PreLoginActivity with no saved login, to
 * HomeActivity with a login but no saved personal details, and to MainActivity once both are
 * saved, plus that leaving the screen holds the routing back. The main looper is advanced by
 * simulated time, so the tests run without real waiting.
 */
package com.zalratec.aiastrologer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalratec.aiastrologer.act.HomeActivity;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.act.PreLoginActivity;
import com.zalratec.aiastrologer.act.SplashActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String reached() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Three seconds of simulated time is enough for the delayed routing to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void nobodyLoggedInReachesPreLoginAfterTheDelay() {
        // Relies on each Robolectric test starting without the login saved by other tests.
        assertEquals(PreLoginActivity.class.getName(), reached());
    }

    @Test
    public void leavingTheSplashHoldsTheRoutingUntilItIsBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Stopped at one second, the screen starts nothing even after three more.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(PreLoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second null shows the routing ran once, not once per resume.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loggedInUserReachesBirthDetailsUntilTheyAreSavedThenMain() {
        AppUtils.saveLoginDetails(RuntimeEnvironment.getApplication(), "asha@example.com", "secret", "Asha", true, false);
        assertEquals(HomeActivity.class.getName(), reached());
        // An empty BeanHoroPersonalInfo is enough to change the route.
        AppUtils.saveHoroPersonalInfo(RuntimeEnvironment.getApplication(), new BeanHoroPersonalInfo());
        assertEquals(MainActivity.class.getName(), reached());
    }
}
