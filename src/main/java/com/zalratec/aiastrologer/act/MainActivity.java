/*
 * Keeps a static reference to the live instance so other code can reach it through getActivity,
 * updateDasha and updateContactInfo. onCreate builds the speaker, reads the stored dasha or starts
 * the service that fetches it, builds the feed, wires the video search and registers two
 * receivers, which onDestroy unregisters. Voice broadcasts open or close the listening dialog and
 * pass spoken text to askQuestion. askQuestion stores the reply in NotesDatabaseHelper, puts it on
 * top of the feed and speaks it. As the feed scrolls, further stored questions are paged in, and a
 * new location fix resets the cached panchang so the cards redraw.
 */
package com.zalratec.aiastrologer.act;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.adapter.HoroscopeCardAdapter;
import com.zalratec.aiastrologer.adapter.InfoPagerAdapter;
import com.zalratec.aiastrologer.adapter.PlaylistVideoAdapter;
import com.zalratec.aiastrologer.adapter.SearchVideoAdapter;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanHoroscopeRemedies;
import com.zalratec.aiastrologer.bean.PlaylistVedio;
import com.zalratec.aiastrologer.bean.QuestionDetail;
import com.zalratec.aiastrologer.debug.ItemListDialogFragment;
import com.zalratec.aiastrologer.debug.ListeningDialogFragment;
import com.zalratec.aiastrologer.interfaces.CompletionListener;
import com.zalratec.aiastrologer.interfaces.PositionChangeListener;
import com.zalratec.aiastrologer.itemtouch.ItemTouchHelperCallback;
import com.zalratec.aiastrologer.misc.GetDefaultKundliDataService;
import com.zalratec.aiastrologer.misc.LocationFinder;
import com.zalratec.aiastrologer.misc.MyService;
import com.zalratec.aiastrologer.misc.NotesDatabaseHelper;
import com.zalratec.aiastrologer.misc.SpeechRecognizerManager;
import com.zalratec.aiastrologer.rashifal.BaseCard;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The main screen: the card feed with asked questions on top, the banner pager, answers spoken
 * by text to speech, the voice assistant's dialog, and the videos of the toolbar's search view.
 */
public class MainActivity extends LanguageActivity implements HoroscopeCardAdapter.ShareListener, PositionChangeListener {
    /**
     * Public and static so other classes share one engine. It is created in onCreate and shut down
     * in onDestroy, so it is unusable between a destroy and the next create.
     */
    public static TextToSpeech speaker;
    /**
     * isDialogOpen is set by showListeningDialog and cleared by closeListeningDialog, which keeps
     * at most one listening dialog on screen.
     */
    public static boolean listeningOffInBackground, isDialogOpen, isListenDialogRequested, isPlayerOpened;
    public static String selectedRashiName;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * recreated screen is not cleared by the older instance's late destroy.
     */
    private static MainActivity activity;
    // the fixed cards, in feed order; each has a question entry with id -1 beside it
    static final Integer[] FIXED_CARDS = {1001, 1020, 1019, 1018, 1002, 1021, 1011, 1012, 1013};
    static final String HOW_TO_USE_VIDEO = "https://youtu.be/AiXVg38pSpw";
    static final String VIDEOS = "https://www.googleapis.com/youtube/v3/";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST = 1;

    public HoroscopeCardAdapter cardAdapter;
    public NotesDatabaseHelper questionStore;
    public ArrayList<BeanHoroscopeRemedies> remediesList;
    /**
     * Filled by readDasha from the KundliDashaData preference; these stay empty strings until the
     * dasha service has stored data.
     */
    public String luckyNumber, currentDasha = "", dashaStartDate = "", dashaEndDate = "";
    /**
     * The list handed to cardAdapter. loadQuestions appends one type per stored question, keeping
     * it in step with the adapter's questions.
     */
    private List<Integer> cardTypes;
    private RecyclerView cardRecycler, videoRecycler;
    private TextView contactView;
    private ListeningDialogFragment listeningDialog;
    /**
     * busy allows one question in flight at a time; noMoreQuestions stops paging after a page
     * comes back empty.
     */
    private boolean busy, noMoreQuestions;
    /**
     * Playlist paging token. It is empty before the first page, and null both while a page is
     * being fetched and once the API reports no next page, which stops the load-more listener.
     */
    private String nextPageToken;
    private PlaylistVideoAdapter playlistAdapter;

