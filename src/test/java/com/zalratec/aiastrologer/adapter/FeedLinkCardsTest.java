/*
 * Taps cards in the main feed and checks where each tap leads: a YouTube link opens the standalone
 * player, and any other link opens the in-app web view. The helper finds the card by its link in
 * the adapter's static question list, scrolls there, lays out the recycler by hand and clicks the
 * card. It returns the next activity intent the tap started.
 */
package com.zalratec.aiastrologer.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.ActWebView;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.QuestionDetail;
import com.zalratec.aiastrologer.misc.NotesDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedLinkCardsTest {

    /** Opens the feed and taps the card of the stored question that carries the link. */
    private Intent tapCardOf(String link, MainActivity main) {
        RecyclerView cards = main.findViewById(R.id.card_recycler);
        int position = 0;
        while (!link.equals(HoroscopeCardAdapter.questions.get(position).getImageUrl())) position++;
        cards.scrollToPosition(position);
        // Scrolling only posts work to the main looper, so the looper is idled before the fixed
        // 480 by 800 measure and layout that binds the view holder.
        shadowOf(Looper.getMainLooper()).idle();
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        cards.findViewHolderForLayoutPosition(position).itemView.findViewById(R.id.llcardView).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aYouTubeCardOpensTheStandalonePlayer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent play = tapCardOf("https://youtu.be/AiXVg38pSpw", main);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The youtu.be short link is turned into a full watch URL, and the video id is kept.
        assertEquals("https://www.youtube.com/watch?v=AiXVg38pSpw", play.getDataString());
    }

    @Test
    public void aWebLinkCardOpensItsPageInTheWebView() {
        QuestionDetail article = new QuestionDetail();
        article.setQuestion("Shani");
        article.setAnswer("Read more");
        article.setImageUrl("https://example.org/shani");
        // The question is stored before the activity is set up, so the feed loads it together with
        // its other cards.
        new NotesDatabaseHelper(RuntimeEnvironment.getApplication()).insertQuestion(article);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent page = tapCardOf("https://example.org/shani", main);
        assertEquals(ActWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/shani", page.getStringExtra("URL"));
        assertEquals("Shani", page.getStringExtra("TITLE_TO_SHOW"));
        // The shared text is the question, a blank line, the answer, then a space, a newline and
        // the link.
        assertEquals("Shani\n\nRead more \nhttps://example.org/shani", page.getStringExtra("TEXT_TO_SHARE"));
    }
}
