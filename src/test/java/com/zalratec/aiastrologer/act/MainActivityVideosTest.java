/*
 * Drives the main screen's video list against a local web-service stub, under Robolectric. Each
 * test starts the stub, opens the main activity and taps the search button, then waits until the
 * first page of ten videos has arrived. Robolectric draws no frames, so the row helper measures
 * and lays out the list itself before it reads a row. The tests then check paging, search, the
 * intents a tap starts, and copy and share. Each test ends by stopping the stub.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVideosTest {
    private WebServiceStub stub;
    private MainActivity main;
    private RecyclerView videos;

    @Before
    public void openTheVideos() throws Exception {
        // The stub has to be running before the activity is set up, because the activity asks it
        // for the first page while it starts.
        stub = new WebServiceStub().start();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        videos = main.findViewById(R.id.video_recycler);
        // The card feed is hidden behind the search view, and this test expects the video list to
        // load a first page of ten.
        Wait.until(() -> videos.getAdapter().getItemCount() == 10);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Scrolls the list to the row and lays it out, as a frame would. */
    private View row(int position) {
        videos.scrollToPosition(position);
        // The list is given a fixed 480 by 800 size. Without this measure and layout pass, no view
        // holder is bound at the scrolled position, and findViewHolderForLayoutPosition returns
        // null.
        videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 480, 800);
        return videos.findViewHolderForLayoutPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.question_text)).getText().toString();
    }

    @Test
    public void playlistPagesInOnScrollingAndATapPlaysTheListFromThatVideo() {
        assertEquals(View.GONE, main.findViewById(R.id.card_recycler).getVisibility());
        // Laying out the last of the ten rows is what asks for the next page. Until that page
        // arrives, the adapter shows one extra loading row, which makes the count 11.
        row(9);
        assertEquals("the loading row", 11, videos.getAdapter().getItemCount());
        row(8).findViewById(R.id.llcardView).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // The player is built from the intent the tap started, so the test checks the list the
        // player really received: the ten loaded videos, with its position on the id of row 8.
        ActYouTubePlayer player = Robolectric.buildActivity(ActYouTubePlayer.class, play).setup().get();
        assertEquals(10, player.videoIds.size());
        assertEquals("pl000000008", player.videoIds.get(player.position));

        Wait.until(() -> videos.getAdapter().getItemCount() == 20);
        List<Map<String, String>> pages = stub.requestsTo("/youtube/v3/playlistItems");
        assertEquals(2, pages.size());
        // The second playlistItems request carries page token "10", the count of items already
        // loaded.
        assertEquals("10", pages.get(1).get("pageToken"));
        // Row 19, the twentieth item, is the last row of the second page.
        Wait.until(() -> title(19).equals("Pandit Ji video 20"));
    }

    @Test
    public void searchShowsTheResultsOfEachQueryAndClosingReturnsToTheFeed() {
        SearchView search = main.findViewById(R.id.search_view);
        search.setQuery("shani", true);
        // Each submitted query replaces the rows. The test waits for the first title of the new
        // query, not for an item count.
        Wait.until(() -> title(0).equals("shani 1"));
        search.setQuery("guru", true);
        Wait.until(() -> title(0).equals("guru 1"));
        assertEquals(5, videos.getAdapter().getItemCount());
        row(4).findViewById(R.id.llcardView).performClick();
        ActYouTubePlayer player = Robolectric.buildActivity(ActYouTubePlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Two queries make two search requests. The player gets only the five results of the last
        // query, starting from the tapped row 4.
        assertEquals(2, stub.requestsTo("/youtube/v3/search").size());
        assertEquals(5, player.videoIds.size());
        assertEquals(4, player.position);

        // The query is cleared first. The close button then closes the search view and brings the
        // card feed back in place of the video list.
        search.setQuery("", false);
        search.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_recycler).getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
    }

    @Test
    public void copyAndShareCarryTheTitleAndTheLink() {
        Wait.until(() -> title(0).equals("Pandit Ji video 1"));
        row(0).findViewById(R.id.imageCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy and share both build the same text: the title, " - ", and the short youtu.be link.
        String text = "Pandit Ji video 1 - https://youtu.be/pl000000000";
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText());
        row(0).findViewById(R.id.imageShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share starts a chooser, so the text is found in the Intent wrapped in its EXTRA_INTENT.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
