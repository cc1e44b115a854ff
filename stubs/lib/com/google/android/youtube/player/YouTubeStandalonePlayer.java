// Stand-in for the YouTube Android Player API class YouTubeStandalonePlayer.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Builds intents that play a video in the YouTube app. */
public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /** A VIEW intent on the video's watch URL, with the key and options as extras. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        // A browser may take this URL; the library's intent starts the YouTube app's player.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        intent.putExtra("developer_key", developerKey);
        intent.putExtra("start_time_millis", timeMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightboxMode);
        return intent;
    }
}
