// Stand-in for the YouTube Android Player API class YouTubeThumbnailLoader.
package com.google.android.youtube.player;

/** Loads a video's thumbnail into the YouTubeThumbnailView it was handed with. */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    /** Frees the loader; it reports nothing more. */
    void release();

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    /**
     * Only INTERNAL_ERROR here; the library's ErrorReason has more values.
     */
    enum ErrorReason {
        INTERNAL_ERROR
    }
}
