/*
 * Verifies that tapping the start button on the pre-login screen sends an event hit to the
 * application's app tracker. A local web service stub runs meanwhile so the registration request
 * that the tap triggers gets an answer. The test waits for both the next activity and that request
 * before it reads the tracker's first sent hit.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.PreLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AstroCardsApplicationTest {

    @Test
    public void aTappedButtonIsSentToTheAppTracker() throws Exception {
        WebServiceStub stub = new WebServiceStub().start();
        try {
            PreLoginActivity screen = Robolectric.setupActivity(PreLoginActivity.class);
            screen.findViewById(R.id.using_ai_astrologer).performClick();
            // Waiting on both conditions means the click handler's whole path has run. The stub is
            // stopped in finally so that a timeout still releases it.
            Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null
                    && !stub.requestsTo("/as/registerlanguage.asp").isEmpty());
        } finally {
            stub.stop();
        }
        // get(0) assumes the tap's event is the first hit the tracker sent during this test.
        Map<String, String> hit = ((AstroCardsApplication) RuntimeEnvironment.getApplication())
                .getTracker(AstroCardsApplication.TrackerName.APP_TRACKER).getSentHits().get(0);
        assertEquals("EVENT", hit.get("category"));
        assertEquals("START_WITH_AI", hit.get("action"));
    }
}