    public MainActivity() {
        super(R.string.app_name);
    }

    public static MainActivity getActivity() {
        return activity;
    }

    public static void updateContactInfo(String phone) {
        // Does nothing when no instance is alive.
        if (activity != null) activity.contactView.setText(phone);
    }

    // The voice service's broadcasts and the listening dialog's stop share one form: isOpenDialog,
    // isUpdate and msg.
    private final BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            // An open request shows the dialog unless it is an update, which only changes the text
            // of a dialog already shown and is ignored when none is.
            if (intent.getBooleanExtra("isOpenDialog", false)) {
                if (!intent.getBooleanExtra("isUpdate", false)) {
                    showListeningDialog();
                } else if (listeningDialog != null) {
                    listeningDialog.showMessage(msg);
                }
            } else if ("stop".equals(msg) || AppUtils.containsPhrase(Collections.singletonList(msg), "रुक जाओ")) {
                closeListeningDialog();
            } else if (msg != null && !msg.isEmpty()) {
                closeListeningDialog();
                askQuestion(msg);
            }
        }
    };

    /**
     * Lets other code close this screen by broadcasting the mainactivity.finish action.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so static callers can reach this instance while the rest of onCreate runs.
        activity = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(mediumFont);
        contactView = (TextView) findViewById(R.id.tvContact);
        contactView.setText(AppUtils.getStringPref(this, "phonekey", ""));
        findViewById(R.id.imageMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, getResources().getStringArray(R.array.language_menu),
                        getResources().obtainTypedArray(R.array.language_menu_icons), actionCodes);
            }
        });
        questionStore = new NotesDatabaseHelper(this);
        // The language can only be set in onInit, once the engine reports success. A failed init
        // leaves the engine's default language.
        speaker = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) speaker.setLanguage(AppUtils.getLanguageLocale(language));
            }
        });
        speaker.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
            }

            // listening goes on after an answer, so the sound is muted again
            public void onDone(String id) {
                // Clears the row that askQuestion marked as playing, both when speech ends and
                // when it fails.
                HoroscopeCardAdapter.playingPosition = -1;
                SpeechRecognizerManager.getInstance().canMuteVolume = true;
                SpeechRecognizerManager.getInstance().muteVolume();
            }

            public void onError(String id) {
                HoroscopeCardAdapter.playingPosition = -1;
            }
        });
        readDasha();
        // The dasha service is started only when nothing is stored yet and it is not already
        // running; it calls updateDasha when it has stored the data.
        if (currentDasha.isEmpty() && !AppUtils.isServiceRunning(GetDefaultKundliDataService.class, this)) {
            startService(new Intent(this, GetDefaultKundliDataService.class));
        }
        buildFeed();
        ((ViewPager) findViewById(R.id.info_pager)).setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
        setupVideos();
        // Both actions of the voice service go to the one receiver.
        IntentFilter voiceFilter = new IntentFilter("com.websmithing.broadcasttest.displayevent");
        voiceFilter.addAction("com.zalratec.broadcast.update");
        registerReceiver(voiceReceiver, voiceFilter);
        registerReceiver(finishReceiver, new IntentFilter("mainactivity.finish"));
        startLocating();
    }

    /**
     * The fixed cards, then the stored questions; a birthday card on top on the birth day, and
     * the how-to-use video stored once.
     */
    private void buildFeed() {
        // Each fixed card gets a placeholder question appended before any stored one, so fixed
        // cards and their entries line up by index ahead of the real questions.
        cardTypes = new ArrayList<Integer>(Arrays.asList(FIXED_CARDS));
        cardAdapter = new HoroscopeCardAdapter(cardTypes, this, language, regularFont);
        // Cleared here, as in the location callback, so the panchang cards start without a cached
        // value.
        HoroscopeCardAdapter.todayPanchang = null;
        for (int i = 0; i < FIXED_CARDS.length; i++) {
            cardAdapter.appendQuestions(Collections.singletonList(new QuestionDetail()));
        }
        QuestionDetail intro = new QuestionDetail();
        intro.setQuestion(getString(R.string.how_to_use_app));
        intro.setAnswer("youtube");
        intro.setImageUrl(HOW_TO_USE_VIDEO);
        // Inserted only when no stored question has this video URL, so the intro is stored once
        // however often the feed is built.
        if (!questionStore.existsByImageUrl(intro)) questionStore.insertQuestion(intro);
        // -1 asks for the first page.
        loadQuestions(-1);
        cardRecycler = (RecyclerView) findViewById(R.id.card_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.setAdapter(cardAdapter);
        cardAdapter.loadingView = findViewById(R.id.loading_view);
        new ItemTouchHelper(new ItemTouchHelperCallback(cardAdapter)).attachToRecyclerView(cardRecycler);
        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the view comes within two rows of the end, the id from
                // cardAdapter.getQuestionId(1) is the paging cursor. An id of -1 means nothing is
                // loaded, and noMoreQuestions ends repeated calls once the store is exhausted.
                if (layoutManager.findLastVisibleItemPosition() >= cardAdapter.getItemCount() - 2) {
                    long lastId = cardAdapter.getQuestionId(1);
                    if (lastId != -1) loadQuestions(lastId);
                }
            }
        });
        BeanHoroPersonalInfo info = AppUtils.getHoroPersonalInfo(this);
        Calendar today = Calendar.getInstance();
        // Compares day and month only. The month is the same 0-based value that predictionUrl
        // sends as month + 1, matching Calendar.MONTH.
        if (info != null && info.getDateTime().getDay() == today.get(Calendar.DAY_OF_MONTH)
                && info.getDateTime().getMonth() == today.get(Calendar.MONTH)) {
            QuestionDetail birthday = new QuestionDetail();
            birthday.setQuestion(getString(R.string.happy_birthday));
            birthday.setAnswer(info.getName());
            cardAdapter.addBirthdayCard(birthday);
        }
    }

    /**
     * Appends the next page of stored questions, those below lastId (-1 for the first page).
     */
    private void loadQuestions(long lastId) {
        // Once a page comes back empty, later calls return at once, so scrolling no longer queries
        // the store.
        if (noMoreQuestions) return;
        // At most 10 questions per page, those below lastId.
        List<QuestionDetail> page = questionStore.getQuestions(10, lastId);
        for (QuestionDetail question : page) {
            // Types are appended before the questions so both lists grow together: 1016 when the
            // URL yields a video id, else 1015.
            cardTypes.add(AppUtils.getVideoId(question.getImageUrl()) != null ? 1016 : 1015);
        }
        cardAdapter.appendQuestions(page);
        cardAdapter.notifyDataSetChanged();
        noMoreQuestions = page.isEmpty();
    }

    /**
     * Called by GetDefaultKundliDataService once it has stored the dasha: the dasha cards show it.
     */
    public static void updateDasha() {
        // Does nothing when no screen is alive, so the service can call it at any time.
        if (activity == null) return;
        activity.readDasha();
        for (int cardType : new int[]{1011, 1012, 1013}) {
            // Each dasha card row is found by its type and redrawn with the values just read.
            activity.cardAdapter.refreshItem(activity.cardAdapter.indexOfCardType(cardType));
        }
    }

    private void readDasha() {
        try {
            // A missing preference parses as {}, so every field becomes an empty string.
            // Unparsable data throws and keeps the earlier values.
            JSONObject dasha = new JSONObject(AppUtils.getStringPref(this, "KundliDashaData", "{}"));
            currentDasha = dasha.optString("Dasha");
            dashaStartDate = dasha.optString("StartDate");
            dashaEndDate = dasha.optString("EndDate");
        } catch (Exception e) {
        }
    }

    /**
     * The place found is stored for the panchang cards, which are then rebuilt for it; without
     * the permission it is asked for, and on a refusal or with no fix the stored or default place
     * stays.
     */
    private void startLocating() {
        // Without the permission the request is made and the method returns. A grant re-enters it
        // through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            return;
        }
        new LocationFinder().startLocating(this, new LocationFinder.LocationCallback() {
            @Override
            public void onLocationFound(final Location loc) {
                if (loc == null) return;
                // The zone is the device's default. The offset is its raw offset in hours, without
                // daylight saving: for example, 19800000 ms gives 5.5.
                TimeZone zone = TimeZone.getDefault();
                AppUtils.saveStringPreference(MainActivity.this, "currentLalitude", String.valueOf(loc.getLatitude()));
                AppUtils.saveStringPreference(MainActivity.this, "currentLongitude", String.valueOf(loc.getLongitude()));
                AppUtils.saveStringPreference(MainActivity.this, "locality",
                        String.format(java.util.Locale.US, "%.2f, %.2f", loc.getLatitude(), loc.getLongitude()));
                AppUtils.saveStringPreference(MainActivity.this, "timeZone", String.valueOf(zone.getRawOffset() / 3600000f));
                AppUtils.saveStringPreference(MainActivity.this, "timeZoneId", zone.getID());
                // The adapter is touched through runOnUiThread, since the callback's thread is not
                // fixed by this code.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HoroscopeCardAdapter.todayPanchang = null;
                        cardAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocating();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is set on resume and cleared on pause and in prepareForVideo. MyService is
        // started on every resume.
        AppUtils.saveBooleanPreference(this, "isMAinActivityVisible", true);
        startService(new Intent(this, MyService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.saveBooleanPreference(this, "isMAinActivityVisible", false);
        // Speech stops, and the volume muted for listening is given back, whenever the screen
        // leaves the foreground.
        stopSpeaking();
        SpeechRecognizerManager.getInstance().restoreVolume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(voiceReceiver);
        unregisterReceiver(finishReceiver);
        speaker.shutdown();
        if (activity == this) activity = null;
    }

    // ---- questions and speech ----

    public boolean isBusy() {
        return busy;
    }

    /**
     * Asks the prediction service with the saved birth details. The answer becomes a card on top,
     * a YouTube card when it carries a YouTube link, is stored, and is spoken unless muted.
     */
    public void askQuestion(final String question) {
        // busy stays set until onPostExecute, so questions arriving meanwhile are dropped, not
        // queued.
        if (busy) return;
        if (!AppUtils.isNetworkAvailable(this)) {
            showSnackbar(getString(R.string.internet_status1), "", Snackbar.LENGTH_LONG);
            return;
        }
        busy = true;
        // The URL is built on the main thread from the saved details. The question itself is
        // passed separately to getJsonResponse.
        final String url = predictionUrl();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    return AppUtils.getJsonResponse(url, question);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject reply) {
                // Reset before the result is checked, so a failed request still lets the next
                // question through.
                busy = false;
                if (reply == null) {
                    showSnackbar(getString(R.string.no_internet), "", Snackbar.LENGTH_LONG);
                    return;
                }
                QuestionDetail detail = new QuestionDetail();
                detail.setQuestion(question);
                detail.setAnswer(reply.optString("RESULT"));
                detail.setImageUrl(reply.optString("URL"));
                // insertQuestion's returned id is put on the detail before any card is made from
                // it.
                detail.setId(questionStore.insertQuestion(detail));
                boolean speak = !AppUtils.getBooleanPreference(MainActivity.this, "IsMute", false);
                // A YouTube answer gets the video card and is told whether speech is on. Only
                // plain answers are spoken here, with playingPosition 0 marking the new top row.
                if (AppUtils.getVideoId(detail.getImageUrl()) != null) {
                    cardAdapter.addYoutubeCard(detail, speak);
                } else {
                    cardAdapter.addQuestionCard(detail, speak);
                    if (speak) {
                        HoroscopeCardAdapter.playingPosition = 0;
                        speakText(detail.getAnswer());
                    }
                }
                // The new card is at position 0, so the list jumps to it.
                cardRecycler.scrollToPosition(0);
            }
        }.execute();
    }

    private String predictionUrl() {
        BeanHoroPersonalInfo info = AppUtils.getHoroPersonalInfo(this);
        // With no saved details a blank BeanHoroPersonalInfo is used, and its default values are
        // sent.
        if (info == null) info = new BeanHoroPersonalInfo();
        // Alternating names and values. Only the first word of the name is sent, and the month is
        // sent 1-based: a stored 0 becomes 1.
        String[] values = {"name", info.getName().split(" ")[0], "sex", info.getGender(),
                "day", "" + info.getDateTime().getDay(), "month", "" + (info.getDateTime().getMonth() + 1),
                "year", "" + info.getDateTime().getYear(), "hrs", "" + info.getDateTime().getHour(),
                "min", "" + info.getDateTime().getMin(), "sec", "" + info.getDateTime().getSecond(),
                "dst", "" + info.getDST(), "place", info.getPlace().getCityName(),
                "longdeg", info.getPlace().getLongDeg(), "longmin", info.getPlace().getLongMin(),
                "longew", info.getPlace().getLongDir(), "latdeg", info.getPlace().getLatDeg(),
                "latmin", info.getPlace().getLatMin(), "latns", info.getPlace().getLatDir(),
                "timezone", "" + info.getPlace().getTimeZoneValue(), "ayanamsa", "" + info.getAyanIndex(),
                "charting", "0", "kphn", "" + info.getHoraryNumber(), "languagecode", "" + language,
                "methodname", "getanswer", "key", AppUtils.getApiKey(this), "userid", AppUtils.getUserId(this),
                "androidid", AppUtils.getAndroidId(this)};
        StringBuilder url = new StringBuilder("https://astrologer.example/prediction?");
        try {
            // Steps by two over the pairs, encoding each value as UTF-8 and adding &. An exception
            // from encode ends the loop, leaving only the pairs added so far.
            for (int i = 0; i < values.length; i += 2) {
                url.append(values[i]).append('=').append(URLEncoder.encode(values[i + 1], "UTF-8")).append('&');
            }
        } catch (Exception e) {
        }
        // The URL always ends with an empty question= parameter.
        return url.append("question=").toString();
    }

    public boolean isSpeaking() {
        return speaker != null && speaker.isSpeaking();
    }

    public void speakText(String text) {
        // Muting is forbidden and the volume restored while an answer plays; onDone reverses both.
        SpeechRecognizerManager.getInstance().canMuteVolume = false;
        SpeechRecognizerManager.getInstance().restoreVolume();
        // QUEUE_FLUSH cuts off any answer still playing. The utterance id "answer" is what the
        // progress listener receives.
        speaker.speak(text, TextToSpeech.QUEUE_FLUSH, null, "answer");
    }

    public void stopSpeaking() {
        if (speaker != null) speaker.stop();
    }

    /**
     * Before a video plays (its callers stop speech): listening stays off until this screen resumes.
     */
    public void prepareForVideo() {
        AppUtils.saveBooleanPreference(this, "isMAinActivityVisible", false);
    }

    /**
     * Shows the message on this screen, as AppUtils.showSnackbar does.
     */
    public void showSnackbar(String message, String action, int duration) {
        AppUtils.showSnackbar(findViewById(R.id.main_root), message, action, duration);
    }

    private void showListeningDialog() {
        // isDialogOpen keeps a second open request from stacking another dialog.
        if (isDialogOpen) return;
        isDialogOpen = true;
        listeningDialog = ListeningDialogFragment.newInstance(true);
        listeningDialog.show(getSupportFragmentManager(), "ListeningDialog");
    }

    private void closeListeningDialog() {
        // MyService.greeted is reset whenever the dialog closes, including the stop and question
        // paths.
        MyService.greeted = false;
        isDialogOpen = false;
        if (listeningDialog != null) {
            // Allows state loss, so a close triggered by a broadcast after onSaveInstanceState
            // does not throw.
            listeningDialog.dismissAllowingStateLoss();
            listeningDialog = null;
        }
    }

    // ---- cards ----

    /**
     * The direction to avoid today, by weekday.
     */
    public String getBadDirection() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the array is read at 0 to 6 from Sunday and
        // must hold seven entries.
        return getResources().getStringArray(R.array.bad_direction_list)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public void showRashifalSettings(String[] items, int tag, int selectedPosition) {
        Bundle args = new Bundle();
        args.putStringArray("arrayData", items);
        args.putInt("tag", tag);
        args.putInt("selectedPosition", selectedPosition);
        ItemListDialogFragment dialog = new ItemListDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ItemListDialog");
    }

    /**
     * A rashi picked in the settings list: the card of that type (its view id is its position)
     * loads the rashifal of that rashi.
     */
    @Override
    public void onPositionChanged(int position, int cardType) {
        ItemListDialogFragment dialog = (ItemListDialogFragment) getSupportFragmentManager().findFragmentByTag("ItemListDialog");
        if (dialog != null) dialog.dismiss();
        // A row scrolled out of layout is not found, and the choice is then dropped for it.
        View card = cardRecycler.findViewById(cardAdapter.indexOfCardType(cardType));
        if (card instanceof BaseCard) {
            ((BaseCard) card).setMoonDegree(position);
        }
    }

    /**
     * The copy buttons put the text on the clipboard; the others share it.
     */
    @Override
    public void share(View view, String query, String answer) {
        // An empty answer shares only the question; otherwise the question and answer are
        // separated by a blank line.
        String text = answer.isEmpty() ? query : query + "\n\n" + answer;
        if (view.getId() == R.id.imageCopyLayout || view.getId() == R.id.imageCopy) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(query, text));
            Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }

    /**
     * Rebuilds the screen in the language just saved.
     */
    public void onLanguageChanged() {
        // recreate runs onDestroy and onCreate again, so the receivers, speaker, feed and videos
        // are rebuilt for the new language.
        recreate();
    }

    // ---- videos ----

    /**
     * Opening the toolbar's search view shows the channel's playlist, a page at a time; a search
     * shows its results; closing it returns to the feed.
     */
    private void setupVideos() {
        videoRecycler = (RecyclerView) findViewById(R.id.video_recycler);
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        final SearchView searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideos(true);
                // Each opening starts a fresh playlist adapter with an empty token, which fetches
                // the first page.
                nextPageToken = "";
                playlistAdapter = new PlaylistVideoAdapter(new ArrayList<PlaylistVedio>(), videoRecycler, MainActivity.this, 0, regularFont);
                playlistAdapter.setLoadMoreListener(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // A null token means a fetch is running or the last page was reached, so
                        // reaching the end asks for nothing.
                        if (nextPageToken != null) loadVideos(true, "");
                    }
                });
                videoRecycler.setAdapter(playlistAdapter);
                loadVideos(true, "");
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search replaces the shown adapter with the results and leaves the playlist
                // token untouched.
                loadVideos(false, query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the view's default handling; only a submit
                // searches.
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showVideos(false);
                // Returning false lets the view collapse as usual after the feed is shown again.
                return false;
            }
        });
    }

    private void showVideos(boolean show) {
        videoRecycler.setVisibility(show ? View.VISIBLE : View.GONE);
        cardRecycler.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the next playlist page, or the results of a search, from the YouTube Data API.
     */
    private void loadVideos(final boolean playlist, final String query) {
        final String key = AppUtils.getStringPref(this, "AstroSage_New_Key", "");
        // Captured before the field is nulled, so the fetch uses the token of the page being asked
        // for.
        final String pageToken = nextPageToken;
        if (playlist) {
            // no next page is asked for while this one is fetched
            nextPageToken = null;
            playlistAdapter.showLoading();
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    String url = playlist
                            ? VIDEOS + "playlistItems?part=snippet,contentDetails&maxResults=10&playlistId="
                            + getString(R.string.youtube_playlist_id) + "&pageToken=" + pageToken
                            : VIDEOS + "search?part=snippet&type=video&maxResults=10&q=" + URLEncoder.encode(query, "UTF-8");
                    // The key is added last to either URL. Any network or parsing failure gives
                    // null.
                    return new JSONObject(HttpRequestHelper.sendGetRequest(url + "&key=" + key));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject reply) {
                // The items array is mapped with Gson into PlaylistVedio objects; a null reply
                // gives an empty list.
                ArrayList<PlaylistVedio> videos = reply == null ? new ArrayList<PlaylistVedio>()
                        : new Gson().<ArrayList<PlaylistVedio>>fromJson(reply.optJSONArray("items").toString(),
                        new TypeToken<ArrayList<PlaylistVedio>>() {
                        }.getType());
                if (playlist) {
                    playlistAdapter.removeLoading();
                    playlistAdapter.addVideos(videos);
                    // After a failure the old token is restored so the same page can be asked for
                    // again. When the reply has no nextPageToken, optString returns null and
                    // paging stops.
                    nextPageToken = reply == null ? pageToken : reply.optString("nextPageToken", null);
                    playlistAdapter.resetLoading();
                } else {
                    // The results replace whatever adapter was shown, with the result count passed
                    // along.
                    videoRecycler.setAdapter(new SearchVideoAdapter(videos, videoRecycler, MainActivity.this, videos.size(), regularFont));
                }
            }
        }.execute();
    }
}
