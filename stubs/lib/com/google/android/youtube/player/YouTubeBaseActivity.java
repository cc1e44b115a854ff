// Stand-in for the YouTube Android Player API class YouTubeBaseActivity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that hosts YouTubePlayerView. The stand-in player keeps no state that needs the
 * activity's lifecycle, so this is a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
