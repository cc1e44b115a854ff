/*
 * Subclasses supply the provider through getYouTubePlayerProvider and handle successful
 * initialization themselves. This class covers only the failure side. The retry reads the key from
 * the AstroSage_New_Key preference, the same one MainActivity uses for its YouTube Data API
 * requests.
 */
package com.zalratec.aiastrologer.act;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.zalratec.aiastrologer.utils.AppUtils;

/**
 * Recovers from a failed player initialization. A user-recoverable error shows the player's error
 * dialog, and the user's return from it initializes the provider again with the saved key; any
 * other error is shown in a toast.
 */
public abstract class ActYouTubeBase extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Ties the error dialog to its return in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /** The view or fragment whose player is initialized again after recovery. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "Error initializing the YouTube player: " + errorReason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The retry runs whatever the result code is, so leaving the dialog by any route
        // initializes the provider again.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize(AppUtils.getStringPref(this, "AstroSage_New_Key", ""), this);
        }
    }
}
