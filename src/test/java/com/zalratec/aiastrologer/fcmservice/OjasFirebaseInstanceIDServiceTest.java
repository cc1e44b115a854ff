/*
 * Tests that the cloud registration service registers a Firebase token with the web-service stub
 * only once. Each topic is subscribed only once, even when the app starts again or the service
 * runs again. The register helper builds the service from an intent, starts it and waits until it
 * stops itself. startTheApp opens the splash screen and runs the registration service that the
 * splash started. The tests then count the stub's registerdevice and topicsubscription requests.
 */
package com.zalratec.aiastrologer.fcmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.SplashActivity;
import com.zalratec.aiastrologer.custompushnotification.MyCloudRegistrationService;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class OjasFirebaseInstanceIDServiceTest {
    private static final String TOPICS = "/as/topicsubscription.asp";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServiceStub stub;

    @Before
    public void startServices() throws Exception {
        stub = new WebServiceStub().start();
    }

    @After
    public void stopServices() {
        stub.stop();
    }

    /** Runs the registration service the app started, until it stops itself. */
    private void register(Intent intent) {
        MyCloudRegistrationService service = Robolectric.buildService(MyCloudRegistrationService.class, intent)
                .create().startCommand(0, 1).get();
        Wait.until(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Starts the app: the splash screen starts the registration, which then runs. */
    private void startTheApp() {
        Robolectric.setupActivity(SplashActivity.class);
        register(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theFirstTokenComesWithARefreshAndIsRegisteredOnceWithEachTopic() {
        // This preference makes the "all" topic part of the topics sent.
        AppUtils.saveStringPreference(app, "TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER", "all");
        startTheApp();
        // The first start has no token yet, so the device is not registered.
        assertEquals(0, stub.requestsTo("/as/registerdevice.asp").size());
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", refresh.getAction());
        // Running the instance-id service on the refresh intent starts the registration service
        // again. That intent is then run twice to show a second run sends nothing new.
        Robolectric.buildService(OjasFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        register(started);
        register(started);
        startTheApp();

        String token = FirebaseInstanceId.getInstance().getToken();
        // After the last app start nothing else is left queued to start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(token, stub.requestsTo("/as/registerdevice.asp").get(0).get("regid"));
        assertEquals(1, stub.requestsTo("/as/registerdevice.asp").size());
        Set<String> topics = new HashSet<String>();
        for (Map<String, String> request : stub.requestsTo(TOPICS)) {
            assertEquals(token, request.get("regid"));
            assertEquals("subscribe", request.get("action"));
            topics.add(request.get("topic"));
        }
        assertEquals(4, stub.requestsTo(TOPICS).size());
        // The four topics are "all", the language topic, the app version topic, and the Android
        // SDK level taken from Build.VERSION.
        assertEquals(new HashSet<String>(Arrays.asList("all", "language_hi", "version_1.0",
                "android_" + Build.VERSION.SDK_INT)), topics);
    }

    @Test
    public void aNewLanguageSendsOnlyItsTopic() {
        // The token is fetched first, so both registration runs below have one to send.
        FirebaseInstanceId.getInstance().getToken();
        Intent intent = new Intent(app, MyCloudRegistrationService.class);
        register(intent);
        // A language value of 0 gives the language_en topic.
        AppUtils.saveIntPreference(app, "AppLanguagePerf", 0);
        register(intent);
        assertEquals(1, stub.requestsTo("/as/registerdevice.asp").size());
        // The device stays registered once. The language change adds exactly one topic request,
        // the fifth, for language_en.
        assertEquals(5, stub.requestsTo(TOPICS).size());
        assertEquals("language_en", stub.requestsTo(TOPICS).get(4).get("topic"));
    }
}
