/*
 * Robolectric tests of the panchang cards in the main feed. The setup starts a WebServiceStub,
 * selects language 0 (the value the language menu saves for English) and saves personal info
 * holding only a name. answerLocation answers the screen's fine-location request. If it is
 * refused, the cards are worked out for New Delhi. If it is granted and a fix is simulated, they
 * move to that place. Expected sunrise and sunset come from AstroCalc for today at the same place
 * and are compared as text with the laid-out rows. layOutFeed measures the feed on a very tall
 * screen, so every card and row exists as a child view.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.rashifal.PanchangCard;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.astro.AstroCalc;
import com.zalratec.astro.GeoLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPanchangTest {
    /**
     * The application context that the preferences and the location service are read from.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private WebServiceStub services;

    @Before
    public void setUp() throws Exception {
        services = new WebServiceStub().start();
        AppUtils.saveIntPreference(app, "AppLanguagePerf", 0);
        BeanHoroPersonalInfo info = new BeanHoroPersonalInfo();
        info.setName("Asha");
        AppUtils.saveHoroPersonalInfo(app, info);
    }

    @After
    public void tearDown() {
        services.stop();
    }

    /** Answers the main screen's request for the location as the user would. */
    private static void answerLocation(MainActivity activity, boolean grant) {
        // The screen must have asked for fine location and nothing else; the request's code is
        // reused to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // On a grant the application also receives the permission, so later checks by the activity
        // succeed.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The result goes straight to the activity with one grant or denial for the one
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void feedShowsTodaysPanchangAndDoGhatiForNewDelhiWhenTheLocationIsRefused() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        answerLocation(activity, false);
        List<PanchangCard> cards = layOutPanchangCards(activity);
        // New Delhi's coordinates at UTC+5.5, the place used when no location is allowed.
        String sunrise = today(28.6139, 77.2090, 5.5, true), sunset = today(28.6139, 77.2090, 5.5, false);

        // Exactly two panchang cards: today's panchang first, then the do ghati list.
        assertEquals(2, cards.size());
        assertEquals("Today's Panchang", text(cards.get(0), R.id.tvPanchangTitle));
        assertEquals(true, text(cards.get(0), R.id.tvPanchangPlace).startsWith("New Delhi (India), "));
        // Row 1 holds sunrise and row 2 sunset, each with an empty value column.
        assertEquals("Sunrise|" + sunrise + "|", row(cards.get(0), 1));
        assertEquals("Sunset|" + sunset + "|", row(cards.get(0), 2));

        // all 30 rows are laid out: the list is expanded to its full height inside the feed
        ViewGroup doGhati = cards.get(1).findViewById(R.id.lvPanchang);
        // The do ghati list holds 30 rows: 15 from sunrise to sunset, then 15 from sunset on.
        assertEquals(30, doGhati.getChildCount());
        // Row 0 starts at sunrise, row 14 ends at sunset and row 15 starts at sunset.
        assertEquals(true, row(cards.get(1), 0).startsWith("Rudra|Inauspicious|" + sunrise + " - "));
        assertEquals(true, row(cards.get(1), 14).endsWith(" - " + sunset));
        assertEquals(true, row(cards.get(1), 15).contains("|" + sunset + " - "));
        // the lucky card's good time is abhijit, the eighth muhurta of the day
        assertEquals(row(cards.get(1), 7).split("\\|")[2], ((TextView) activity.findViewById(R.id.goodtimeval)).getText().toString());
        // Indexed by DAY_OF_WEEK - 1, where Sunday is 1: Sunday West, Monday East, Tuesday and
        // Wednesday North, Thursday South, Friday West, Saturday East.
        String[] badDirection = {"West", "East", "North", "North", "South", "West", "East"};
        assertEquals(badDirection[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) activity.findViewById(R.id.baddirectionval)).getText().toString());
    }

    @Test
    public void locationFixMovesTheCardsToThePlaceFound() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The Delhi sunrise row is read before the grant so it can be compared with the row after
        // the fix.
        String delhiSunrise = row(layOutPanchangCards(activity).get(0), 1);
        answerLocation(activity, true);

        // The fix is stamped with the current time, so it counts as a new one.
        Location chennai = new Location(LocationManager.GPS_PROVIDER);
        chennai.setLatitude(13.0827);
        chennai.setLongitude(80.2707);
        chennai.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(chennai);
        shadowOf(Looper.getMainLooper()).idle();

        // The latitude is stored as text under "currentLalitude", exactly as received.
        assertEquals("13.0827", AppUtils.getStringPref(app, "currentLalitude", ""));
        assertEquals(TimeZone.getDefault().getID(), AppUtils.getStringPref(app, "timeZoneId", ""));
        PanchangCard card = layOutPanchangCards(activity).get(0);
        // The place label shows the coordinates rounded to two decimals.
        assertEquals(true, text(card, R.id.tvPanchangPlace).startsWith("13.08, 80.27, "));
        // The default zone's offset now, in hours: for example 19800000 ms / 3600000 = 5.5.
        double zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
        assertEquals("Sunrise|" + today(13.0827, 80.2707, zone, true) + "|", row(card, 1));
        assertNotEquals(delhiSunrise, row(card, 1));
    }

    private static String today(double latitude, double longitude, double zone, boolean sunrise) {
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, hence the + 1; the Julian day is cut to an int before
        // the sun times are worked out.
        int day = (int) AstroCalc.julianDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        GeoLocation place = new GeoLocation(latitude, longitude, zone);
        return AppUtils.formatTime(sunrise ? AstroCalc.getSunrise(day, place) : AstroCalc.getSunset(day, place), 0);
    }

    /** Lays the whole feed out on a tall screen. */
    static RecyclerView layOutFeed(MainActivity activity) {
        RecyclerView feed = activity.findViewById(R.id.card_recycler);
        // An exact 1080 x 40000 size makes the RecyclerView lay out every card at once instead of
        // one screen's worth.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 40000);
        return feed;
    }

    /** Lays the whole feed out and returns its panchang cards in feed order. */
    private static List<PanchangCard> layOutPanchangCards(MainActivity activity) {
        RecyclerView feed = layOutFeed(activity);
        List<PanchangCard> cards = new ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Each feed item wraps its card in llcardView, and a panchang card is that container's
            // first child; other cards are skipped.
            ViewGroup container = feed.getChildAt(i).findViewById(R.id.llcardView);
            if (container.getChildCount() > 0 && container.getChildAt(0) instanceof PanchangCard) {
                cards.add((PanchangCard) container.getChildAt(0));
            }
        }
        return cards;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** "name|value|time" of a laid-out row. */
    private static String row(PanchangCard card, int index) {
        // The row is read from lvPanchang's children, which exist only after layOutPanchangCards
        // has laid the feed out.
        View row = ((ViewGroup) card.findViewById(R.id.lvPanchang)).getChildAt(index);
        return text(row, R.id.tvName) + "|" + text(row, R.id.tvValue) + "|" + text(row, R.id.tvTime);
    }
}
