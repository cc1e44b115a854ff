/*
 * Plays a list of YouTube videos taken from a serialized playlist in the intent, and switches the
 * player between inline and full-screen layouts. onCreate reads the start position, the fromSearch
 * flag and the playlist, collects one video id per entry, then initializes the player view with a
 * key from preferences. When the player reports success, onInitializationSuccess registers this
 * activity as its full-screen, state and playlist listener and loads the ids from the start
 * position. The player reports full-screen changes to onFullscreen, which records them and resizes
 * the view. Rotations in onConfigurationChanged ask the player to enter or leave full screen, and
 * back leaves full screen before closing.
 */
package com.zalratec.aiastrologer.act;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.PlaylistVedio;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.ArrayList;

public class ActYouTubePlayer extends ActYouTubeBase implements android.support.v7.app.AppCompatCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener
{
    // orientation requested when the toggle is checked
    private static final int fullscreenOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Follows the player's onFullscreen reports. onBackPressed also clears it directly.
     */
    private boolean fullscreen;
    private YouTubePlayerView playerView;
    /**
     * Index in videoIds of the first video to play. A missing extra gives 0.
     */
    int position;
    ArrayList<String> videoIds;
    private YouTubePlayer youTubePlayer;
    private String apiKey;
    /**
     * The last configuration seen. It is replayed in onInitializationSuccess so that a rotation
     * before the player is ready still takes effect.
     */
    private Configuration configuration;
    /**
     * Chooses which details object of each playlist entry supplies the video id.
     */
    boolean fromSearch;
    public int index = 0;

    /**
     * This is the rule updateLayout follows, not the device orientation. onFullscreen sets it to
     * portrait when full screen and to landscape otherwise.
     */
    int orientation = Configuration.ORIENTATION_LANDSCAPE;


    /**
     * Sticky immersive mode hides the status and navigation bars. A swipe shows them only briefly.
     */
    private void enterImmersiveMode(final View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void exitImmersiveMode(final View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Full screen fills the parent. Otherwise the portrait rule gives width 0 with weight 1, and
     * the landscape rule gives full width with weight 0. For example, leaving full screen sets the
     * landscape rule, which gives MATCH_PARENT by WRAP_CONTENT with weight 0.
     */
    private void updateLayout() {
        // The cast requires the player view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
        if (fullscreen) {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            enterImmersiveMode(getWindow().getDecorView());
        } else {
            exitImmersiveMode(getWindow().getDecorView());
            float weight = 0.0f;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = 0;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                weight = 1;
            } else {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.weight = weight;
        }
    }

    @Override
    public android.support.v7.view.ActionMode onWindowStartingSupportActionMode(android.support.v7.view.ActionMode.Callback callback) {
        // Returning null leaves the action mode to the default handling.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode mode) {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        // With the custom-layout flag, the player does not resize itself on full screen. The
        // activity does it through onFullscreen and updateLayout.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.setPlayerStateChangeListener(this);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        youTubePlayer.setPlaylistEventListener(this);
        // A restored player keeps its own playlist and position, so videos are loaded only on a
        // fresh start, from position at 0 ms.
        if (!wasRestored) {
            player.loadVideos(videoIds, position, 0);
        }
        // Applies a rotation that arrived while the player was still initializing.
        if (configuration != null) {
            onConfigurationChanged(configuration);
        }
        final YouTubePlayer.PlaybackEventListener listener = new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onSeekTo(int newPositionMillis) {
                // When a seek ends while playback is running, play is called again.
                if (player.isPlaying()) {
                    player.play();
                }
            }

            @Override
            public void onBuffering(boolean b) {
            }

            @Override
            public void onPlaying() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onStopped() {
            }
        };
        youTubePlayer.setPlaybackEventListener(listener);
    }

    @Override
    public void onLoaded(String videoId) {
        // Each loaded video starts at once, without waiting for a tap.
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // For example, onFullscreen(true) sets the portrait rule, and onFullscreen(false) sets the
        // landscape rule.
        orientation = fullscreen ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        updateLayout();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode) {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onPrevious() {
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onPlaylistEnded() {
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only tells the player to leave full screen, and the activity stays
        // open.
        if (fullscreen) {
            fullscreen = false;
            youTubePlayer.setFullscreen(false);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Reads the current flags and changes only the always-full-screen-in-landscape flag, so
        // other flags survive.
        int flags = youTubePlayer.getFullscreenControlFlags();
        // the flag is set while checked and cleared otherwise
        if (b) {
            // Checked locks the screen to fullscreenOrientation. Unchecked returns to
            // sensor-driven rotation.
            setRequestedOrientation(ActYouTubePlayer.fullscreenOrientation);
            flags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            flags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        youTubePlayer.setFullscreenControlFlags(flags);
    }

    @Override
    public void onClick(final View view) {
        // Asks the player to switch full screen. The new state comes back through onFullscreen.
        youTubePlayer.setFullscreen(!fullscreen);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape passes true and portrait passes false to youTubePlayer.setFullscreen, while other
        // orientations pass nothing. updateLayout runs in every case.
        if (configuration != null) {
            this.configuration = configuration;
            // Turning to landscape asks for full screen, and turning to portrait asks to leave it.
            // Both are skipped while the player is still null.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(true);
                }
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(false);
                }
            }
        }
        updateLayout();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The extras and the "playlist" entry are read without checks, so both must be present.
        final Bundle extras = this.getIntent().getExtras();
        this.setContentView(R.layout.youtube_player_lay);
        this.position = extras.getInt("position");
        fromSearch = extras.getBoolean("fromSearch",false) ;
        videoIds = new ArrayList<String>();
        // Reads the player key from preferences, with an empty default.
        apiKey = AppUtils.getStringPref(this, "AstroSage_New_Key", "");
        // Each element is cast to PlaylistVedio. Search results use getSearchContentDetails, and
        // other entries use getContentDetails.
        ArrayList  playlist = (ArrayList) extras.getSerializable("playlist");
        for(int i=0;i<playlist.size();i++){
            if(fromSearch){
                videoIds.add(((PlaylistVedio) playlist.get(i)).getSearchContentDetails().getVideoId());
            }else{
                videoIds.add(((PlaylistVedio)playlist.get(i)).getContentDetails().getVideoId());
            }

        }
        this.playerView = (YouTubePlayerView)this.findViewById(R.id.player);
        // Initialization is asynchronous. Playback setup continues in onInitializationSuccess.
        this.playerView.initialize(this.apiKey, this);
    }
}
