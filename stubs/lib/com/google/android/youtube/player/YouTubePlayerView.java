// Stand-in for the YouTube Android Player API class YouTubePlayerView.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * The player's view. It decodes no video: it shows a black area, and its player reports to the
 * app's listeners, posted to the main thread, as a player that loads and plays at once would. The
 * whole view is the full-screen control: a tap toggles full screen through the app's listener.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;

    /**
     * Any context is accepted; the library's view throws unless it is created in a
     * YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.setFullscreen(!player.fullscreen);
                }
            }
        });
    }

    /** Succeeds later on the main thread, giving this view's one player. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and success is always reported with wasRestored false; the library
        // may report failure instead, as when the YouTube app is missing.
        if (player == null) {
            player = new Player();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        /**
         * The flags are only stored and read back; the library uses them to manage orientation and
         * system UI in full screen.
         */
        private int fullscreenControlFlags;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing, fullscreen;

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
            fullscreenControlFlags |= controlFlag;
        }

        @Override
        public int getFullscreenControlFlags() {
            return fullscreenControlFlags;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            fullscreenControlFlags = controlFlags;
        }

        /** The view draws no controls, so the style changes nothing. */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        /** The player stays on the video it was given, so there is no playlist event to report. */
        @Override
        public void setPlaylistEventListener(PlaylistEventListener listener) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        /** Reports onLoading, then onLoaded with the id at startIndex; playback waits for play(). */
        @Override
        public void loadVideos(List<String> videoIds, int startIndex, int timeMillis) {
            // timeMillis is ignored and nothing plays until play(); the library's loadVideos
            // starts playback itself.
            final String id = videoIds.get(startIndex);
            videoId = id;
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoaded(id);
                    }
                }
            });
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            this.fullscreen = fullscreen;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                }
            });
        }

        /** With a video loaded and not playing: playing, then onVideoStarted and onPlaying. */
        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
