/*
 * Shows video search results as cards, each with a thumbnail, a title and play, copy and share
 * buttons, and shows a progress row for each null entry. A scroll listener added in the
 * constructor asks the load-more listener for more once the end is within five rows. The loading
 * flag stops repeat requests until resetLoading. Null entries come only from the list the caller
 * supplies or adds, and removeLoading takes one out. Taps prepare the MainActivity and open
 * ActYouTubePlayer with the list, the index and a fromSearch flag.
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

public class SearchVideoAdapter
        extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PlaylistVedio> videos;
    private int count;
    private Typeface typeface;
    private HoroscopeCardAdapter.ShareListener shareListener;
    /**
     * Raised when a request fires and lowered only by resetLoading, which keeps scrolling from
     * asking for several pages at once.
     */
    private boolean loading;
    /**
     * With 30 results and row 24 last visible, 30 <= 24 + 5 fails, while at row 25 it holds and a
     * load starts.
     */
    private int visibleThreshold = 5;
    private int lastVisible;
    private int totalCount;

    // View Types
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    /**
     * No public setter for it appears here, so the scroll check only flips loading until one is
     * set.
     */
    private CompletionListener loadMoreListener;

    /**
     * The context must implement HoroscopeCardAdapter.ShareListener and, for taps, be the MainActivity.
     * The recycler view must use a LinearLayoutManager, or the cast below throws.
     */
    public SearchVideoAdapter(ArrayList<PlaylistVedio> videos, RecyclerView recyclerView, Context context, int count, Typeface typeface) {
        this.videos = videos;
        this.context = context;
        this.count = count;
        this.typeface = typeface;
        // The cast makes a context that lacks ShareListener fail when the adapter is built.
        shareListener = (HoroscopeCardAdapter.ShareListener) context;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // Asks for the next page once the list is scrolled close to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reaches the field through SearchVideoAdapter.this because the constructor
                // parameter of the same name would shadow it. A list installed later by setVideos
                // is then the one counted.
                totalCount = SearchVideoAdapter.this.videos.size();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                if (!loading && totalCount <= (lastVisible + visibleThreshold)) {
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onComplete();
                    }
                }
            }
        });
    }

    class SearchLoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public SearchLoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public class SearchVideoCardHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;

        public SearchVideoCardHolder(View itemView) {
            super(itemView);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.llcardView);

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    // getLayoutPosition can return NO_POSITION, which is -1, and this check keeps
                    // that from indexing videos.
                    if (position == RecyclerView.NO_POSITION) return;
                    PlaylistVedio vedio = videos.get(position);
                    // Search results carry their id in getSearchContentDetails rather than in
                    // getContentDetails.
                    String videoId = vedio.getSearchContentDetails().getVideoId();
                    playVideo(videoId, position);
                }
            });
        }
    }

    /**
     * Starts the player for the tapped result. If any step throws, including the MainActivity
     * cast, the error is logged and no activity is launched.
     */
    private void playVideo(String videoId, int position) {
        try {
            prepareVideoPlayback();
            MainActivity.isPlayerOpened = true;
            Intent intent = new Intent(context, ActYouTubePlayer.class);
            Bundle extras = new Bundle();
            // Hands over the adapter's list itself, so position indexes it directly.
            extras.putSerializable("playlist", videos);
            extras.putInt("position", position);
            // Marks the extras so the player can tell this list came from a search.
            extras.putBoolean("fromSearch", true);
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, 5100);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Builds one card for a position. Title, thumbnail and handlers are filled only once the
     * thumbnail view reports successful initialization.
     */
    private View createItemView(int position) {
        // Inflated without a parent, which is why its layout params are set by hand below.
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

            // Used for both outcomes. It gets the loader from the view's tag to release it.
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
                    // Only logged, so the card keeps no title and its buttons do nothing.
                    Log.e("", "");
                }

                @Override
                public void onInitializationSuccess(final YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    try {
                        // position was captured when the card was built, and rebinding makes a new
                        // card with the new position.
                        PlaylistVedio vedio = videos.get(position);
                        final PlaylistVedio.Snippet snippet = vedio.getSnippet();
                        tvQuestion.setText(snippet.getTitle());
                        final String videoId = vedio.getSearchContentDetails().getVideoId();
                        // Must precede setVideo, since the callbacks read the loader from this
                        // tag.
                        youTubeThumbnailView.setTag(youTubeThumbnailLoader);
                        youTubeThumbnailLoader.setVideo(videoId);
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);

                        tvAnswer.setVisibility(View.GONE);
                        // Share and copy both pass the title with a short video link to
                        // ShareListener.share, with an empty third argument.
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
                                // Looks the id up again at the captured position when play is
                                // pressed.
                                String videoId = videos.get(position).getSearchContentDetails().getVideoId();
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
                        // A missing snippet or search details lands here and leaves the card
                        // partly filled.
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
     * Runs MainActivity.prepareForVideo, records a click through AppUtils.trackEvent, sets the
     * static player flag, and clears canMuteVolume before calling restoreVolume on the speech
     * recognizer singleton. It then stops speech, ignoring any error there.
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
        // Treats a missing list as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Card holders are only created for non-null entries, as onCreateViewHolder follows
            // getItemViewType.
            if (holder instanceof SearchVideoCardHolder) {
                ((SearchVideoCardHolder) holder).cardLayout.removeAllViews();
                // A fresh card replaces the one cleared above on every bind.
                View itemView = createItemView(position);
                itemView.setId(position);
                ((SearchVideoCardHolder) holder).cardLayout.addView(itemView);
            } else {
                ((SearchLoadingHolder) holder).progressBar.setIndeterminate(true);
                // the margins below are the video card's
                return;
            }

            // The first card alone gets a top margin. The others get none, and all get equal side
            // margins and no bottom margin.
            if (position == 0) {
                LinearLayout.LayoutParams cardMarging = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardMarging.setMargins(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 8), 0);
                ((SearchVideoCardHolder) holder).cardLayout.setLayoutParams(cardMarging);

            } else {
                LinearLayout.LayoutParams cardMarging = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardMarging.setMargins(AppUtils.dpToPx(context, 8), 0, AppUtils.dpToPx(context, 8), 0);
                ((SearchVideoCardHolder) holder).cardLayout.setLayoutParams(cardMarging);
            }
        } catch (Exception e) {
            // Any failure while binding is logged rather than thrown.
            Log.i("TAG", e.getMessage().toString());
        }

    }

    /**
     * Swaps in a new list reference and redraws, leaving the loading flag unchanged.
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
        // These two are the only types getItemViewType returns, so the null return is not reached.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_card_view, parent, false);
            return new SearchVideoCardHolder(itemView);
        } else if (viewType == TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new SearchLoadingHolder(itemView);
        }
        return null;
    }

    /**
     * Lets the scroll listener fire the next load request.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Adds the results after the current entries, behind a null if one is still there, then
     * redraws everything.
     */
    public void addVideos(ArrayList<PlaylistVedio> list) {
        for (int i = 0; i < list.size(); i++) {
            videos.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    public void removeLoading() {
        // Removes only the first null, if any, and always redraws.
        videos.remove(null);
        notifyDataSetChanged();
    }
}
