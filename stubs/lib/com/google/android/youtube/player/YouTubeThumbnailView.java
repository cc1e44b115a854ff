// Stand-in for the YouTube Android Player API class YouTubeThumbnailView.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for a video's thumbnail. Its loader fetches nothing: it shows a plain grey
 * placeholder and reports the video as loaded, posted to the main thread.
 */
public class YouTubeThumbnailView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Succeeds later on the main thread, giving a loader for this view. */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        // The key is ignored and success is always reported; the library may report failure
        // instead, as when the YouTube app is missing.
        final Loader loader = new Loader();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult errorReason);
    }

    private final class Loader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener listener;

        /**
         * The listener is read when the result is reported, so one set just after this call is
         * told. A null id is reported as an error.
         */
        @Override
        public void setVideo(final String videoId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoId == null) {
                        if (listener != null) {
                            listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.INTERNAL_ERROR);
                        }
                        return;
                    }
                    setImageDrawable(new ColorDrawable(Color.DKGRAY));
                    if (listener != null) {
                        listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                    }
                }
            });
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            listener = null;
        }
    }
}
