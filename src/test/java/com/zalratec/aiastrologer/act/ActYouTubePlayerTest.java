/*
 * Robolectric tests for the YouTube player activity. The setup builds the activity with a
 * three-video playlist and a start position, then idles the main looper so the player can start.
 * Tests drive the YouTubePlayerView through clicks, a configuration change and back presses, and
 * call the activity's initialization-failure callback directly. The player() helper initializes
 * the same view again to get the YouTubePlayer it hands out. The looper is idled after each step
 * so posted work has run before anything is asserted.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.PlaylistVedio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActYouTubePlayerTest {
    /**
     * Kept beside the activity so a test can later deliver a configuration change through it.
     */
    private ActivityController<ActYouTubePlayer> controller;
    private ActYouTubePlayer activity;
    private YouTubePlayerView view;

    @Before
    public void openThePlayer() {
        // Gson accepts the unquoted names and values here, so each of the three PlaylistVedio
        // items carries only a videoId: a, b and c in that order.
        ArrayList<PlaylistVedio> list = new Gson().fromJson("[{contentDetails:{videoId:a}},{contentDetails:{videoId:b}},{contentDetails:{videoId:c}}]",
                new TypeToken<ArrayList<PlaylistVedio>>() {
                }.getType());
        // Position 1 selects the second id, "b", as the first to play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActYouTubePlayer.class).putExtra("playlist", list).putExtra("position", 1);
        // setup() takes the activity through create, start and resume, so the player view exists
        // before it is looked up.
        controller = Robolectric.buildActivity(ActYouTubePlayer.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.player);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player the view hands out, the one the activity was given. */
    private YouTubePlayer player() {
        // A one-element array lets the anonymous listener store the player, since a captured local
        // must stay effectively final.
        final YouTubePlayer[] player = new YouTubePlayer[1];
        view.initialize("", new YouTubePlayer.OnInitializedListener() {
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer p, boolean restored) {
                player[0] = p;
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
        // Running posted work lets the success callback fill the array before it is read; after a
        // failure, or with no callback, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return player[0];
    }

    @Test
    public void playsTheListFromItsPositionAndBackLeavesFullScreenFirst() {
        assertEquals("[a, b, c]", activity.videoIds.toString());
        assertEquals(1, activity.position);
        // The player reports playing, so the activity started playback from the given position
        // once initialized.
        assertTrue(player().isPlaying());
        // Each click toggles full screen: the first makes the view's height MATCH_PARENT, the
        // second restores WRAP_CONTENT.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);

        // The current configuration is copied and only its orientation changed, so turning to
        // landscape alone must put the view into full screen.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // The first back press only leaves full screen and keeps the activity; only the second one
        // finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedInitializationOffersTheYouTubeAppOrSaysWhy() {
        // A result the user cannot resolve in the YouTube app is reported in a toast that names
        // the result.
        activity.onInitializationFailure(view, YouTubeInitializationResult.INTERNAL_ERROR);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("INTERNAL_ERROR"));

        // SERVICE_MISSING raises a dialog instead; its positive button opens the store page for
        // the YouTube app.
        activity.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.youtube", store.getDataString());
        // Handing the store request's result back leaves work queued on the main looper, which the
        // assertion reads as the player being initialized again.
        shadowOf(activity).receiveResult(store, 0, null);
        assertFalse("initializing again", shadowOf(Looper.getMainLooper()).isIdle());
    }
}
