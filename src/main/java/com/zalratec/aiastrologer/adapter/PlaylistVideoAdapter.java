/*
 * Shows a paged list of YouTube videos as cards, each with a thumbnail, a title and play, copy and
 * share buttons. A null entry in videos stands for a loading row: getItemViewType maps it to a
 * progress-bar holder and every other entry to a card. The scroll listener added in the
 * constructor calls the load-more listener once the end is within five rows. The loading flag then
 * blocks further calls until resetLoading. A tap on a card or its play button prepares the
 * MainActivity and opens ActYouTubePlayer with the playlist and the tapped index.
 */
package com.zalratec.aiastrologer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.ActYouTubePlayer;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.PlaylistVedio;
import com.zalratec.aiastrologer.interfaces.CompletionListener;
import com.zalratec.aiastrologer.misc.SpeechRecognizerManager;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.ArrayList;

public class PlaylistVideoAdapter
        extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Types
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;

    private Context context;
    private ArrayList<PlaylistVedio> videos;
    private int count;
    private Typeface typeface;
    private HoroscopeCardAdapter.ShareListener shareListener;
    /**
     * Set when a load-more request fires and cleared only by resetLoading, so the scroll listener
     * asks for one page at a time.
     */
    private boolean loading;
    private CompletionListener loadMoreListener;
    /**
     * Sets how close to the end a load starts. With 20 videos and row 15 last visible, 20 <= 15 +
     * 5 fires it, while row 14 gives 20 <= 19 and does not.
     */
    private int visibleThreshold = 5;
    private int lastVisible;
    /**
     * Refreshed from videos.size() on each scroll, so it counts a loading row if one is present.
     */
    private int totalCount;

    /**
     * The context must implement HoroscopeCardAdapter.ShareListener and, for taps, be the MainActivity.
     * The recycler view must use a LinearLayoutManager, or the cast below throws.
     */
    public PlaylistVideoAdapter(ArrayList<PlaylistVedio> videos, RecyclerView recyclerView, Context context, int count, Typeface typeface) {
        this.videos = videos;
        this.context = context;
        this.count = count;
        this.typeface = typeface;
        // Because of this cast, a context without ShareListener fails at construction rather than
        // on the first share tap.
        shareListener = (HoroscopeCardAdapter.ShareListener) context;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // Asks for the next page once the list is scrolled close to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The field is named through the outer instance because the constructor parameter
                // videos would shadow it. This way a list swapped in by setVideos is the one
                // measured.
                totalCount = PlaylistVideoAdapter.this.videos.size();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                if (!loading && totalCount <= (lastVisible + visibleThreshold)) {
                    loading = true;
                    if (loadMoreListener != null) {
                        // The flag flips even when no listener is set, so nothing fires again
                        // until resetLoading.
                        loadMoreListener.onComplete();
                    }
                }
            }
        });
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class VideoCardHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;

        public VideoCardHolder(View itemView) {
            super(itemView);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.llcardView);

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The NO_POSITION check keeps -1 from reaching videos.get when a row is tapped
                    // during removal or relayout.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    PlaylistVedio vedio = videos.get(position);
                    String videoId = vedio.getContentDetails().getVideoId();
                    playVideo(videoId, position);
                }
            });
        }
    }

    /**
     * Opens ActYouTubePlayer for a tapped video. Any exception is caught and logged, and the
     * player is then not opened. This includes a context that is not an Activity or MainActivity.
     */
    private void playVideo(String videoId, int position) {
        try {
            prepareVideoPlayback();
            MainActivity.isPlayerOpened = true;
            Intent intent = new Intent(context, ActYouTubePlayer.class);
            Bundle extras = new Bundle();
            // A copy, so that dropping the loading row for the player leaves the adapter's own
            // list as it is.
            ArrayList<PlaylistVedio> playlist = new ArrayList<PlaylistVedio>(videos);
            // the loading row of a page being fetched is no video
            playlist.remove(null);
            extras.putSerializable("playlist", playlist);
            // showLoading appends its null at the end, so removing it leaves the indices of the
            // videos before it unchanged.
            extras.putInt("position", position);
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, 5100);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }


    /**
     * Builds a full card for one position each time it is called. The child views are found at
     * once, but the title, thumbnail and button handlers are set only in the thumbnail view's
     * initialization callback.
     */
    private View createItemView(int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lay_youtube, null, false);
        try {
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            YouTubeThumbnailView thumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_thumbnail);

            TextView tvQuestion = (TextView) itemView.findViewById(R.id.question_text);
            TextView tvAnswer = (TextView) itemView.findViewById(R.id.answer_text);
            ImageView play = (ImageView) itemView.findViewById(R.id.imagePlay);
            ImageView copy = (ImageView) itemView.findViewById(R.id.imageCopy);
            ImageView share = (ImageView) itemView.findViewById(R.id.imageShare);
            tvQuestion.setTypeface(typeface);

            // Serves both outcomes of the load. It finds the loader through the view's tag, which
            // onInitializationSuccess sets before the load starts.
            final YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                    Log.e("", "");
                    // A loader loads one thumbnail; it is released once that has loaded or failed.
                    ((YouTubeThumbnailLoader) thumbnailView.getTag()).release();
                }

                @Override
                public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String s) {
                    Log.e("", "");
                    ((YouTubeThumbnailLoader) thumbnailView.getTag()).release();
                }
            };

            String key = AppUtils.getStringPref(context, "AstroSage_New_Key", "");
            thumbnailView.initialize(key, new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationFailure(final YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult errorReason) {
                    // On failure the card keeps its inflated state, with no title and with play,
                    // copy and share unwired.
                    Log.e("", "");
                }

                @Override
                public void onInitializationSuccess(final YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    try {
                        // position was fixed when this card was built. Each bind builds a new
                        // card, so a rebound row carries its new position.
                        PlaylistVedio vedio = videos.get(position);
                        final PlaylistVedio.Snippet snippet = vedio.getSnippet();
                        tvQuestion.setText(snippet.getTitle());
                        final String videoId = vedio.getContentDetails().getVideoId();
                        // Set before setVideo, because both thumbnail callbacks read the loader
                        // back from the tag to release it.
                        youTubeThumbnailView.setTag(youTubeThumbnailLoader);
                        youTubeThumbnailLoader.setVideo(videoId);
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);

                        tvAnswer.setVisibility(View.GONE);
                        // Share and copy make the same text, the title followed by a short video
                        // link, and pass it to ShareListener.share with an empty third argument.
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String text = snippet.getTitle() + " - https://youtu.be/" + videoId;
                                shareListener.share(view, text, "");
                            }
                        });

                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String videoId = videos.get(position).getContentDetails().getVideoId();
                                playVideo(videoId, position);
                            }
                        });

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String text = snippet.getTitle() + " - https://youtu.be/" + videoId;
                                shareListener.share(view, text, "");
                            }
                        });
                    } catch (Exception e) {
                        // A missing snippet or content details ends up here and is only logged,
                        // which leaves the card partly filled.
                        Log.i("Error>>", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.i("", e.getMessage());
        }
        return itemView;
    }

    /**
     * Readies the app for playback through MainActivity.prepareForVideo, an AppUtils.trackEvent
     * call, the static player-open flag, and the speech recognizer singleton. On the singleton it
     * clears canMuteVolume and calls restoreVolume. stopSpeaking errors are ignored, but the first
     * cast throws unless the context is the MainActivity.
     */
    private void prepareVideoPlayback() {
        ((MainActivity) context).prepareForVideo();
        AppUtils.trackEvent(context, "EVENT", "YOUTUBE_VIDEO_CLICK", null, "item_click");
        MainActivity.isPlayerOpened = true;
        SpeechRecognizerManager.getInstance().canMuteVolume = false;
        SpeechRecognizerManager.getInstance().restoreVolume();
        try {
            ((MainActivity) context).stopSpeaking();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Holder types follow getItemViewType, so a card holder is only bound to a non-null
            // entry.
            if (holder instanceof VideoCardHolder) {
                ((VideoCardHolder) holder).cardLayout.removeAllViews();
                // The old card is removed above and a new one is built, so a recycled holder never
                // shows two cards.
                View itemView = createItemView(position);
                itemView.setId(position);
                ((VideoCardHolder) holder).cardLayout.addView(itemView);
            } else {
                ((LoadingHolder) holder).progressBar.setIndeterminate(true);
                // the margins below are the video card's
                return;
            }

            // Only the first card gets a top margin. Every card gets the same left and right
            // margins and none at the bottom, so the cards stack with no gap between them.
            if (position == 0) {
                LinearLayout.LayoutParams cardMarging = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardMarging.setMargins(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 8), 0);
                ((VideoCardHolder) holder).cardLayout.setLayoutParams(cardMarging);

            } else {
                LinearLayout.LayoutParams cardMarging = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardMarging.setMargins(AppUtils.dpToPx(context, 8), 0, AppUtils.dpToPx(context, 8), 0);
                ((VideoCardHolder) holder).cardLayout.setLayoutParams(cardMarging);
            }
        } catch (Exception e) {
            // Errors from building or laying out a card are logged, so one bad entry does not stop
            // the list from binding.
            Log.i("TAG", e.getMessage().toString());
        }

    }

    /**
     * Called by the scroll listener when the end draws near. After a load, resetLoading must run
     * before another request can fire.
     */
    public void setLoadMoreListener(CompletionListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Replaces the list reference but leaves the loading flag as it is.
     */
    public void setVideos(ArrayList<PlaylistVedio> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row
        return videos.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two types, so the final null return is not reached.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_card_view, parent, false);
            return new VideoCardHolder(itemView);
        } else if (viewType == TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingHolder(itemView);
        }
        return null;
    }

    /**
     * Re-arms the scroll trigger, so the next scroll that meets the threshold calls the listener
     * again.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Appends the page after whatever is present, so a loading row that has not been removed first
     * stays in the middle.
     */
    public void addVideos(ArrayList<PlaylistVedio> list) {
        for (int i = 0; i < list.size(); i++) {
            videos.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * The appended null is drawn by getItemViewType as the progress row at the end.
     */
    public void showLoading() {
        videos.add(null);
        notifyDataSetChanged();
    }

    public void removeLoading() {
        // ArrayList.remove(Object) drops only the first null. With no null present the list is
        // unchanged, but it is still redrawn.
        videos.remove(null);
        notifyDataSetChanged();
    }
}
