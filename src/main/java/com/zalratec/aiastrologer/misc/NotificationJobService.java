/*
 * Posts one daily reminder notification that opens the main activity, and records the day it was
 * sent. onStartJob compares the stored day of month with today, and in the early-morning window
 * calls showNotification and then saveDate, in that order. Every run returns false, so the job
 * ends when the method returns.
 */
package com.zalratec.aiastrologer.misc;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.libojassoft.android.constants.LibConstants;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.Calendar;

public class NotificationJobService extends JobService {
    int language;
    /**
     * Returns 0 when nothing is saved. Days of the month run from 1 to 31, so the first run inside
     * the window always notifies.
     */
    public static  int getSavedDate(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        return sp.getInt("saveddate", 0);
    }

    /**
     * commit writes the day synchronously, before onStartJob returns.
     */
    private void saveDate(Context c,int date){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putInt("saveddate", date);
        editor.commit();
    }

    @SuppressLint("NewApi")
    private void showNotification(Context c){
        Intent i = new Intent(c, MainActivity.class);
        // The request code is the current time cut to an int. With FLAG_ONE_SHOT, the pending
        // intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_ONE_SHOT);
        Bitmap largeIcon = BitmapFactory.decodeResource(c.getResources(), R.mipmap.appicon);

        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(c)
                .setContentTitle(c.getResources().getString(R.string.notification_heading))
                .setContentText(c.getResources().getString(R.string.notification_content))

                .setSmallIcon(R.drawable.transparent_logo)
                .setLargeIcon(largeIcon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setChannelId(LibConstants.NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true);


        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android 8. Creating an existing channel again keeps the
        // settings it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(LibConstants.NOTIFICATION_CHANNEL_ID, "bhrigoonotification", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // The fixed id 1 replaces any earlier reminder still on screen.
        mNotificationManager.notify(1, mNotification.build());

        // Sent after the notification is posted, to whatever receivers listen for the action
        // mainactivity.finish.
        Intent intent = new Intent();
        intent.setAction("mainactivity.finish");
        sendBroadcast(intent);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        try {
            Calendar calendar = Calendar.getInstance();
            // HOUR runs from 0 to 11, so AM_PM is checked too. Hours 4 to 10 in AM cover 4:00 to
            // 10:59.
            int hours = calendar.get(Calendar.HOUR);
            int savedDate = getSavedDate(this);
            int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

            language = AppUtils.getIntPreference(this, "AppLanguagePerf", 1);
            AppUtils.getTypeface(getApplicationContext(), language, "Medium");
            int amPm = calendar.get(Calendar.AM_PM);
            // Notify at most once a day, between 4 and 10 AM
            if (savedDate != todayDay && amPm == Calendar.AM && (hours >= 4 && hours <= 10)) {

                showNotification(this);
                saveDate(this,todayDay);
            }
        } catch (Exception e) {
            Log.i("", e.getMessage());
        }
        // No work is left running, so the job finishes without jobFinished. onStopJob's false asks
        // for no reschedule.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
