/*
 * Exercises ActWebView: loading the URL passed in the intent under its title, sharing the given
 * text, refreshing, taking a new link while open, and the retry button shown when offline or when
 * a load fails. Network state is faked through the ConnectivityManager shadow, and WebView
 * callbacks are invoked by hand through the WebView shadow.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ActWebViewTest {
    private static final String URL = "https://example.org/shani";
    private static final String NO_INTERNET = "No internet connection. Tap to retry";
    private ActivityController<ActWebView> controller;
    private ActWebView activity;
    private WebView web;

    private void open() {
        // The three extras the screen reads: the page to load, the toolbar title and the text to
        // share.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActWebView.class)
                .putExtra("URL", URL).putExtra("TITLE_TO_SHOW", "Shani").putExtra("TEXT_TO_SHARE", "Shani " + URL);
        controller = Robolectric.buildActivity(ActWebView.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webView);
    }

    private TextView retryButton() {
        // Reaches the retry button as the first child of the WebView's first child, which is where
        // the screen places it.
        return (TextView) ((ViewGroup) web.getChildAt(0)).getChildAt(0);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline state reaches the app.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void loadsTheLinkUnderItsTitleSharesAndRefreshes() {
        open();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("Shani", ((TextView) activity.findViewById(R.id.tvToolBarTitle)).getText().toString());
        // Mixed content must never be allowed, so an https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Reports the page as fully loaded before sharing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        activity.findViewById(R.id.imageShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share starts a chooser whose wrapped intent carries the text to share.
        assertEquals("Shani " + URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Loading another page first shows that refresh goes back to the intent's URL, not to the
        // page currently shown.
        web.loadUrl("about:blank");
        ((Toolbar) activity.findViewById(R.id.toolbar_magazine)).getMenu().performIdentifierAction(R.id.action_refresh_menu, 0);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // another link sent to the open screen
        controller.newIntent(new Intent().putExtra("URL", "https://example.org/rahu").putExtra("TITLE_TO_SHOW", "Rahu"));
        // A new intent reloads the WebView and retitles the toolbar without a new activity.
        assertEquals("https://example.org/rahu", shadowOf(web).getLastLoadedUrl());
        assertEquals("Rahu", ((TextView) activity.findViewById(R.id.tvToolBarTitle)).getText().toString());
    }

    @Test
    public void offlineShowsTheRetryButtonWhichLoadsOnceOnline() {
        setOnline(false);
        open();
        // Offline, nothing is loaded at all.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(NO_INTERNET, retryButton().getText().toString());
        setOnline(true);
        retryButton().performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadShowsWhatWentWrongOnTheRetryButton() {
        open();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        // Idled so any update posted to the main looper has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("net::ERR_NAME_NOT_RESOLVED", retryButton().getText().toString());
        setOnline(false);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", URL);
        shadowOf(Looper.getMainLooper()).idle();
        // Once offline, the fixed no-internet text replaces the error description.
        assertEquals(NO_INTERNET, retryButton().getText().toString());
    }
}
