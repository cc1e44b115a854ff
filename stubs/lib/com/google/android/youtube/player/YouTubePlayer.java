// Stand-in for the YouTube Android Player API class YouTubePlayer.
package com.google.android.youtube.player;

import java.util.List;

/**
 * A player handed to OnInitializedListener.onInitializationSuccess. Its listeners are called on
 * the main thread.
 */
public interface YouTubePlayer {

    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    void addFullscreenControlFlag(int controlFlag);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int controlFlags);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** Loads videoIds and cues the one at startIndex at timeMillis. */
    void loadVideos(List<String> videoIds, int startIndex, int timeMillis);

    void setFullscreen(boolean fullscreen);

    void play();

    boolean isPlaying();

    /** Something a player can be asked from, such as YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * Only INTERNAL_ERROR exists here; the library's ErrorReason has many more values, such as
     * NETWORK_ERROR.
     */
    enum ErrorReason {
        INTERNAL_ERROR
    }

    /**
     * Only DEFAULT exists here; the library also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle {
        DEFAULT
    }
}
