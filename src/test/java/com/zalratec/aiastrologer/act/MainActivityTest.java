/*
 * Robolectric tests of the main screen's feed. Each test starts a WebServiceStub and saves a birth
 * date and the default place. launch() waits until the first card shows its description. card()
 * finds a feed item by its position, since cards use their position as view id. The banner() and
 * shows() helpers find views by the text they display. Tests ask questions and compare the cards,
 * the spoken text, the started intents and the requests the stub recorded. MainActivity.speaker is
 * static, so what it has spoken is read from its shadow.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.QuestionDetail;
import com.zalratec.aiastrologer.misc.NotesDatabaseHelper;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import webservices.WebServiceStub;

/**
 * The main screen on a tall display, for a user born on 5 March 1990 (rashi Kumbh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MainActivityTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private WebServiceStub stub;
    private Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = new WebServiceStub().start();
        BeanHoroPersonalInfo info = new BeanHoroPersonalInfo();
        info.setName("Ravi Kumar");
        info.getDateTime().setDay(5);
        // The month is zero-based here, so 2 stands for March.
        info.getDateTime().setMonth(2);
        info.getDateTime().setYear(1990);
        info.setPlace(AppUtils.getDefaultPlace(app));
        AppUtils.saveHoroPersonalInfo(app, info);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The rashifal card's description appears only once the stub has answered, so a non-empty
        // one marks the screen as ready.
        Wait.until(() -> text(card(main, 0), R.id.tvDesc).length() > 0);
        return main;
    }

    private static View card(MainActivity main, int position) {
        // Feed items carry their adapter position as view id; a position not laid out gives null.
        return main.findViewById(R.id.card_recycler).findViewById(position);
    }

    private static String text(View card, int id) {
        // A missing card or view reads as "", so waits can poll before the card exists.
        View view = card == null ? null : card.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The page of that banner, shown with its neighbours. */
    private static View banner(MainActivity main, int banner) {
        ViewPager pager = main.findViewById(R.id.info_pager);
        // Jumping without smooth scrolling; the always-true wait then only lets the page change
        // settle.
        pager.setCurrentItem(banner, false);
        Wait.until(() -> true);
        // Pages are matched by their question text, because the pager's child order need not
        // follow page numbers. Only the current page and its attached neighbours are searched, and
        // the helper fails if none matches.
        String question = main.getResources().getStringArray(R.array.banner_questions)[banner];
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shows(pager.getChildAt(i), question)) return pager.getChildAt(i);
        }
        throw new AssertionError("banner " + banner + " not shown");
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView showing exactly that text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void rashifalFollowsTheServersRashiAndThePickedOne() {
        MainActivity main = launch();
        // The stub's rashi for this birth date shows as "कुंभ", and card 3's answer begins with it
        // too.
        assertEquals("कुंभ", text(card(main, 0), R.id.tvSubTitle));
        assertTrue(text(card(main, 3), R.id.answer_text).startsWith("कुंभ"));
        // The play button speaks the card's description through the shared speaker.
        card(main, 0).findViewById(R.id.imagePlayLayout).performClick();
        assertEquals(text(card(main, 0), R.id.tvDesc), shadowOf(MainActivity.speaker).getLastSpokenText());

        // More opens the rashi list dialog tagged ItemListDialog; its child 3 is expected to be
        // "कर्क".
        card(main, 0).findViewById(R.id.imageViewMore).performClick();
        Wait.until(() -> true);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ItemListDialog");
        RecyclerView rashis = dialog.getDialog().findViewById(R.id.recyclerView);
        rashis.getChildAt(3).performClick();
        Wait.until(() -> text(card(main, 0), R.id.tvSubTitle).equals("कर्क") && text(card(main, 3), R.id.answer_text).startsWith("कर्क"));
        // The health rating comes from entry 3 of remediesList, the picked rashi's remedies.
        float health = ((RatingBar) card(main, 2).findViewById(R.id.ratingBarHealth)).getRating();
        assertEquals(Float.parseFloat(main.remediesList.get(3).getHealth()), health, 0f);
        // the day's remedies are fetched once, then read from the cache
        assertEquals(1, stub.requestsTo("/as/dailyremedies.asp").size());
    }

    @Test
    public void bannerQuestionsGoOnTopAreSpokenAndComeBackAfterARestart() {
        MainActivity main = launch();
        // The banner pager holds 13 pages.
        assertEquals(13, ((ViewPager) main.findViewById(R.id.info_pager)).getAdapter().getCount());
        String[] banners = main.getResources().getStringArray(R.array.banner_questions);
        // The number of prediction requests so far, so that only the ones sent by these clicks are
        // counted.
        int asked = stub.requestsTo("/prediction").size();
        olderNotes(main); // the store orders by time, to the second
        // Banner 2 is asked first; banner 1 is clicked while that answer is still pending.
        View day = banner(main, 2), luckyNumber = banner(main, 1);
        day.performClick();
        luckyNumber.performClick(); // an answer is pending: asks nothing
        Wait.until(() -> !main.isBusy());
        // Only one prediction was requested, so the second click asked nothing.
        assertEquals(asked + 1, stub.requestsTo("/prediction").size());
        olderNotes(main);
        banner(main, 1).performClick();
        // Each new answer goes on top and pushes the earlier one down to card 1.
        Wait.until(() -> text(card(main, 1), R.id.question_text).equals(banners[2]));
        assertEquals(banners[1], text(card(main, 0), R.id.question_text));
        assertEquals("आपका भाग्यशाली अंक 5 है।", text(card(main, 0), R.id.answer_text));
        List<String> spoken = shadowOf(MainActivity.speaker).getSpokenTextList();
        // The two answers are spoken in the order asked: banner 2's answer, then banner 1's.
        assertEquals(text(card(main, 1), R.id.answer_text), spoken.get(spoken.size() - 2));
        assertEquals(text(card(main, 0), R.id.answer_text), spoken.get(spoken.size() - 1));

        // A fresh launch reads the stored answers back from the store, newest first, after the
        // fixed cards at positions 9 and 10.
        MainActivity again = launch();
        ((RecyclerView) again.findViewById(R.id.card_recycler)).scrollToPosition(10);
        Wait.until(() -> card(again, 10) != null);
        assertEquals(banners[1], text(card(again, 9), R.id.question_text));
        assertEquals(banners[2], text(card(again, 10), R.id.question_text));
    }

    @Test
    public void storedQuestionsPageInWhenTheFeedIsScrolledToItsEnd() {
        // Twelve questions are stored before launch, so the first page comes from the store.
        askTwelve(new NotesDatabaseHelper(app));
        MainActivity main = launch();
        // Nine fixed cards plus a first page of ten stored questions.
        assertEquals(9 + 10, main.cardAdapter.getItemCount());
        RecyclerView feed = main.findViewById(R.id.card_recycler);
        // Scrolling to the last item, 18, loads the remaining two, making 21 in all.
        feed.scrollToPosition(18);
        Wait.until(() -> main.cardAdapter.getItemCount() == 9 + 12);
        feed.scrollToPosition(20);
        Wait.until(() -> card(main, 19) != null);
        // Newest first: q11 sits at 9, so q1 lands at 19 and q0 at 20.
        assertEquals("q1", text(card(main, 19), R.id.question_text));
    }

    @Test
    public void mutedVideoAnswersBecomeYoutubeCardsOfTheirOwnAndAreNotSpoken() {
        // With IsMute set, answers are not spoken.
        AppUtils.saveBooleanPreference(app, "IsMute", true);
        MainActivity main = launch();
        String[] asked = {"कोई वीडियो दिखाओ", "पूजा का वीडियो दिखाओ"};
        for (String question : asked) {
            // A question is asked only when the screen is not busy, since a pending answer makes
            // it ask nothing.
            Wait.until(() -> !main.isBusy());
            main.askQuestion(question);
            Wait.until(() -> text(card(main, 0), R.id.question_text).equals(question));
        }
        // The later question goes on top, moving the first one to card 1.
        assertEquals(asked[0], text(card(main, 1), R.id.question_text));
        assertNotNull(card(main, 0).findViewById(R.id.youtube_thumbnail));
        assertNull(shadowOf(MainActivity.speaker).getLastSpokenText());
        // Drains the intents started so far, none of which carries data, so the next two come only
        // from the play clicks.
        for (Intent opened; (opened = shadowOf(main).getNextStartedActivity()) != null; ) assertNull(opened.getData());
        card(main, 0).findViewById(R.id.imagePlay).performClick();
        card(main, 1).findViewById(R.id.imagePlay).performClick();
        // Each play button opens its own video, so the two data strings differ.
        String second = shadowOf(main).getNextStartedActivity().getDataString();
        assertNotEquals(second, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void questionCardCopiesSharesAndSwipesAwayWithItsStoredQuestion() {
        MainActivity main = launch();
        main.askQuestion("नौकरी कब मिलेगी");
        Wait.until(() -> text(card(main, 0), R.id.question_text).equals("नौकरी कब मिलेगी"));
        // Copy and share both use the question, a blank line, then the answer.
        String expected = "नौकरी कब मिलेगी\n\n" + text(card(main, 0), R.id.answer_text);
        card(main, 0).findViewById(R.id.imageCopyLayout).performClick();
        ClipboardManager clips = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clips.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        // Share starts a chooser whose wrapped intent carries the same text.
        card(main, 0).findViewById(R.id.imageShareLayout).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(expected, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        int cards = main.cardAdapter.getItemCount();
        RecyclerView feed = main.findViewById(R.id.card_recycler);
        // A fast horizontal swipe across card 0 at mid-height: down at x 50, moves from 100 to
        // 1000 in steps of 100 ms 10 apart, and up after 110 ms.
        float y = card(main, 0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int x = 100; x <= 1000; x += 100) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 1000, y, 0));
        // Two seconds of looper time let the swipe finish before the card count is read.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(cards - 1, main.cardAdapter.getItemCount());
        // getQuestions(10, -1) lists what is left in the store after the swiped card's question
        // has been removed.
        assertEquals(1, main.questionStore.getQuestions(10, -1).size()); // the how-to-use video alone
    }

    @Test
    public void failedOrOfflineAnswersShowAMessageAndAddNoCard() {
        MainActivity main = launch();
        // The card count before asking, so failed answers can be shown to add nothing.
        int cards = main.cardAdapter.getItemCount();
        // With the stub stopped the request fails and no_internet is shown; with no active
        // network, internet_status1 is shown instead.
        stub.stop();
        main.askQuestion("शादी कब होगी");
        Wait.until(() -> !main.isBusy() && shows(main.getWindow().getDecorView(), main.getString(R.string.no_internet)));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.askQuestion("शादी कब होगी");
        Wait.until(() -> shows(main.getWindow().getDecorView(), main.getString(R.string.internet_status1)));
        assertEquals(cards, main.cardAdapter.getItemCount());
    }

    @Test
    public void aRashiThatCannotBeFetchedIsSaidAndEndsTheProgress() {
        // The stub's address is kept after it stops, so fetching the rashi reaches a server that
        // no longer answers.
        String base = System.getProperty("aiastrologer.services");
        stub.stop();
        System.setProperty("aiastrologer.services", base);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Wait.until(() -> main.getString(R.string.RashiNotFound).equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast ends the rashifal card's progress, so its bar is gone.
        assertEquals(View.GONE, card(main, 0).findViewById(R.id.progressBarForRashifalCard).getVisibility());
    }

    @Test
    public void birthdayCardOnTopOnTheBirthDay() {
        BeanHoroPersonalInfo info = AppUtils.getHoroPersonalInfo(app);
        // Birth day and month are set to today's; both months are zero-based, so they match.
        info.getDateTime().setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        info.getDateTime().setMonth(Calendar.getInstance().get(Calendar.MONTH));
        AppUtils.saveHoroPersonalInfo(app, info);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shows(card(main, 0), main.getString(R.string.happy_birthday)));
        assertTrue(shows(card(main, 0), "Ravi Kumar"));
    }

    /** The language dialog, opened from the toolbar's menu. */
    private static DialogFragment languageDialog(MainActivity main) {
        // The toolbar menu's first item opens the language dialog.
        main.findViewById(R.id.imageMenu).performClick();
        ListView menu = main.popupMenu.getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Wait.until(() -> true);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ChooseLanguageFragmentDailog");
    }

    private static MainActivity switchLanguage(MainActivity main, int radio) {
        DialogFragment dialog = languageDialog(main);
        dialog.getDialog().findViewById(radio).performClick();
        dialog.getDialog().findViewById(R.id.butChooseLanguageOk).performClick();
        // Switching language replaces the activity, so the wait runs until
        // MainActivity.getActivity() returns a new instance whose first card has loaded.
        Wait.until(() -> MainActivity.getActivity() != main && text(card(MainActivity.getActivity(), 0), R.id.tvDesc).length() > 0);
        return MainActivity.getActivity();
    }

    @Test
    public void languageMenuSwitchesTheFeedToEnglishAndBack() {
        // A saved registration id lets the switch report the language and topics to the server.
        AppUtils.saveRegistrationId(app, "token-1");
        MainActivity english = switchLanguage(launch(), R.id.radioEnglish);
        // Choosing English stores 0 as the language.
        assertEquals(0, AppUtils.getIntPreference(app, "AppLanguagePerf", 1));
        assertEquals("Daily Rashifal", text(card(english, 0), R.id.tvTitle));
        assertEquals("Aquarius", text(card(english, 0), R.id.tvSubTitle));
        assertEquals("0", stub.requestsTo("/as/registerlanguage.asp").get(0).get("languagecode"));
        // Topic calls are awaited apart: first unsubscribe from the Hindi topic, then subscribe to
        // the English one.
        Wait.until(() -> stub.requestsTo("/as/topicsubscription.asp").size() == 2);
        List<Map<String, String>> topics = stub.requestsTo("/as/topicsubscription.asp");
        assertEquals("language_hi unsubscribe", topics.get(0).get("topic") + " " + topics.get(0).get("action"));
        assertEquals("language_en subscribe", topics.get(1).get("topic") + " " + topics.get(1).get("action"));
        english.askQuestion("What is my rashi?");
        Wait.until(() -> text(card(english, 0), R.id.question_text).equals("What is my rashi?"));
        assertEquals("Your rashi is Aquarius.", text(card(english, 0), R.id.answer_text));
        Wait.until(() -> !english.isBusy());

        MainActivity hindi = switchLanguage(english, R.id.radioHindi);
        assertEquals("दैनिक राशिफल", text(card(hindi, 0), R.id.tvTitle));
    }

    @Test
    public void backAfterTheLanguageDialogLeavesTheScreen() {
        MainActivity main = launch();
        // Cancel closes the dialog, so the following back press finishes the screen.
        languageDialog(main).getDialog().findViewById(R.id.butChooseLanguageCancel).performClick();
        Wait.until(() -> true);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Dates every stored note two seconds back, so the next one is newer to the second. */
    private static void olderNotes(MainActivity main) {
        // SQLite's datetime modifier moves every stored timestamp two seconds back.
        main.questionStore.getWritableDatabase().execSQL("UPDATE notes SET timestamp = datetime(timestamp, '-2 seconds')");
    }

    /** Twelve questions asked a second apart, the first with a video link. */
    private static void askTwelve(NotesDatabaseHelper store) {
        // Question i is stamped (i - 12) seconds from now: q0 at -12 s is oldest, q11 at -1 s is
        // newest.
        for (int i = 0; i < 12; i++) {
            QuestionDetail question = new QuestionDetail();
            question.setQuestion("q" + i);
            question.setAnswer("a" + i);
            // Only q0 carries a video link; the others have an empty image url.
            question.setImageUrl(i == 0 ? "https://youtu.be/AiXVg38pSpw" : "");
            long id = store.insertQuestion(question);
            store.getWritableDatabase().execSQL("UPDATE notes SET timestamp = datetime('now', ?) WHERE id = ?",
                    new Object[]{(i - 12) + " seconds", id});
        }
    }
}
