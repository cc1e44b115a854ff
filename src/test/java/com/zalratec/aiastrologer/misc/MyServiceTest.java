/*
 * Drives the voice assistant end to end. MainActivity starts MyService, which asks for the
 * microphone through an RxPermissions request activity and listens through SpeechManager and the
 * platform SpeechRecognizer, shadowed here. Tests feed recognition results through hear and then
 * check the ListeningDialog fragment, the greeting broadcast, the question posted to the stub's
 * /prediction endpoint, the spoken answer and the card added to the recycler. Static state in
 * MyService, MainActivity and the speech singletons outlives a single test, so setUp resets it and
 * saves a known profile, and tearDown shuts the speech manager down.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.PermissionRequestActivity;
import com.voice.speech.SpeechManager;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServiceStub web;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private ServiceController<MyService> service;

    @Before
    public void setUp() throws Exception {
        web = new WebServiceStub().start();
        // greeted and isDialogOpen are static and outlive a test, so they are reset to give every
        // test the same starting point.
        MyService.greeted = false;
        MainActivity.isDialogOpen = false;
        SpeechRecognizerManager.getInstance().clearInstance();
        BeanHoroPersonalInfo info = new BeanHoroPersonalInfo();
        info.setName("Asha");
        info.getDateTime().setDay(3);
        AppUtils.saveHoroPersonalInfo(app, info);
        AppUtils.saveIntPreference(app, "MoonDegree", 0);
    }

    @After
    public void tearDown() {
        web.stop();
        // getInstance can be null here, because a device without recognition shuts speech down, as
        // the last test shows.
        if (SpeechManager.getInstance() != null) SpeechManager.getInstance().shutdown();
    }

    /** A fresh install, on a device with a recognition service or not; the user grants the microphone or not. */
    private void start(boolean recognizer, boolean granted) {
        // Registering a resolver for the RecognitionService interface makes the device appear to
        // have speech recognition; passing false skips this and exercises the path with no
        // recognizer.
        if (recognizer) {
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "com.example.recognizer";
            info.serviceInfo.name = "com.example.recognizer.Service";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        }
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // The intent MainActivity used to start MyService is captured and handed to buildService,
        // so the service runs with exactly what the activity sent.
        service = Robolectric.buildService(MyService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // The microphone request appears as a started PermissionRequestActivity; setting it up
        // lets the test read which permission was asked for and answer it.
        Activity request = Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // Granting on the shadow before delivering the result keeps the system permission state
        // consistent with the result array passed next.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // A finishing request activity shows that the result was consumed.
        assertTrue(request.isFinishing());
    }

    private void hear(String text, boolean partial) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // In these tests, partial results only update the dialog's live text, while final results
        // trigger the greeting, commands and questions; idling afterwards runs the main-thread
        // work posted in response.
        if (partial) recognizer.triggerOnPartialResults(bundle);
        else recognizer.triggerOnResults(bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog() {
        // Returns null once the fragment has been dismissed and removed, which several tests
        // assert.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ListeningDialog");
    }

    private String language() {
        // Reads the language extra of the most recent recognizer start, so it reflects whichever
        // session began last.
        Intent intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        return intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    @Test
    public void greetingOpensTheDialogThenTheQuestionIsShownLiveAskedAndAnswered() {
        start(true, true);
        // With no language preference stored, the first session listens in Hindi.
        assertEquals("hi", language());
        hear("namaste pandit ji", false);
        assertTrue(dialog().getDialog().isShowing());
        Set<String> heardBy = new HashSet<>();
        // Only broadcasts with the display action are collected, and their package must be the
        // app's own, which limits the greeting broadcast to this app.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.websmithing.broadcasttest.displayevent".equals(sent.getAction())) heardBy.add(sent.getPackage());
        }
        assertEquals(Collections.singleton(app.getPackageName()), heardBy);
        hear("मेरा भाग्यशाली", true);
        assertEquals("मेरा भाग्यशाली", ((TextView) dialog().getView().findViewById(R.id.text)).getText().toString());
        hear("मेरा भाग्यशाली अंक क्या है", false);
        // The one-second idle lets the dialog close after the final question is heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(dialog());
        // Waits until the prediction request and the spoken reply have completed.
        Wait.until(() -> !main.isBusy());
        assertEquals("मेरा भाग्यशाली अंक क्या है", web.requestsTo("/prediction").get(0).get("question"));
        String answer = "आपका भाग्यशाली अंक 3 है।";
        assertEquals(answer, shadowOf(MainActivity.speaker).getLastSpokenText());
        // A further 100 ms lets the answer card be added and laid out, so position 0 can be looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        RecyclerView cards = main.findViewById(R.id.card_recycler);
        cards.getLayoutManager().findViewByPosition(0).findViewsWithText(found, answer, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    @Test
    public void greetingWithTheQuestionAsksItWithoutTheGreetingAndHindiIsNoHi() {
        start(true, true);
        // A bare "hindi" is not treated as the "hi" greeting, so no dialog opens.
        hear("hindi", false);
        assertNull(dialog());
        hear("नमस्ते पंडित जी मेरी राशि क्या है", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Wait.until(() -> !web.requestsTo("/prediction").isEmpty() && !main.isBusy());
        // When a greeting and a question come in one phrase, the greeting is stripped and only the
        // rest is posted as the question.
        assertEquals("मेरी राशि क्या है", web.requestsTo("/prediction").get(0).get("question"));
    }

    @Test
    public void stopPhraseAndTheDialogsBackCloseTheDialog() {
        start(true, true);
        hear("namaste", false);
        // After five seconds of silence with the dialog open, the suggested-questions panel
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        View questions = dialog().getView().findViewById(R.id.question_layout);
        assertEquals(View.VISIBLE, questions.getVisibility());
        TextView first = questions.findViewById(R.id.ques1);
        assertEquals("जानिए आप पंडितजी से क्या-क्या पूछ सकते हैं", first.getText().toString());
        // the mic goes back to listening; the questions come back once, four on
        dialog().getView().findViewById(R.id.dialogMikebutton).performClick();
        assertEquals(View.GONE, questions.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        String fifth = "वास्तु शास्त्र से जानें सफलता का रास्ता";
        // The ques1 view found earlier is reused, so its text shows the rotation moving on after
        // the mic click and another five seconds.
        assertEquals(fifth, first.getText().toString());
        // "stop" closes the dialog; the unchanged text after five more seconds shows the rotation
        // has stopped too, and greeted stays false.
        hear("stop", false);
        assertNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(fifth, first.getText().toString());
        assertFalse(MyService.greeted);
        // "hello" reopens the dialog; the dialog's own back press must also close it without
        // leaving greeted set.
        hear("hello", false);
        dialog().getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        assertFalse(MyService.greeted);
    }

    @Test
    public void changeLanguagePhraseClosesTheDialogAndTheNextSessionIsInEnglish() {
        start(true, true);
        hear("namaste pandit ji", false);
        hear("change language", false);
        assertNull(dialog());
        // "change language" stores 0 under AppLanguagePerf; the default of 1 only makes sure the
        // key was actually written.
        assertEquals(0, AppUtils.getIntPreference(app, "AppLanguagePerf", 1));
        // MainActivity.getActivity no longer returns this instance after the language change.
        assertNotSame(main, MainActivity.getActivity());
        // A second start command with startId 2, followed by a no-match error ending the current
        // session, starts listening again, now in en.
        service.startCommand(0, 2);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("en", language());
    }

    @Test
    public void aVideoAnswerPlaysWithTheMutedVolumeRestored() {
        start(true, true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Finishing the utterance with id "answer" mutes the music stream from 7 to 0, which is
        // the state the video path must undo.
        shadowOf(MainActivity.speaker).getUtteranceProgressListener().onDone("answer");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        hear("namaste pandit ji पूजा का वीडियो दिखाओ", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Wait.until(() -> !main.isBusy());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The volume saved before muting, 7, is back by the time the video opens.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        String video = shadowOf(main).getNextStartedActivity().getDataString();
        // The started activity's data must be a watch URL on the video site, and not the one URL
        // excluded on the next line.
        assertTrue(video.startsWith("https://www.youtube.com/watch?v="));
        assertNotEquals("https://www.youtube.com/watch?v=AiXVg38pSpw", video);
    }

    @Test
    public void offlineTheDialogShowsTheConnectionErrorAndOkLeavesASnackbarAndListening() {
        start(true, true);
        // A null active network makes the app see the device as offline when the greeting is
        // heard.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        hear("namaste pandit ji", false);
        View error = dialog().getView().findViewById(R.id.internet_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // OK closes the dialog and leaves a snackbar with the connection message and a RETRY
        // action; listening continues, since the next greeting reopens the dialog.
        error.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        TextView snackbar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.internet_status1), snackbar.getText().toString());
        assertEquals("RETRY", ((TextView) main.findViewById(android.support.design.R.id.snackbar_action)).getText().toString());
        hear("namaste pandit ji", false);
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void leavingTheScreenEndsListeningWhenTheSessionEnds() {
        start(true, true);
        // Pausing the screen and then ending the session with a timeout error must leave the
        // speech manager not listening, rather than starting a new session.
        screen.pause();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertFalse(SpeechManager.getInstance().isListening());
    }

    @Test
    public void removedTaskSchedulesTheServicesRestart() {
        start(true, true);
        // onTaskRemoved with a null intent must schedule an alarm whose PendingIntent targets
        // MyService.
        service.get().onTaskRemoved(null);
        boolean restart = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // |= keeps restart true once any scheduled alarm matches, whatever other alarms are
            // also scheduled.
            restart |= MyService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(restart);
    }

    @Test
    public void refusedMicrophoneKeepsTheServiceFromListening() {
        start(true, false);
        // When the microphone is refused, nothing listens and no SpeechRecognizer is ever created.
        assertFalse(SpeechManager.getInstance().isListening());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void deviceWithoutRecognitionShutsSpeechDown() {
        start(false, true);
        // Without a recognition service the SpeechManager singleton is cleared, which is why
        // tearDown checks for null.
        assertNull(SpeechManager.getInstance());
    }
}
