// Stand-in for the job dispatcher's GooglePlayDriver: schedules a job as an AlarmManager alarm that starts its service.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    /**
     * One alarm per tag, replacing the one before, at the window start; a recurring job repeats
     * every window end.
     */
    void schedule(Job job) {
        PendingIntent operation = PendingIntent.getService(context, job.getTag().hashCode(),
                new Intent(context, job.getService()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The library's driver schedules through Google Play services; this stub uses AlarmManager
        // alarms instead.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = System.currentTimeMillis() + job.getTrigger().windowStart * 1000L;
        if (job.isRecurring()) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start, job.getTrigger().windowEnd * 1000L, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, start, operation);
        }
    }
}
