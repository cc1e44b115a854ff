// Stand-in for the YouTube Android Player API class YouTubeInitializationResult.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Why a player or thumbnail view failed to initialize. The stand-in views never fail. */
public enum YouTubeInitializationResult {
    /** The YouTube app is missing; the user can install it. */
    SERVICE_MISSING,
    /**
     * This stub has only two values; the library's enum also has SUCCESS and further error kinds,
     * several of which are user-recoverable.
     */
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog whose button opens the YouTube app's store page for a result with requestCode,
     * so the activity can initialize again when the user returns.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is needed to play this video (" + name() + ").")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube"));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .create();
    }
}
