/*
 * Keeps a speech recognizer listening in an unbound started service and turns what it hears into
 * broadcasts for the app's screen. onStartCommand sets up SpeechManager with a locale from the
 * saved language preference and registers this service as its command listener and delegate. Once
 * RECORD_AUDIO is granted, it resumes listening; a pronounced command restarts listening the same
 * way. Partial and final results pass through onPartialResults and onResults, which share the
 * static greeted and ignoreResults flags and send one reused intent carrying isOpenDialog, msg and
 * isUpdate extras.
 */
package com.zalratec.aiastrologer.misc;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.voice.speech.DebugData;
import com.voice.speech.ListeningDisabledException;
import com.voice.speech.RecognitionUnavailableException;
import com.voice.speech.SpeechDelegate;
import com.voice.speech.SpeechManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyService extends Service implements SpeechManager.CommandListener, SpeechDelegate {
    /**
     * Set to this in onCreate. It is the delegate handed to startListening and the context for
     * permission requests made from recognizer callbacks.
     */
    private MyService serviceContext;
    /**
     * Set on every start command. onDestroy clears it only while it still points at this instance.
     */
    public static SpeechDelegate speechListener;
    /**
     * Created in onCreate on the main thread. It runs the delayed result broadcasts, and onDestroy
     * drops whatever is still queued.
     */
    Handler handler;
    Intent broadcastIntent;
    /**
     * Set when a greeting is heard. While it is true, every partial and final result is sent as a
     * dialog update. A stop or language phrase clears it, and so does any non-empty response from
     * broadcastResults.
     */
    public static boolean greeted=false;
    /**
     * While true, heard text is sent blank. onResults clears it on the next final result while
     * greeted, and onPartialResults clears it on an empty partial.
     */
    public static boolean ignoreResults=false;

    /**
     * Takes the RECORD_AUDIO grant after a command is pronounced; a denial does nothing. It
     * differs from resumeListening only in calling prepareListening before starting.
     */
    private void startListening(Boolean isGranted) {
        if (isGranted) {
            try {
                // The preference defaults to false, so an unset flag counts as not visible. In
                // that case any active session is stopped and the service ends itself rather than
                // listen in the background.
                if (AppUtils.getBooleanPreference(this, "isMAinActivityVisible", false) && !MainActivity.listeningOffInBackground) {
                    SpeechManager.getInstance().prepareListening();
                    SpeechManager.getInstance().startListening(null, serviceContext);
                }
                else {
                    try {
                        if (SpeechManager.getInstance() != null) {
                            if (SpeechManager.getInstance().isListening()) {
                                SpeechManager.getInstance().stopListening();
                            }
                        }
                        if (AppUtils.isServiceRunning(MyService.class, this)) {
                            this.stopSelf();
                        }

                    } catch (Exception ex) {
                        DebugData.error("MyService 6 - " + ex.getMessage());

                    }

                }
            } catch (RecognitionUnavailableException speechError) {
                // An unavailable recognizer shuts the manager down entirely. A disabled-listening
                // error below is only logged and leaves the manager set up.
                DebugData.error("MyService 7 - " + speechError.getMessage());
                shutDownSpeech();
            } catch (ListeningDisabledException listenError) {
                DebugData.error("MyService 8 - " + listenError.getMessage());
            }
        }
    }

    /**
     * Errors are logged and swallowed, so callers such as onDestroy always go on to their next
     * step.
     */
    private void shutDownSpeech() {
        try {
            if (SpeechManager.getInstance() != null) {
              SpeechManager.getInstance().shutdown();
                DebugData.debug("MyService 4.1 - shutDownSpeech");
                DebugData.error("MyService 4.1 - shutDownSpeech");
            }
        } catch (Exception ex) {
            DebugData.error("MyService 4.1 - " + ex.getMessage());
        }
    }

    /**
     * Called from onStartCommand with the permission result. It uses the same visibility gate as
     * startListening but starts without preparing first.
     */
    private void resumeListening(Boolean isGranted) {
        if (isGranted) {
            try {
                if (AppUtils.getBooleanPreference(this, "isMAinActivityVisible", false) && !MainActivity.listeningOffInBackground) {
                    SpeechManager.getInstance().startListening(null, serviceContext);
                }
                else {
                    try {
                        if (SpeechManager.getInstance() != null) {
                            if (SpeechManager.getInstance().isListening()) {
                                SpeechManager.getInstance().stopListening();
                            }
                        }
                        if (AppUtils.isServiceRunning(MyService.class, this)) {
                            this.stopSelf();
                        }

                    } catch (Exception ex) {
                        DebugData.error("MyService 2 - " + ex.getMessage());
                    }

                }
            } catch (RecognitionUnavailableException speechError) {
                DebugData.error("MyService 3 - " + speechError.getMessage());
                shutDownSpeech();
            } catch (ListeningDisabledException listenError) {
                DebugData.error("MyService 4 - " + listenError.getMessage());

            }
        }
    }

    /**
     * Runs one second after a final result while greeted, and sends nothing for a null or empty
     * list or an empty first candidate. A first candidate holding a phrase also listed among the
     * stop commands in onResults is forwarded raw before the response text is built.
     */
    private void broadcastResults(List<String> results) {
        if (null != results && !results.isEmpty() && results.get(0) != null && !results.get(0).isEmpty()) {
            String finalString = AppUtils.getResponseText(results, false);
            if (results.get(0).contains("रुक जाओ")) {
                broadcastIntent.putExtra("isOpenDialog", false);
                broadcastIntent.putExtra("msg", results.get(0));
                broadcastIntent.putExtra("isUpdate", false);
                sendBroadcast(broadcastIntent);
            }

            if(!finalString.isEmpty())
            {
                // Cleared before the check below, so a "please wait" response ends the greeted
                // state without sending anything.
                greeted = false;
                if (!finalString.equals("please wait")) {
                    broadcastIntent.putExtra("isOpenDialog", false);
                    broadcastIntent.putExtra("msg", finalString);
                    broadcastIntent.putExtra("isUpdate", false);
                    sendBroadcast(broadcastIntent);
                }

            }
        }
    }

    /**
     * Binding is not offered; the service is driven only by start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        // One intent is reused for every broadcast. Each send sets all three extras, so no value
        // carries over from an earlier send. Only this app receives it: it carries what was heard.
        broadcastIntent = new Intent("com.websmithing.broadcasttest.displayevent").setPackage(getPackageName());
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Setup runs again on every start command. A preference value of 1, which is also the
            // default, picks Hindi; any other value picks English.
            SpeechManager.init(this);
            if (AppUtils.getIntPreference(this, "AppLanguagePerf", 1) == 1) {
                SpeechManager.getInstance().setLocale(new Locale("hi"));
            } else {
                SpeechManager.getInstance().setLocale(new Locale("en"));
            }
            speechListener = this;

            SpeechManager.getInstance().setCommandListener(this);
            // Permission is requested only when not already listening, so repeated start commands
            // leave an active session alone.
            if (!SpeechManager.getInstance().isListening()) {
                // Tells RxJava 1 not to use its sun.misc.Unsafe-based internals; it must be set
                // before RxJava first reads it.
                System.setProperty("rx.unsafe-disable", "True");

               RxPermissions.getInstance(this)
                       .request(Manifest.permission.RECORD_AUDIO)
                       .subscribe(isGranted -> {
                   resumeListening(isGranted);
                });
            }
        } catch (Exception ex) {
            // Any setup failure is only logged, and START_STICKY is still returned.
            DebugData.error("MyService 1 - " + ex.getMessage());
            ex.printStackTrace();

        }


        // Asks the system to recreate the service after it is killed, which runs this setup again.
        // The intent is not read, so the null intent of a restart is fine.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A stopped service leaves no pending result, delegate or recognizer behind; the next start
        // command makes them again.
        handler.removeCallbacksAndMessages(null);
        if (speechListener == this) speechListener = null;
        shutDownSpeech();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                MyService.class);
        // A random request code keeps this one-shot pending intent from matching an earlier one.
        int requestCode = new Random().nextInt();
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), requestCode, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        // The trigger time of 1000 is milliseconds since boot and so already past, which makes the
        // alarm fire right away.
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        assert alarmService != null;
        // Schedules a restart of this service once its task is removed
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Speech-start, RMS and string-result callbacks take no action; only partial and bundle
     * results are used.
     */
    @Override
    public void onSpeechStarted() {

    }

    /**
     * The first candidate is the raw text. The phrase checks run as greeting, then stop, then
     * language change, and only the first match acts. If greeted afterwards, the full list goes to
     * broadcastResults one second later, unless ignoreResults was set, in which case the flag is
     * cleared instead.
     */
    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> matches = bundle
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        List<String> results = matches;

        String rawMsg=matches.get(0);
        if(ignoreResults)
        {
            rawMsg="";
        }

        // This runs before the phrase checks. A stop phrase heard while greeted is first sent as
        // an update, then as the stop broadcast.
        if(greeted)
        {
            broadcastIntent.putExtra("isOpenDialog", true);
            broadcastIntent.putExtra("msg", rawMsg);
            broadcastIntent.putExtra("isUpdate", true);
            sendBroadcast(broadcastIntent);
        }

        // A greeting opens the dialog; a stop or language phrase closes it
        if (AppUtils.containsPhrase(results, "namaste pandit ji") ||
                AppUtils.containsPhrase(results, "नमस्ते पंडित जी") ||
                AppUtils.containsPhrase(results, "hello") ||
                AppUtils.containsPhrase(results, "hi") ||
                AppUtils.containsPhrase(results, "हेलो")||
                AppUtils.containsPhrase(results, "हाय")||
                AppUtils.containsPhrase(results, "नमस्ते")||
                AppUtils.containsPhrase(results, "namaste")||
                AppUtils.containsPhrase(results, "पंडित जी")||
                AppUtils.containsPhrase(results, "नमस्कार")||
                AppUtils.containsPhrase(results, "नमस्कार पंडित जी")||
                AppUtils.containsPhrase(results, "namaskar")) {
            // Setting greeted here makes the delayed broadcastResults below run for this same
            // result.
            greeted=true;
            broadcastIntent.putExtra("isOpenDialog", true);
            broadcastIntent.putExtra("msg", "");
            broadcastIntent.putExtra("isUpdate", false);
            sendBroadcast(broadcastIntent);
        }

       else  if (AppUtils.containsPhrase(results, "रुक जाओ पंडित जी")||

                     AppUtils.containsPhrase(results, "ruk jaao pandit ji")||
                AppUtils.containsPhrase(results, "stop pandit ji")||
                AppUtils.containsPhrase(results, "रुक जाओ")||
                AppUtils.containsPhrase(results, "पंडित जी बंद करो")||
                AppUtils.containsPhrase(results, "रुक जाओ")||
                AppUtils.containsPhrase(results, "\u0938\u094d\u091f\u0949\u092a")||
                AppUtils.containsPhrase(results, "रुको")||
                AppUtils.containsPhrase(results, "\u0938\u094d\u091f\u0949\u092a \u0907\u091f")||
                AppUtils.containsPhrase(results, "stop")||
                AppUtils.containsPhrase(results, "stop it")||
                AppUtils.containsPhrase(results, "stop it pandit ji")){
                // The dialog closes with msg "stop". Because greeted is now false, no delayed
                // response follows.
                greeted=false;
            broadcastIntent.putExtra("isOpenDialog", false);
            broadcastIntent.putExtra("msg", "stop");
            broadcastIntent.putExtra("isUpdate", false);
            sendBroadcast(broadcastIntent);

        }

        else  if (AppUtils.containsPhrase(results, "भाषा अंग्रेजी में बदलें")||

                        AppUtils.containsPhrase(results, "Change language to Hindi")||
                        AppUtils.containsPhrase(results, "Change language")||
                        AppUtils.containsPhrase(results, "भाषा बदलें")||
                        AppUtils.containsPhrase(results, "चेंज लैंग्वेज टू इंग्लिश")

                ){
            // Sends the same "stop" broadcast before the candidates go to AppUtils.changeLanguage.
            greeted=false;
            broadcastIntent.putExtra("isOpenDialog", false);
            broadcastIntent.putExtra("msg", "stop");
            broadcastIntent.putExtra("isUpdate", false);
            sendBroadcast(broadcastIntent);
            AppUtils.changeLanguage(results);

        }


        if (greeted) {

            if (!ignoreResults) {
                // Runs on the main-thread handler; onDestroy removes the task if it has not run
                // yet.
                handler.postDelayed(new Runnable() {
                                        public void run() {
                                            broadcastResults(results);
                                        }
                                    }
                        , 1000);
            }
            else
            {
                // An ignored final result uses up the flag, so the next result is handled
                // normally.
                ignoreResults=false;
            }
        }
    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onSpeechResult(String s) {

    }

    /**
     * Each candidate is logged and, while greeted, sent as its own update. For example, with
     * ignoreResults true and partials "" then "abc", the empty one clears the flag and is sent
     * empty, and "abc" is then sent as is.
     */
    @Override
    public void onPartialResults(List<String> list) {
        for (String name : list) {
            Log.d("Result1", name + "");
            String rawMsg=name;
            // While ignoring, partial text is blanked until an empty result arrives
            if(ignoreResults)
            {
               if(name.isEmpty())
               {
                   ignoreResults=false;

               }
               else {
                   rawMsg="";
               }

            }

            if(greeted)
            {
                broadcastIntent.putExtra("isOpenDialog", true);
                broadcastIntent.putExtra("msg", rawMsg);
                broadcastIntent.putExtra("isUpdate", true);
                sendBroadcast(broadcastIntent);
            }
        }


    }

    @Override
    public void onSpecifiedCommandPronounced(String s) {

        DebugData.debug("onSpecifiedCommandPronounced - " + s);
        try {
            if (SpeechManager.getInstance() != null) {
                DebugData.debug("onSpecifiedCommandPronounced isListening - " + SpeechManager.getInstance().isListening());
                DebugData.debug("onSpecifiedCommandPronounced listeningOffInBackground- " + MainActivity.listeningOffInBackground);
              DebugData.debug("---------------");
                if (!SpeechManager.getInstance().isListening()) {
                    RxPermissions.getInstance(serviceContext)
                            .request(Manifest.permission.RECORD_AUDIO)
                            .subscribe(isGranted -> {
                                        startListening(isGranted);
                            });


                }
            } else {
                DebugData.debug("onSpecifiedCommandPronounced isListening - Null");
            }

        } catch (Exception e) {
            DebugData.error("MyService 5 - " + e.getMessage());

        }
    }


}
