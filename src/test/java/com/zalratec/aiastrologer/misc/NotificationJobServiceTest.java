/*
 * Tests NotificationJobService as it is started by the hourly alarm the app sets up when it
 * starts. runAt moves the JVM's default time zone so that the local clock reads hour:30 at this
 * moment, then creates the service and delivers one start command with the given intent. Posted
 * notifications are counted through Robolectric's NotificationManager shadow, and broadcasts
 * through the application shadow. The first test rebuilds FirebaseJobManager's static state before
 * calling app.onCreate, so that the alarm is scheduled against this test's application. Every test
 * puts back the default zone it found.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {
    /**
     * Captured before any test changes it, so restoreZone can undo runAt's zone changes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the job where the local time now is hour:30. */
    private void runAt(int hour, Intent job) {
        // Minutes past UTC midnight right now: at 13:45 UTC this is 825.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // For hour 6 at 13:45 UTC: 390 - 825 = -435, and floorMod gives 1005.
        int offset = Math.floorMod(hour * 60 + 30 - utcMinute, 1440);
        // Offsets of 720 minutes or more are folded back into -12h..+12h, so 1005 becomes -435
        // minutes (UTC-7:15). SimpleTimeZone keeps no summer time, so the offset stays fixed for
        // the whole run.
        TimeZone.setDefault(new SimpleTimeZone((offset < 720 ? offset : offset - 1440) * 60000, "local"));
        // create() and then startCommand() are needed in that order; the command is what runs the
        // job's onStartJob.
        Robolectric.buildService(NotificationJobService.class, job).create().startCommand(0, 1);
    }

    @Test
    public void hourlyJobNotifiesOnceAMorningAndTellsTheMainScreen() {
        // the dispatcher still holds an earlier test's application: start as a new process does
        ReflectionHelpers.setStaticField(FirebaseJobManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseJobManager.class, "dispatcher", null);
        // The test expects onCreate to schedule the job as a repeating alarm.
        app.onCreate();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 3,600,000 ms is one hour, the repeat interval the stub driver takes from the trigger's
        // windowEnd in seconds.
        assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
        // The intent the alarm's PendingIntent would start the service with.
        Intent job = shadowOf(alarm.operation).getSavedIntent();

        runAt(6, job);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("mainactivity.finish", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // With the first notification cleared, a second run in the same morning hour must post
        // nothing. That shows the service notifies only once per morning.
        notifications.cancelAll();
        runAt(6, job);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void onlyFourToTenAmNotifies() {
        // Hours 3, 11 and 22 fall outside the window, and a null intent is accepted.
        for (int hour : new int[]{3, 11, 22}) {
            runAt(hour, null);
        }
        assertEquals(0, shadowOf(notifications).size());
        // 10:30 still notifies, so the window runs through the 10 o'clock hour.
        runAt(10, null);
        assertEquals(1, shadowOf(notifications).size());
    }
}
