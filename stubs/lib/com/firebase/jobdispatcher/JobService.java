// Stand-in for the job dispatcher's JobService: a Service that runs onStartJob each time its alarm starts it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** Runs on the main thread; false means the job is done and the service stops. */
    public abstract boolean onStartJob(JobParameters job);

    /** Never called by this stand-in: nothing stops a running job early. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning true keeps the service running; the library ends such a job through
        // jobFinished, which this stub lacks.
        if (!onStartJob(new JobParameters())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
