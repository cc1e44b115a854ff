/*
 * Shows a daily rashifal card. The card finds the user's rashi, loads that rashi's cached remedy
 * text into the card, and lets the user play it aloud, share it or open settings. After the view
 * is built, a server request asks for the rashi if no "MoonDegree" index is stored; otherwise the
 * stored index is used. Both paths end in RemediesLoadTask, which parses cached remedies into
 * MainActivity.remediesList and fills the card. The rashi index lives in the "MoonDegree"
 * preference, which setMoonDegree and the settings dialog also use. Static fields of
 * HoroscopeCardAdapter hold the play state shared by all cards.
 */
package com.zalratec.aiastrologer.rashifal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.adapter.HoroscopeCardAdapter;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanHoroscopeRemedies;
import com.zalratec.aiastrologer.misc.SpeechRecognizerManager;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RashifalCard extends BaseCard{
    private Context context;
    /**
     * Plain text of the current remedy, used by both play and share; it stays empty until a load
     * succeeds, so tapping either before that passes an empty string.
     */
    String rashifalText = "";
    int selectedIndex = 0;

    public ImageView playButton,copyButton,shareButton;
    private ImageView moreButton;
    private TextView titleView,descView, subTitleView;
    private ProgressBar progressBar;
    private Typeface typeface;
    /**
     * Passed on to the settings dialog opened from the more button.
     */
    private int cardType;
    /**
     * Selects which language's cached remedies AppUtils.getRemediesData reads.
     */
    private int language;
    /**
     * This card's slot, compared against HoroscopeCardAdapter.playingPosition to tell whether this
     * card is the one speaking.
     */
    int position;

    public RashifalCard(Context context,int cardType,int language, Typeface typeface,int position) {
        super(context);
        this.context = context;
        this.cardType = cardType;
        this.language = language;
        this.typeface = typeface;
        this.position = position;
        // The view must be built first: execute() runs onPreExecute at once, and both tasks show
        // progressBar there, which would still be null otherwise.
        buildView();
        getRasiFromServer();
    }

    // Maps the Hindi rashi name found in the text to its index, or -1 if none matches
    private int rashiIndexOf(String horoText) {
        // Checks run in a fixed order and the first match wins, so a text containing both the
        // index-0 and the index-6 name returns 0, not 6.
        int index = -1;
        if (horoText.contains("मेष")) {
            index = 0;
        } else if (horoText.contains("वृषभ")) {
            index = 1;
        } else if (horoText.contains("मिथुन")) {
            index = 2;
        } else if (horoText.contains("कर्क")) {
            index = 3;
        } else if (horoText.contains("सिंह")) {
            index = 4;
        } else if (horoText.contains("कन्या")) {
            index = 5;
        } else if (horoText.contains("तुला")) {
            index = 6;
        } else if (horoText.contains("वृश्चिक")) {
            index = 7;
        } else if (horoText.contains("धनु")) {
            index = 8;
        } else if (horoText.contains("मकर")) {
            index = 9;
        } else if (horoText.contains("कुंभ")) {
            index = 10;
        } else if (horoText.contains("मीन")) {
            index = 11;
        }

        return index;
    }
    private void buildView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added to this card at the end of buildView, so the
        // layout's root becomes a child of the card.
        View view = inflater.inflate(R.layout.layout1, null);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(context.getResources().getString(R.string.dailyRashifal));
        titleView.setTypeface(typeface);
        descView = view.findViewById(R.id.tvDesc);
        descView.setTypeface(typeface);
        subTitleView = view.findViewById(R.id.tvSubTitle);
        subTitleView.setTypeface(typeface);
        progressBar = view.findViewById(R.id.progressBarForRashifalCard);
        moreButton = view.findViewById(R.id.imageViewMore);
        playButton = view.findViewById(R.id.imagePlay);
        copyButton = view.findViewById(R.id.imageCopy);
        shareButton = view.findViewById(R.id.imageShare);
        LinearLayout playLayout = view.findViewById(R.id.imagePlayLayout);

        LinearLayout copyLayout = view.findViewById(R.id.imageCopyLayout);
        LinearLayout shareLayout = view.findViewById(R.id.imageShareLayout);

        // The copy and share areas both hand the title and rashifalText to MainActivity.share.
        copyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).share(v,context.getResources().getString(R.string.dailyRashifal),rashifalText);
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).share(v,context.getResources().getString(R.string.dailyRashifal),rashifalText);
            }
        });

        // Toggles speech using the shared clickedPosition and playingPosition pair. Example: card
        // 5 is speaking and card 2 is tapped, so clickedPosition 2 differs from playingPosition 5
        // and the tap is ignored; tapping card 5 again reaches the stop path. If speech has
        // already ended but playingPosition still equals this card, the tap also takes the stop
        // path, which then only resets the icon and state.
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored IsMute flag is set, nothing is spoken and a snackbar asks the
                // user to unmute instead.
                boolean isMute = AppUtils.getBooleanPreference(context, "IsMute", false);
                if (!isMute) {
                    // position identifies this card in the static play state that
                    // HoroscopeCardAdapter shares across all cards.
                    HoroscopeCardAdapter.clickedPosition = position;
                    boolean isPlaying = ((MainActivity) context).isSpeaking();
                    if (!isPlaying) {
                        // Not speaking and not the recorded player: start reading this card and
                        // mark it as the playing one.
                        if (HoroscopeCardAdapter.clickedPosition != HoroscopeCardAdapter.playingPosition) {
                            ((MainActivity) context).speakText(rashifalText);
                            playButton.setImageResource(R.mipmap.baseline_stop_black_24);
                            HoroscopeCardAdapter.playingPosition = HoroscopeCardAdapter.clickedPosition;
                            return;
                        }
                    } else if (HoroscopeCardAdapter.clickedPosition != HoroscopeCardAdapter.playingPosition) {
                        return;
                    }
                    // Stop path, reached when this card is the one recorded as playing, whether or
                    // not speech is still running; playingPosition -1 means no card is playing.
                    playButton.setImageResource(R.mipmap.baseline_play_arrow_black_24);
                    ((MainActivity) context).stopSpeaking();
                    // The flag is set before muteVolume is called on the shared
                    // SpeechRecognizerManager instance.
                    SpeechRecognizerManager.getInstance().canMuteVolume = true;
                    SpeechRecognizerManager.getInstance().muteVolume();
                    HoroscopeCardAdapter.playingPosition = -1;
                } else {
                    ((MainActivity) context).showSnackbar(getResources().getString(R.string.unmute_toast), "", Snackbar.LENGTH_LONG);
                }
            }
        });
        this.addView(view);
    }

    @Override
    public void setMoonDegree(int position) {
        AppUtils.saveIntPreference(context, "MoonDegree", position);
        new RemediesLoadTask().execute();
    }

    /**
     * Empties the remedies and today's key in both the Hindi and the English preference files;
     * commit writes synchronously, and any exception is swallowed. Called when parsing the cached
     * remedies fails.
     */
    private void clearRemedyPrefs(){
        try {
            SharedPreferences pref = context.getSharedPreferences("DailyRemediesPrefInHindi", Context.MODE_PRIVATE);
            SharedPreferences prefEng = context.getSharedPreferences("DailyRemediesPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("Remedies", "");
            editor.putString("TODAYSREMEDIESKEY", "");
            editor.commit();

            editor = prefEng.edit();
            editor.putString("Remedies", "");
            editor.putString("TODAYSREMEDIESKEY", "");
            editor.commit();
        }catch (Exception e){
        }
    }

    /**
     * Shows the more button and, when the context is a MainActivity, opens the settings list with
     * this card's type and the stored rashi index, or 0 if none is stored.
     */
    private void setupMoreClick(){
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    int savedHoroscopeIndex = AppUtils.getIntPreference(context, "MoonDegree", 0);
                    ((MainActivity) context).showRashifalSettings(context.getResources().getStringArray(R.array.daily_rashifal_settings_values), cardType, savedHoroscopeIndex);
                }
            }
        });
    }

    private void getRasiFromServer() {
        // The default of 0 never equals a real SDK version, so the first run also takes the
        // clearing branch.
        int previousBuildversion = AppUtils.getIntPreference(context, "buildversion", 0);
        int currentBuildversion = Build.VERSION.SDK_INT;
        if (previousBuildversion != currentBuildversion) {
            // The SDK version changed since the last run, so the cached remedies are cleared
            SharedPreferences.Editor editor = context.getSharedPreferences("DailyRemediesPrefInHindi", Context.MODE_PRIVATE).edit();
            editor.putString("Remedies", "");
            editor.putString("TODAYSREMEDIESKEY", "");
            editor.commit();
            SharedPreferences.Editor editorEng = context.getSharedPreferences("DailyRemediesPref", Context.MODE_PRIVATE).edit();
            editorEng.putString("Remedies", "");
            editorEng.putString("TODAYSREMEDIESKEY", "");
            editorEng.commit();
            // remember the current SDK version
            AppUtils.saveIntPreference(context, "buildversion", currentBuildversion);
        }

        // -1 marks that no rashi index has been stored yet; only then is the server asked for one.
        int savedMoonDegree = AppUtils.getIntPreference(context, "MoonDegree", -1);
        if (savedMoonDegree == -1) {
            // A fixed question whose answer text is later scanned for a rashi name by
            // rashiIndexOf.
            String question = "मेरी राशि क्या है";
            new RashifalFetchTask(question).execute();

        } else {
            new RemediesLoadTask().execute();
        }
    }

    /**
     * Sends the user's birth details with the question. On any failure the result is null and
     * onPostExecute says that the rashi could not be found.
     */
    private class RashifalFetchTask extends AsyncTask<String, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute; null means the request failed.
         */
        JSONObject result;
        String question = "";

        public RashifalFetchTask(String question) {
            this.question = question;
        }

        @Override
        protected Void doInBackground(String... params) {

            StringBuilder url = new StringBuilder("https://astrologer.example/" + "prediction?");
            BeanHoroPersonalInfo beanHoroPersonalInfo = AppUtils.getHoroPersonalInfo(context);
            // Only the first space-separated word of the name is sent, URI-encoded; an empty name
            // yields an empty first element rather than an error.
            url.append("name=" + Uri.encode(beanHoroPersonalInfo.getName().split(" ")[0]));
            url.append("&sex=" + beanHoroPersonalInfo.getGender());
            url.append("&day=" + beanHoroPersonalInfo.getDateTime().getDay());
            // The stored month is sent one higher, so a month value of 0 goes out as 1.
            url.append("&month=" + (beanHoroPersonalInfo.getDateTime().getMonth() + 1));
            url.append("&year=" + beanHoroPersonalInfo.getDateTime().getYear());
            url.append("&hrs=" + beanHoroPersonalInfo.getDateTime().getHour());
            url.append("&min=" + beanHoroPersonalInfo.getDateTime().getMin());
            url.append("&sec=" + beanHoroPersonalInfo.getDateTime().getSecond());

            url.append("&dst=" + beanHoroPersonalInfo.getDST());
            // The city name is percent-encoded, spaces as %20.
            url.append("&place=" + Uri.encode(beanHoroPersonalInfo.getPlace().getCityName()));
            url.append("&longdeg=" + beanHoroPersonalInfo.getPlace().getLongDeg());
            url.append("&longmin=" + beanHoroPersonalInfo.getPlace().getLongMin());
            url.append("&longew=" + beanHoroPersonalInfo.getPlace().getLongDir());
            url.append("&latdeg=" + beanHoroPersonalInfo.getPlace().getLatDeg());
            url.append("&latmin=" + beanHoroPersonalInfo.getPlace().getLatMin());
            url.append("&latns=" + beanHoroPersonalInfo.getPlace().getLatDir());
            url.append("&timezone=" + beanHoroPersonalInfo.getPlace().getTimeZoneValue());
            url.append("&ayanamsa=" + beanHoroPersonalInfo.getAyanIndex());
            url.append("&charting=0");

            url.append("&kphn="+beanHoroPersonalInfo.getHoraryNumber());

            url.append("&languagecode=1");
            url.append("&methodname=getanswer");

            String key = AppUtils.getApiKey(context);
            url.append("&key=" + key);

            url.append("&userid=" + AppUtils.getUserId(context));
            String androidId = AppUtils.getAndroidId(context);
            url.append("&androidid=" + androidId);

            try {
                // The question parameter is left empty in the URL; the question text is handed to
                // getJsonResponse separately.
                url.append("&question=");
                result = AppUtils.getJsonResponse(url.toString(), question);

            } catch (Exception e) {
                result = null;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The remedies task shows the progress bar again while it loads.
            progressBar.setVisibility(View.GONE);
            try {
                if (result != null) {
                    // RESULT is scanned for a rashi name; a missing RESULT key throws
                    // JSONException, which the catch below turns into the same not-found toast.
                    int index = RashifalCard.this.rashiIndexOf(result.getString("RESULT"));
                    if (index != -1) {
                        // The index is saved before RemediesLoadTask starts, because that task
                        // reads MoonDegree in onPostExecute to pick the remedy entry.
                        AppUtils.saveIntPreference(context, "MoonDegree", index);
                        new RemediesLoadTask().execute();
                        MainActivity.selectedRashiName = context.getResources().getStringArray(R.array.rashiName_list)[index];
                        // The toast text's '#' placeholder is replaced by the rashi name at the
                        // same index, so index 4 inserts the fifth name of rashiName_list.
                        Toast.makeText(context, context.getResources().getString(R.string.RashiFromServerText)
                                .replace("#", context.getResources().getStringArray(R.array.rashiName_list)[index]), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.RashiNotFound), Toast.LENGTH_SHORT).show();
                    }
                    Log.i("Response>>>", result.toString());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.RashiNotFound), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.i("Exception>>>", e.toString());
                Toast.makeText(context, getResources().getString(R.string.RashiNotFound), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aVoid);
        }

    }

    /** Sets the rashi name and the remedies text into the card's fields.
     */
    private void setDataIntoFields(String[] remedies) {
        // remedies[0] is the title and remedies[1] the HTML remedy text; the array must hold at
        // least two entries.
        subTitleView.setText(remedies[0]);

        if (remedies[1] != null) {
            // The lucky number is the single character right after the last </B>, so for '...</B>7
            // more' it is '7'. With no </B>, lastIndexOf gives -1 and the fourth character of the
            // text is taken instead.
            int luckyNumberIndex = remedies[1].lastIndexOf("</B>");
            ((MainActivity) context).luckyNumber = remedies[1].substring(luckyNumberIndex + 4, luckyNumberIndex + 5).replace("\n", "").replace(" ", "");
            descView.setText(Html.fromHtml(remedies[1]));
            // Stored as plain text so that speech and sharing get no HTML tags.
            rashifalText = Html.fromHtml(remedies[1]).toString();
            setupMoreClick();
        }
    }

    class RemediesLoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The loading view is shown only after 200 ms on the main thread, and only if the
            // adapter and its loadingView still exist then.
            if (context != null && ((MainActivity) context).cardAdapter != null) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (context != null && ((MainActivity) context).cardAdapter != null) {
                            if (((MainActivity) context).cardAdapter.loadingView != null)
                                ((MainActivity) context).cardAdapter.loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        }

        @Override
        protected String[] doInBackground(Integer... params) {
            try {
                String remidiesData = AppUtils.getRemediesData(language, context);
                // An empty cache leaves remediesList as it was, which may be null or an earlier
                // list.
                if (!remidiesData.equals("")) {

                    // The TypeToken keeps the element type, so Gson builds BeanHoroscopeRemedies
                    // objects rather than generic maps.
                    Gson gson = new Gson();
                    ((MainActivity) context).remediesList = gson.fromJson(remidiesData, new TypeToken<ArrayList<BeanHoroscopeRemedies>>() {
                    }.getType());

                }

            } catch (Exception e) {
                // Unreadable cache data is wiped from both language files, so the next load reads
                // an empty cache and skips parsing.
                clearRemedyPrefs();
            }
            return new String[0];
        }


        @Override
        protected void onPostExecute(String[] remidiesArray) {
            // Nothing is updated until MainActivity has its card adapter, so progressBar stays
            // visible while cardAdapter is null.
            if (((MainActivity) context).cardAdapter != null) {
                progressBar.setVisibility(View.GONE);
                if (((MainActivity) context).cardAdapter.loadingView != null)
                    ((MainActivity) context).cardAdapter.loadingView.setVisibility(View.GONE);
                // The default of 0 picks the first entry when no index is stored, and a stored 4
                // selects the fifth remedy; remediesList must have an entry at that index.
                int savedMoonDegree = AppUtils.getIntPreference(context, "MoonDegree", 0);
                if (((MainActivity) context).remediesList != null) {
                    BeanHoroscopeRemedies beanHoroscopeRemedies = ((MainActivity) context).remediesList.get(savedMoonDegree);
                    subTitleView.setText(beanHoroscopeRemedies.getRashi());
                    ((MainActivity) context).luckyNumber = beanHoroscopeRemedies.getLuckyNumber();
                    descView.setText(beanHoroscopeRemedies.getSentence());
                    rashifalText = beanHoroscopeRemedies.getSentence();
                }
                // The more button is set up even when no remedies were loaded.
                setupMoreClick();

                if (((MainActivity) context).cardAdapter != null) {
                    // Asks the adapter to refresh the items whose card types are 1020, 1018 and
                    // 1019, each looked up through indexOfCardType.
                    int fragmentPosition = ((MainActivity) context).cardAdapter.indexOfCardType(1020);
                    ((MainActivity) context).cardAdapter.refreshItem(fragmentPosition);
                }

                int dailyFragmentPosition = ((MainActivity) context).cardAdapter.indexOfCardType(1018);
                ((MainActivity) context).cardAdapter.refreshItem(dailyFragmentPosition);

                int mRashiFragmentPosition = ((MainActivity) context).cardAdapter.indexOfCardType(1019);
                ((MainActivity) context).cardAdapter.refreshItem(mRashiFragmentPosition);

            }
        }
    }

}
