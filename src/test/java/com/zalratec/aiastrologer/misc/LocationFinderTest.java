/*
 * Tests LocationFinder's fallback path. The timer is cancelled and its LastKnownLocationTask is
 * run by hand, as if no live location had arrived in time, and then a late GPS location is
 * simulated. The callback must fire exactly once: with the newer of the two providers' last known
 * locations, or with null when neither has one. The late update must not cause a second call.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = app.getSystemService(LocationManager.class);
    /**
     * Records every callback invocation, null included, so the asserts can check both the count
     * and the value.
     */
    private final List<Location> found = new ArrayList<>();

    /**
     * Builds a Location that has only a provider and a time; the times used below differ so that
     * one provider's location is clearly newer.
     */
    private static Location fix(String provider, long time) {
        Location location = new Location(provider);
        location.setTime(time);
        return location;
    }

    /** Starts locating, lets the fallback run as if no live fix came in time, then sends a late one. */
    private void fallBackThenHearALateFix() {
        LocationFinder finder = new LocationFinder();
        finder.startLocating(app, new LocationFinder.LocationCallback() {
            @Override
            public void onLocationFound(Location loc) {
                found.add(loc);
            }
        });
        // Cancelling the timer keeps its scheduled run from firing, so the fallback task runs
        // exactly once, synchronously, on the next line.
        finder.timer.cancel();
        // The finder.new syntax is needed because LastKnownLocationTask is an inner class bound to
        // this finder.
        finder.new LastKnownLocationTask().run();
        // The GPS update at time 3000 comes after the fallback has already reported; idling
        // delivers it, so any extra callback would show up in found.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 3000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFallbackReportsOnceWhetherBothProvidersHaveAFixOrNeither() {
        // Permission is granted and both providers are enabled, but no last known locations exist
        // yet, so the fallback can only report null, once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fallBackThenHearALateFix();
        assertEquals(Arrays.asList((Location) null), found);

        found.clear();
        Location network = fix(LocationManager.NETWORK_PROVIDER, 2000);
        // GPS was last known at 1000 and network at 2000, so the newer network location is the one
        // expected.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        fallBackThenHearALateFix();
        assertEquals(Arrays.asList(network), found);
    }
}
