/*
 * Supplies the horoscope feed's RecyclerView. Each position holds a numeric card type in
 * cardTypeIds, and on every bind createCard builds a fresh view for that id, which bindCard puts
 * into the holder's container. The static questions list runs parallel to cardTypeIds, so a card
 * at position i reads its question, answer and link from questions at index i. Adding, moving and
 * swiping cards update both lists together. Speech, video, snackbars and stored dasha and remedy
 * data all come through the hosting MainActivity, which the context must be, and sharing goes
 * through the ShareListener the context must also implement.
 */
package com.zalratec.aiastrologer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.ActWebView;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.AajKaPanchangModel;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanHoroscopeRemedies;
import com.zalratec.aiastrologer.bean.QuestionDetail;
import com.zalratec.aiastrologer.itemtouch.ItemSelectionListener;
import com.zalratec.aiastrologer.itemtouch.ItemTouchListener;
import com.zalratec.aiastrologer.misc.PanchangBuilder;
import com.zalratec.aiastrologer.misc.SpeechRecognizerManager;
import com.zalratec.aiastrologer.rashifal.PanchangCard;
import com.zalratec.aiastrologer.rashifal.RashifalCard;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HoroscopeCardAdapter extends RecyclerView.Adapter<HoroscopeCardAdapter.CardViewHolder> implements ItemTouchListener {
    /**
     * Static, so every adapter instance shares it, and each constructor call replaces it with an
     * empty list. Entries added by the add*Card methods go in at index 0, next to their card type,
     * which keeps question i paired with card i.
     */
    static ArrayList<QuestionDetail> questions;
    /**
     * Position of the card whose play button was tapped last. The play handlers compare it with
     * playingPosition to decide whether a tap starts or stops speech.
     */
    public static int clickedPosition;
    /**
     * Position of the card whose text is being spoken, or -1 when none is. It is static so that a
     * tap on one card can see that another card already holds the speech.
     */
    public static int playingPosition = -1;
    /**
     * Set by the add*Card methods. The next buildQuestionCard call reads it to pick the stop icon
     * and then clears it, so only the first card built after an insert is affected.
     */
    public static boolean autoPlay = false;
    /**
     * Static cache, built lazily by buildPanchangCard through initPanchang. Once set, it is reused
     * for all later cards and adapters.
     */
    public static AajKaPanchangModel todayPanchang;
    /**
     * Holds one card type id per list position. The caller's list object is stored, not copied,
     * and is changed in place by inserts at index 0, swaps and removals, so the caller sees those
     * changes.
     */
    private List<Integer> cardTypeIds;
    private Context context;
    /**
     * Applied to the text views of the built cards, and passed on to RashifalCard and
     * PanchangCard.
     */
    private Typeface typeface;
    /**
     * Built by the holder's click handler just before openWebView runs, and sent to the web view
     * as TEXT_TO_SHARE.
     */
    private String shareText;
    /**
     * The context cast to ShareListener. Every share and copy button in the cards reports through
     * it.
     */
    private ShareListener listener;
    /**
     * Passed to the panchang locale, the rashifal and panchang cards and the lucky colour lookup.
     * A change through setLanguage shows only in cards built after it.
     */
    private int language;
    /**
     * Overwritten by every buildQuestionCard call, so it always refers to the bar of the question
     * card built most recently.
     */
    public ProgressBar progressBar;
    // shown while the rashifal card reloads its remedies
    public View loadingView;
    /**
     * Lists the ids 1001 to 1009. In createCard, 1001 builds the rashifal card and 1002 to 1009
     * build panchang cards.
     */
    private Integer fixedCardTypes[] = new Integer[]{1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009};
    /**
     * One field shared by all lucky cards. It is rewritten each time buildLuckyCard runs, and the
     * play and share handlers of every lucky card read it when tapped.
     */
    String luckyForTodayText = "";
    /**
     * Set by addYoutubeCard and cleared when a thumbnail loads or fails. While it is true, an
     * auto-played question card keeps the play icon, and a loaded thumbnail at position 0 starts
     * the video.
     */
    private boolean youtubePending = false;

    /**
     * The context must implement ShareListener, otherwise the cast in this constructor throws.
     * Building an adapter also resets the shared static questions list.
     */
    public HoroscopeCardAdapter(List<Integer> cardTypeIds, Context context, int language, Typeface typeface) {
        this.cardTypeIds = cardTypeIds;
        this.context = context;
        this.language = language;
        this.typeface = typeface;
        questions = new ArrayList<QuestionDetail>();
        listener = (ShareListener) context;
    }

    /**
     * The count comes from the card types, not from questions, so a card can exist with no
     * question entry at its index.
     */
    @Override
    public int getItemCount() {
        return cardTypeIds.size();
    }

    /**
     * Every view type gets the same empty shell layout, and viewType is not used. The real content
     * is built later, in bindCard.
     */
    public CardViewHolder inflateCardHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * Callback through which the cards hand a title and a body text to the host for sharing or
     * copying.
     */
    public interface ShareListener {
        void share(View view, String query, String answer);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCardHolder(parent, viewType);
    }

    /**
     * Does nothing when no question exists at the position. A non-empty image URL is appended
     * after a space: answer "A" with URL "u" is shared as "A u".
     */
    void shareItem(int position, View v) {
        if (questions.size() > position) {
            String question = questions.get(position).getQuestion();
            String answer = questions.get(position).getAnswer();
            String url = questions.get(position).getImageUrl();
            if (url != null && !url.equals("")) {
                answer = answer + " " + url;
            }
            listener.share(v, question, answer);
        }
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    /**
     * Rebuilds the card from scratch on every bind instead of updating the existing views. Any
     * exception thrown while building is caught and logged, and the container is left as it stood
     * at that point.
     */
    public void bindCard(CardViewHolder holder, int i) {
        try {
            // A recycled holder still contains the previous card's view, so it is cleared first.
            holder.cardContainer.removeAllViews();
            View view = createCard(cardTypeIds.get(i), i);
            // createCard returns null for unknown ids and for the birthday card on any day other
            // than the birthday. In that case the slot stays empty.
            if (view != null) {
                // The view id is set to the position the card was built for.
                view.setId(i);
                holder.cardContainer.addView(view);
            }
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
        }
    }

    /**
     * Inserts the question and card type 1010 at index 0 together, so the two lists stay aligned,
     * then rebinds everything with autoPlay on.
     */
    public void addBirthdayCard(QuestionDetail questionDetail) {
        if (questions != null) {
            questions.add(0, questionDetail);
            cardTypeIds.add(0, 1010);
            autoPlay = true;
            notifyDataSetChanged();
        }
    }

    /**
     * A null detail is ignored. Otherwise a 1015 question card goes to the top, and the caller
     * chooses whether the next question card built shows the stop icon.
     */
    public void addQuestionCard(QuestionDetail questionDetail, boolean isAutoPlay) {
        if (questionDetail != null) {
            questions.add(0, questionDetail);
            cardTypeIds.add(0, 1015);
            autoPlay = isAutoPlay;
            notifyDataSetChanged();
        }
    }

    /**
     * Adds to the end of questions only. No card types are added and no refresh is sent, so these
     * entries serve cards that already sit at the matching indexes.
     */
    public void appendQuestions(ArrayList<QuestionDetail> questionDetails) {
        if (questionDetails != null) {
            for (int i = 0; i < questionDetails.size(); i++) {
                questions.add(questionDetails.get(i));
            }
        }
    }

    /**
     * Same as the ArrayList overload, for any List.
     */
    public void appendQuestions(List<QuestionDetail> questionDetails) {
        if (questionDetails != null) {
            for (int i = 0; i < questionDetails.size(); i++) {
                questions.add(questionDetails.get(i));
            }
        }
    }

    /**
     * With no stored location, the fallback coordinates and zone below are used. They match the
     * fallbacks in buildPanchangCard.
     */
    public void initPanchang() {
        String mCurrentLalitude = AppUtils.getStringPref(context, "currentLalitude", "28.6139");
        String mCurrentLongitude = AppUtils.getStringPref(context, "currentLongitude", "77.2090");
        String mTimeZone = AppUtils.getStringPref(context, "timeZone", "+5.5");
        String mTimeZoneId = AppUtils.getStringPref(context, "timeZoneId", "Asia/Kolkata");
        // The current instant is read once, so currentDate and calenderCurrentTime describe the
        // same moment.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        long calenderCurrentTime = calendar.getTimeInMillis();
        // The build instant is saved so that buildPanchangCard passes PanchangCard the same time the
        // cached panchang was computed for, rather than the time of a later rebind.
        AppUtils.setLongPref(context, "calenderCurrentTime", calenderCurrentTime);
        // The model is computed in the current language's locale and cached in the static field.
        // This class rebuilds it only when the field is null, so a later language change does not
        // recompute it here.
        todayPanchang = new PanchangBuilder(currentDate, AppUtils.getLanguageLocale(language), mCurrentLalitude, mCurrentLongitude, mTimeZone, mTimeZoneId).build();
    }

    /**
     * Adds a 1016 video card at the top. Setting youtubePending makes its thumbnail callback start
     * the video once the thumbnail has loaded.
     */
    public void addYoutubeCard(QuestionDetail questionDetail, boolean isAutoPlay) {
        if (questionDetail != null) {
            youtubePending = true;
            questions.add(0, questionDetail);
            cardTypeIds.add(0, 1016);
            autoPlay = isAutoPlay;
            notifyDataSetChanged();
        }
    }

    /**
     * Same effect as appendQuestions: entries are added at the end, with no card types and no
     * refresh.
     */
    public void addQuestions(ArrayList<QuestionDetail> questionDetails) {
        if (questionDetails != null) {
            for (int i = 0; i < questionDetails.size(); i++) {
                questions.add(questionDetails.get(i));
            }
        }
    }

    /**
     * Holds the container that bindCard fills. Its click handler opens the linked video or web
     * page of the question at the holder's current position.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {
        public LinearLayout cardContainer;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardContainer = (LinearLayout) itemView.findViewById(R.id.llcardView);
            cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is used, so a card that has been moved or pushed down by
                    // an insert reads the question now at its slot.
                    int position = getLayoutPosition();
                    // A tap does nothing unless a question with a non-empty URL exists at this
                    // position.
                    if (questions != null && questions.size() > position && questions.get(position) != null && questions.get(position).getImageUrl() != null && !questions.get(position).getImageUrl().equals("")) {
                        String videoId = AppUtils.getVideoId(questions.get(position).getImageUrl());
                        // A URL that yields a video id plays in the video player. Any other URL
                        // opens in the web view.
                        if (videoId != null) {
                            playYoutube(videoId);
                        } else {
                            if (questions.size() > position) {
                                String question = questions.get(position).getQuestion();
                                String answer = questions.get(position).getAnswer();
                                String url = questions.get(position).getImageUrl();
                                if (url != null && !url.equals("")) {
                                    // Share text is question, a blank line, answer, then the URL:
                                    // "Q", "A", "u" becomes "Q\n\nA \nu".
                                    answer = question + "\n\n" + answer + " \n" + url;
                                }
                                shareText = answer;
                            }
                            openWebView(HoroscopeCardAdapter.questions.get(position).getQuestion(), HoroscopeCardAdapter.questions.get(position).getImageUrl());
                        }
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Highlights the card while it is being dragged, and onItemCleared removes the
            // highlight.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The card type swap always happens. Every move is accepted by returning true.
        Collections.swap(cardTypeIds, fromPosition, toPosition);
        // Questions sit at their cards' positions, so they move with them.
        if (questions.size() > Math.max(fromPosition, toPosition))
            Collections.swap(questions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the card type and, if it exists, the question at the same index. A full refresh
        // follows because every later card shifts up, and the card listeners hold the position
        // they were built with.
        cardTypeIds.remove(position);
        if (questions.size() > position) {
            questions.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts n from the end of questions, where 1 is the last entry, skipping entries whose id is
     * -1. Example: with 5 questions and n=1 it reads index 4; if that id is -1 it tries n=2, which
     * is index 3. Once the count runs past the start, it returns -1.
     */
    public long getQuestionId(int n) {
        if (questions != null) {
            int pos = questions.size() - n;
            if (pos >= 0) {
                long qid = questions.get(pos).getId();
                if (qid == -1) {
                    return getQuestionId(n + 1);
                }
                return qid;
            }
        }
        return -1;
    }

    /**
     * Stops speech and sets up audio for video first, then opens the standalone player for result
     * with request code 5100, starting at 0 ms with autoplay and lightbox mode on. The context
     * must be an Activity. Failures are only logged.
     */
    private void playYoutube(String videoId) {
        try {
            prepareForVideo();
            MainActivity.isPlayerOpened = true;
            // The player key is read from preferences, with an empty string as the default.
            String youtubeKey = AppUtils.getStringPref(context, "AstroSage_New_Key", "");
            Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context,
                    youtubeKey, videoId, /* startTimeMillis= */
                    0, true, true);
            ((Activity) context).startActivityForResult(intent, 5100);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Deletes the question's id from the host's store only. The adapter's lists and cards are left
     * as they are, and any exception is swallowed, for example when no question exists at the
     * position.
     */
    public void deleteQuestion(int position) {
        try {
            long questionId = questions.get(position).getId();
            ((MainActivity) context).questionStore.deleteQuestion(questionId);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the in-app web view with the URL, a title and the current shareText. Errors while
     * starting it are ignored.
     */
    private void openWebView(String title, String url) {
        try {
            Intent intent = new Intent(context, ActWebView.class);
            intent.putExtra("Astro_webview_title_key", 37);
            intent.putExtra("URL", url);
            intent.putExtra("TITLE_TO_SHOW", title);
            intent.putExtra("TEXT_TO_SHARE", shareText);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The heading is the given dasha label. The dasha name and its start and end dates come from
     * fields of the host activity, and the dates are reformatted from two-digit day/month/year
     * into full month name, day and four-digit year.
     */
    private View buildMahadashaCard(String dashaType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mahadasha_card_layout, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView dashaTxt = (TextView) view.findViewById(R.id.tvText1);
        TextView localityTxt = (TextView) view.findViewById(R.id.textView1);
        TextView currentDashaTxt = (TextView) view.findViewById(R.id.tvText2);
        TextView datesTxt = (TextView) view.findViewById(R.id.tvText3);

        // Uses the same locality fallback as the panchang card.
        String locality = AppUtils.getStringPref(context, "locality", "New Delhi (India)");

        String currentDasha = ((MainActivity) context).currentDasha;
        String startDate = ((MainActivity) context).dashaStartDate;
        String endDate = ((MainActivity) context).dashaEndDate;
        dashaTxt.setText(dashaType);
        localityTxt.setText("-" + locality);
        currentDashaTxt.setText(currentDasha);
        // Both dates go through formatDate, so a date in the wrong form fails here instead of
        // showing raw text.
        String text = "From " + formatDate(startDate, "dd/MM/yy", "MMMM dd, yyyy") + " to " + formatDate(endDate, "dd/MM/yy", "MMMM dd, yyyy");
        datesTxt.setText(text);
        dashaTxt.setTypeface(typeface);
        localityTxt.setTypeface(typeface);
        currentDashaTxt.setTypeface(typeface);
        datesTxt.setTypeface(typeface);
        return view;
    }

    /**
     * Parses with the old pattern through AppUtils and formats with the new one. The formatter
     * uses the default locale, so month names follow the device language.
     */
    public static String formatDate(String dateStr, String oldDateFromatStr, String newDateFromatStr) {
        Date date = AppUtils.parseDate(dateStr, oldDateFromatStr);
        return new SimpleDateFormat(newDateFromatStr).format(date);
    }

    // Builds the card view for a numeric card type id; unknown ids give no card.
    private View createCard(int cardType, int position) {
        View card = null;
        switch (cardType) {
            case 1010:
                card = buildBirthdayCard();
                break;
            // 1015 and 1017 share the plain question layout. 1018 uses the same builder, which
            // then overwrites the card with the remedy text.
            case 1015:
            case 1017:
                card = buildQuestionCard(cardType, position);
                break;
            case 1016:
                card = buildYoutubeCard(position);
                break;
            case 1020:
                card = buildLuckyCard(position);
                break;
            case 1019:
                card = buildRatingCard(cardType, position);
                break;
            case 1018:
                card = buildQuestionCard(cardType, position);
                break;
            case 1011:
                card = buildMahadashaCard("Current Mahadasha");
                break;
            case 1012:
                card = buildMahadashaCard("Current Anterdasha");
                break;
            case 1013:
                card = buildMahadashaCard("Current Pratyantradasha");
                break;
            // The rashifal card is a view class of its own and receives the position it sits at.
            case 1001:
                card = new RashifalCard(context, cardType, language, typeface, position);
                break;
            // All of these ids share one builder. PanchangCard is given the type id together with
            // the cached panchang.
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1014:
            case 1021:
                card = buildPanchangCard(cardType, position);
                break;
            default:
                card = null;
                break;
        }
        return card;
    }

    /**
     * Stops any speech, records the click event, marks the player as open, turns off volume muting
     * and restores the volume so the video can be heard, then lets the host make its own
     * preparations. Failures from that last step are ignored.
     */
    private void prepareForVideo() {
        ((MainActivity) context).stopSpeaking();
        AppUtils.trackEvent(context, "EVENT", "YOUTUBE_VIDEO_CLICK", null, "item_click");
        MainActivity.isPlayerOpened = true;
        SpeechRecognizerManager.getInstance().canMuteVolume = false;
        SpeechRecognizerManager.getInstance().restoreVolume();
        try {
            ((MainActivity) context).prepareForVideo();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a card only when today's day of month and month equal the values stored in the
     * personal info's date. On any other day it returns null, and the slot stays empty.
     */
    private View buildBirthdayCard() {
        BeanHoroPersonalInfo beanHoroPersonalInfo = AppUtils.getHoroPersonalInfo(context);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        if (!(date == beanHoroPersonalInfo.getDateTime().getDay() && month == beanHoroPersonalInfo.getDateTime().getMonth())) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.birthday_card_layout, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView birthDayText = (TextView) view.findViewById(R.id.birthdat_textview);
        birthDayText.setTypeface(typeface);
        if (beanHoroPersonalInfo != null) {
            birthDayText.setText(beanHoroPersonalInfo.getName());
        }
        return view;
    }

    /**
     * The location and zone fallbacks match those in initPanchang. The shared panchang is built on
     * first use and reused after that.
     */
    private View buildPanchangCard(int cardType, int position) {
        String currentLatitude = AppUtils.getStringPref(context, "currentLalitude", "28.6139");
        String currentLongitude = AppUtils.getStringPref(context, "currentLongitude", "77.2090");
        String locality = AppUtils.getStringPref(context, "locality", "New Delhi (India)");
        String timeZone = AppUtils.getStringPref(context, "timeZone", "+5.5");
        String timeZoneId = AppUtils.getStringPref(context, "timeZoneId", "Asia/Kolkata");
        if (todayPanchang == null) {
            initPanchang();
        }
        // Reads the instant initPanchang saved, so the card shows the moment the cached panchang
        // was computed for. The current time is used only when that preference is missing.
        long calenderCurrentTime = AppUtils.getLongPref(context, "calenderCurrentTime", Calendar.getInstance().getTimeInMillis());
        return new PanchangCard(context, cardType, todayPanchang, currentLatitude, currentLongitude, locality, timeZone, timeZoneId, calenderCurrentTime, language, typeface, position);
    }

    /**
     * The labels are always filled. The rating bars, the spoken text and the buttons are set only
     * when the host has remedies and a MoonDegree preference is stored, and that value is used as
     * an index into remediesList. With neither present, the card shows labels and empty bars.
     */
    private View buildRatingCard(int cardType, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_card, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView health = (TextView) view.findViewById(R.id.tvHealth);
        TextView wealth = (TextView) view.findViewById(R.id.tvWealth);
        TextView family = (TextView) view.findViewById(R.id.tvFamily);
        TextView loveMatter = (TextView) view.findViewById(R.id.tvLoveMatters);
        TextView occupation = (TextView) view.findViewById(R.id.tvOccupation);
        TextView marriedLife = (TextView) view.findViewById(R.id.tvMarriedLife);

        RatingBar healthRBar = (RatingBar) view.findViewById(R.id.ratingBarHealth);
        RatingBar wealthRBar = (RatingBar) view.findViewById(R.id.ratingBarWealth);
        RatingBar familyRbar = (RatingBar) view.findViewById(R.id.ratingBarFamily);
        RatingBar loveMatterRbar = (RatingBar) view.findViewById(R.id.ratingBarMattersRating);

        RatingBar occupationRbar = (RatingBar) view.findViewById(R.id.ratingBarOccupation);
        RatingBar marriedLifeRBar = (RatingBar) view.findViewById(R.id.ratingBarMarriedLife);


        TextView todayRatingTxt = (TextView) view.findViewById(R.id.tvTodayRating);


        health.setTypeface(typeface);
        wealth.setTypeface(typeface);
        family.setTypeface(typeface);
        loveMatter.setTypeface(typeface);
        occupation.setTypeface(typeface);
        marriedLife.setTypeface(typeface);
        todayRatingTxt.setTypeface(typeface);


        health.setText(context.getResources().getString(R.string.health) + context.getResources().getString(R.string.colon_horo));
        wealth.setText(context.getResources().getString(R.string.wealth) + context.getResources().getString(R.string.colon_horo));
        family.setText(context.getResources().getString(R.string.family) + context.getResources().getString(R.string.colon_horo));
        loveMatter.setText(context.getResources().getString(R.string.love_matters) + context.getResources().getString(R.string.colon_horo));

        occupation.setText(context.getResources().getString(R.string.occupation) + context.getResources().getString(R.string.colon_horo));
        marriedLife.setText(context.getResources().getString(R.string.married_life) + context.getResources().getString(R.string.colon_horo));
        todayRatingTxt.setText(context.getResources().getString(R.string.today_rating));


        // Builds six lines, one per aspect: label, the colon_horo string, the rating truncated to
        // an integer, then ".\n". A value of "3.5" sets the bar to 3.5 while the text reads 3.
        String ratingText = null;
        if (((MainActivity) context).remediesList != null && ((MainActivity) context).remediesList.size() > 0) {
            int moonDegree = AppUtils.getIntPreference(context, "MoonDegree", -1);
            if (moonDegree != -1) {
                BeanHoroscopeRemedies remedies = ((MainActivity) context).remediesList.get(moonDegree);
                float healthValue = Float.valueOf(remedies.getHealth());
                healthRBar.setRating(healthValue);
                ratingText = context.getResources().getString(R.string.health) + context.getResources().getString(R.string.colon_horo) + (int) healthValue + ".\n";

                float weatlhRating = Float.valueOf(remedies.getWealth());
                wealthRBar.setRating(weatlhRating);
                ratingText = ratingText + context.getResources().getString(R.string.wealth) + context.getResources().getString(R.string.colon_horo) + (int) weatlhRating + ".\n";

                float familyRating = Float.valueOf(remedies.getFamily());
                familyRbar.setRating(familyRating);
                ratingText = ratingText + context.getResources().getString(R.string.family) + context.getResources().getString(R.string.colon_horo) + (int) familyRating + ".\n";

                float loveMatterRating = Float.valueOf(remedies.getLoveMatters());
                loveMatterRbar.setRating(loveMatterRating);
                ratingText = ratingText + context.getResources().getString(R.string.love_matters) + context.getResources().getString(R.string.colon_horo) + (int) loveMatterRating + ".\n";


                float occupationRating = Float.valueOf(remedies.getOccupation());
                occupationRbar.setRating(occupationRating);
                ratingText = ratingText + context.getResources().getString(R.string.occupation) + context.getResources().getString(R.string.colon_horo) + (int) occupationRating + ".\n";


                float marrigedLifeRating = Float.valueOf(remedies.getMarriedLife());
                marriedLifeRBar.setRating(marrigedLifeRating);
                ratingText = ratingText + context.getResources().getString(R.string.married_life) + context.getResources().getString(R.string.colon_horo) + (int) marrigedLifeRating + ".\n";


                LinearLayout imageShareLayout = (LinearLayout) view.findViewById(R.id.imageShareLayout);
                LinearLayout imagePlayLayout = (LinearLayout) view.findViewById(R.id.imagePlayLayout);
                LinearLayout imageCopyLayout = (LinearLayout) view.findViewById(R.id.imageCopyLayout);

                final ImageView playImage = (ImageView) view.findViewById(R.id.imagePlay);

                imageCopyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItem(position, v);
                    }
                });
                imageShareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItem(position, v);
                    }
                });
                // The summary is written into the question entry at this position, so shareItem
                // and the play button read the rating text. A question entry must already exist at
                // this index.
                questions.get(position).setQuestion(context.getResources().getString(R.string.today_rating));
                questions.get(position).setAnswer(ratingText);
                imagePlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Muted users get a snackbar instead of speech.
                        if (!(AppUtils.getBooleanPreference(context, "IsMute", false))) {
                            clickedPosition = position;
                            // If nothing is speaking and this card is not marked as playing,
                            // speech starts and the card becomes the playing one. If nothing is
                            // speaking but this card is still marked, the speech has ended, so
                            // control falls through and resets.
                            if (!((MainActivity) context).isSpeaking()) {
                                if (clickedPosition != playingPosition) {
                                    ((MainActivity) context).speakText(questions.get(position).getAnswer());
                                    playImage.setImageResource(R.mipmap.baseline_stop_black_24);
                                    playingPosition = clickedPosition;
                                    return;
                                }
                            } else {
                                // While another card is speaking, a tap here is ignored.
                                if (clickedPosition != playingPosition) {
                                    return;
                                }
                            }
                            // Reached when this card's speech is stopped or has ended. It resets
                            // the icon, stops speech, allows muting again and clears
                            // playingPosition.
                            playImage.setImageResource(R.mipmap.baseline_play_arrow_black_24);
                            ((MainActivity) context).stopSpeaking();
                            SpeechRecognizerManager.getInstance().canMuteVolume = true;
                            SpeechRecognizerManager.getInstance().muteVolume();
                            playingPosition = -1;
                        } else {
                            ((MainActivity) context).showSnackbar(context.getResources().getString(R.string.unmute_toast), "", Snackbar.LENGTH_LONG);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Fills a question and answer card from questions at this position. For type 1018 the text is
     * then replaced with the remedy chosen by MoonDegree.
     */
    private View buildQuestionCard(int cardType, int position) {

        View questAnsCard = LayoutInflater.from(context).inflate(R.layout.que_ans_layout, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questAnsCard.setLayoutParams(params);
        LinearLayout llViewSite = (LinearLayout) questAnsCard.findViewById(R.id.llViewSite);
        TextView queText = (TextView) questAnsCard.findViewById(R.id.question_text);
        TextView ansText = (TextView) questAnsCard.findViewById(R.id.answer_text);
        final TextView linkText = (TextView) questAnsCard.findViewById(R.id.auo_link);
        final ImageView linkImage = (ImageView) questAnsCard.findViewById(R.id.link_arrow);
        final ImageView playImage = (ImageView) questAnsCard.findViewById(R.id.imagePlay);
        ImageView copyImage = (ImageView) questAnsCard.findViewById(R.id.imageCopy);
        ImageView imageShare = (ImageView) questAnsCard.findViewById(R.id.imageShare);
        // Rebinding the shared field here moves it to this card's bar.
        progressBar = (ProgressBar) questAnsCard.findViewById(R.id.progressBar1);
        Handler handler = new Handler();
        Runnable hideProgress = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        };
        // The bar is hidden at once, and the runnable hides it again 200 ms later. The runnable
        // reads the field when it runs, so it acts on whichever card's bar was built last.
        handler.postDelayed(hideProgress, 200);
        progressBar.setVisibility(View.GONE);
        LinearLayout linkLayout = (LinearLayout) questAnsCard.findViewById(R.id.imageShareLayout);
        LinearLayout playLayout = (LinearLayout) questAnsCard.findViewById(R.id.imagePlayLayout);
        LinearLayout copyLayout = (LinearLayout) questAnsCard.findViewById(R.id.imageCopyLayout);
        LinearLayout imageLinkLayout = (LinearLayout) questAnsCard.findViewById(R.id.auo_linkLayout);
        // When muted, autoPlay is cleared and the layout's own icon stays. When not muted, the
        // card shows play, or stop if autoPlay is set and no video is pending, and autoPlay is
        // then cleared.
        if (!(AppUtils.getBooleanPreference(context, "IsMute", false))) {
            if (!autoPlay) {
                playImage.setImageResource(R.mipmap.baseline_play_arrow_black_24);
            } else {
                if (youtubePending) {
                    playImage.setImageResource(R.mipmap.baseline_play_arrow_black_24);
                } else {
                    playImage.setImageResource(R.mipmap.baseline_stop_black_24);
                }
                autoPlay = false;
            }
        } else {
            autoPlay = false;
        }

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(position, v);
            }
        });

        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(position, v);
            }
        });
        // Same start and stop toggle as the rating card, shared with other cards through the
        // static positions. It speaks this entry's answer.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(AppUtils.getBooleanPreference(context, "IsMute", false))) {
                    clickedPosition = position;
                    if (!((MainActivity) context).isSpeaking()) {
                        if (clickedPosition != playingPosition) {
                            ((MainActivity) context).speakText(questions.get(position).getAnswer());
                            playImage.setImageResource(R.mipmap.baseline_stop_black_24);
                            playingPosition = clickedPosition;
                            return;
                        }
                    } else {
                        if (clickedPosition != playingPosition) {
                            return;
                        }
                    }
                    playImage.setImageResource(R.mipmap.baseline_play_arrow_black_24);
                    ((MainActivity) context).stopSpeaking();
                    SpeechRecognizerManager.getInstance().canMuteVolume = true;
                    SpeechRecognizerManager.getInstance().muteVolume();
                    playingPosition = -1;
                } else {
                    ((MainActivity) context).showSnackbar(context.getResources().getString(R.string.unmute_toast), "", Snackbar.LENGTH_LONG);
                }
            }
        });
        if (questions != null) {
            // Newlines are removed from the question so it shows on a single run of text.
            queText.setText(questions.get(position).getQuestion().replace("\n", ""));
            ansText.setText(questions.get(position).getAnswer());
        }

        // The link row is shown only for a non-empty URL, which is the same test the holder's
        // click handler uses before opening a page.
        if (questions.get(position).getImageUrl() == null || questions.get(position).getImageUrl().equals("")) {
            linkText.setVisibility(View.GONE);
            linkImage.setVisibility(View.GONE);
            imageLinkLayout.setVisibility(View.GONE);
        } else {
            linkText.setVisibility(View.VISIBLE);
            linkImage.setVisibility(View.VISIBLE);
            imageLinkLayout.setVisibility(View.VISIBLE);
        }
        queText.setTypeface(typeface);
        ansText.setTypeface(typeface);

        // Applies the remedy only when remedies exist and MoonDegree is stored. Otherwise a 1018
        // card keeps its stored question text.
        if (cardType == 1018) {
            if (((MainActivity) context).remediesList != null && ((MainActivity) context).remediesList.size() > 0) {
                queText.setText(context.getResources().getString(R.string.remedy));
                int moonDegree = AppUtils.getIntPreference(context, "MoonDegree", -1);
                if (moonDegree != -1) {
                    BeanHoroscopeRemedies remedies = ((MainActivity) context).remediesList.get(moonDegree);
                    ansText.setText(remedies.getRemedy());
                    // Stored back into the question entry, so sharing and speech use the remedy.
                    questions.get(position).setQuestion(context.getResources().getString(R.string.remedy));
                    questions.get(position).setAnswer(remedies.getRemedy());
                }
            }
        }

        return questAnsCard;
    }

    /**
     * Shows good and bad times, the lucky number and its colour, and the bad direction, then fills
     * the lucky_for_today_text template by replacing "#" marks in order: good time, bad time,
     * number, colour, direction.
     */
    private View buildLuckyCard(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.luckey_for_day_layout, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);

        TextView goodTimeTxt = (TextView) view.findViewById(R.id.goodtimeval);
        TextView badTimeTxt = (TextView) view.findViewById(R.id.badtimeval);

        TextView luckyNoTxt = (TextView) view.findViewById(R.id.luckeynumberval);
        TextView luckyColorValTxt = (TextView) view.findViewById(R.id.luckeycolorval);

        TextView badDirectionTxt = (TextView) view.findViewById(R.id.baddirectionval);
        String badDirStr = ((MainActivity) context).getBadDirection();
        badDirectionTxt.setText(badDirStr);

        if (((MainActivity) context).luckyNumber != null) {
            luckyNoTxt.setText(((MainActivity) context).luckyNumber);
            // The colour comes from the lucky number read as an int. With no number, both fields
            // show "-".
            luckyColorValTxt.setText(AppUtils.getLuckyColor(language, Integer.parseInt(((MainActivity) context).luckyNumber)));
        } else {
            luckyNoTxt.setText("-");
            luckyColorValTxt.setText("-");
        }


        tvHeader.setTypeface(typeface);

        String goodTime = AppUtils.getLuckyTime(context, true);
        String badTime = AppUtils.getLuckyTime(context, false);
        goodTimeTxt.setText(goodTime);
        badTimeTxt.setText(badTime);
        luckyForTodayText = context.getResources().getString(R.string.lucky_for_today_text);
        // A null value skips its replacement, so later values move up. If goodTime is null,
        // badTime fills the first "#".
        if (goodTime != null) {
            luckyForTodayText = luckyForTodayText.replaceFirst("#", goodTime);
        }
        if (badTime != null) {
            luckyForTodayText = luckyForTodayText.replaceFirst("#", badTime);
        }

        if (((MainActivity) context).luckyNumber != null) {
            luckyForTodayText = luckyForTodayText.replaceFirst("#", ((MainActivity) context).luckyNumber);
        }
        if (((MainActivity) context).luckyNumber != null) {
            luckyForTodayText = luckyForTodayText.replaceFirst("#", AppUtils.getLuckyColor(language, Integer.parseInt(((MainActivity) context).luckyNumber)));
        }
        if (((MainActivity) context).getBadDirection() != null) {
            luckyForTodayText = luckyForTodayText.replaceFirst("#", ((MainActivity) context).getBadDirection());
        }
        ImageView playImage = (ImageView) view.findViewById(R.id.imagePlay);
        ImageView copyImage = (ImageView) view.findViewById(R.id.imageCopy);
        ImageView imageShare = (ImageView) view.findViewById(R.id.imageShare);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.imageShareLayout);
        LinearLayout playLayout = (LinearLayout) view.findViewById(R.id.imagePlayLayout);
        LinearLayout copyLayout = (LinearLayout) view.findViewById(R.id.imageCopyLayout);

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy and share both send the lucky_for_today title with the filled sentence held
                // in the shared field.
                listener.share(v, context.getResources().getString(R.string.lucky_for_today), luckyForTodayText);
            }
        });

        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.share(v, context.getResources().getString(R.string.lucky_for_today), luckyForTodayText);
            }
        });
        // Same toggle as the other cards, but it speaks luckyForTodayText instead of a question
        // answer.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(AppUtils.getBooleanPreference(context, "IsMute", false))) {
                    clickedPosition = position;
                    if (!((MainActivity) context).isSpeaking()) {
                        if (clickedPosition != playingPosition) {
                            ((MainActivity) context).speakText(luckyForTodayText);
                            playImage.setImageResource(R.mipmap.baseline_stop_black_24);
                            playingPosition = clickedPosition;
                            return;
                        }
                    } else {
                        if (clickedPosition != playingPosition) {
                            return;
                        }
                    }
                    playImage.setImageResource(R.mipmap.baseline_play_arrow_black_24);
                    ((MainActivity) context).stopSpeaking();
                    SpeechRecognizerManager.getInstance().canMuteVolume = true;
                    SpeechRecognizerManager.getInstance().muteVolume();
                    playingPosition = -1;
                } else {
                    ((MainActivity) context).showSnackbar(context.getResources().getString(R.string.unmute_toast), "", Snackbar.LENGTH_LONG);
                }
            }
        });
        return view;
    }

    /**
     * Initializes the thumbnail view with the stored key. On success it sets the heading, hands
     * the video id to the loader, and wires share, copy and play. Errors are logged, and the
     * inflated view is returned either way.
     */
    private View buildYoutubeCard(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_youtube, null, false);
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            YouTubeThumbnailView youViewThumb = (YouTubeThumbnailView) view.findViewById(R.id.youtube_thumbnail);
            TextView queText = (TextView) view.findViewById(R.id.question_text);
            TextView ansText = (TextView) view.findViewById(R.id.answer_text);
            final ImageView playImage = (ImageView) view.findViewById(R.id.imagePlay);
            ImageView copyImage = (ImageView) view.findViewById(R.id.imageCopy);
            ImageView imageShare = (ImageView) view.findViewById(R.id.imageShare);
            queText.setTypeface(typeface);
            // Shared by the load and error callbacks. Both release the loader and clear
            // youtubePending.
            YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                    Log.e("", "");
                    // A loader loads one thumbnail; it is released once that has loaded or failed.
                    ((YouTubeThumbnailLoader) youTubeThumbnailView.getTag()).release();
                    youtubePending = false;
                }

                @Override
                public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoId) {
                    Log.e("", "");
                    ((YouTubeThumbnailLoader) youTubeThumbnailView.getTag()).release();
                    // Auto-plays a freshly added video card once its thumbnail is ready.
                    if (youtubePending && position == 0) {
                        youtubePending = false;
                        if (!(AppUtils.getBooleanPreference(context, "IsMute", false))) {
                            String vid = AppUtils.getVideoId(questions.get(position).getImageUrl());
                            if (vid != null) {
                                playYoutube(vid);
                            }
                        }
                    }
                }
            };
            youViewThumb.initialize(AppUtils.getStringPref(context, "AstroSage_New_Key", ""), new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult errorReason) {
                    Log.e("", "");
                }

                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    try {
                        if (youTubeThumbnailLoader != null) {
                            // One specific video URL shows the how_to_use_app string as its
                            // heading in place of the stored question.
                            if (questions.get(position).getImageUrl().equals("https://youtu.be/AiXVg38pSpw")) {
                                queText.setText(context.getResources().getString(R.string.how_to_use_app));
                            } else {
                                queText.setText(questions.get(position).getQuestion());
                            }
                            final String videoId = AppUtils.getVideoId(questions.get(position).getImageUrl());
                            // The loader is kept as the view's tag because the thumbnail callbacks
                            // receive only the view and need the loader to release it.
                            youTubeThumbnailView.setTag(youTubeThumbnailLoader);
                            youTubeThumbnailLoader.setVideo(videoId);
                            youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);
                            // The answer line is hidden when it is null, empty or equal to
                            // "youtube" in any case.
                            if (questions.get(position).getAnswer() == null || questions.get(position).getAnswer().equals("") || questions.get(position).getAnswer().equalsIgnoreCase("youtube")) {
                                ansText.setVisibility(View.GONE);
                            } else {
                                ansText.setVisibility(View.VISIBLE);
                                ansText.setText(questions.get(position).getAnswer());
                            }
                            imageShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shares the question, " - " and the short video link built
                                    // from the id as the title, with an empty body.
                                    String answer = questions.get(position).getQuestion() + " - " + "https://youtu.be/" + videoId;
                                    listener.share(view, answer, "");
                                }
                            });
                            playImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The video id is read again from the stored URL at tap time.
                                    String vid = AppUtils.getVideoId(questions.get(position).getImageUrl());
                                    if (vid != null) {
                                        playYoutube(vid);
                                    }
                                }
                            });
                            copyImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String answer = questions.get(position).getQuestion() + " - " + "https://youtu.be/" + videoId;
                                    listener.share(view, answer, "");
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.i("Error>>", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.i("", e.getMessage());
        }
        return view;
    }

    /**
     * Only cards built after this call use the new language. The cached panchang is not rebuilt
     * here.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Rebinds the card at this position; -1, as indexOfCardType gives for a missing type, does
     * nothing.
     */
    public void refreshItem(int position) {
        // Negative positions are ignored, so a card type that is missing leads to no refresh.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the first position holding this card type, or -1 if none does. The result can be
     * passed straight to refreshItem.
     */
    public int indexOfCardType(int cardType) {
        return cardTypeIds.indexOf(cardType);
    }
}
