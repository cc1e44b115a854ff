/*
 * Exercises several small UI helpers on a plain AppCompatActivity: RoundImage drawing and sizing,
 * the panchang card's ExpandableHeightListView, NameValueAdapter row reuse, ToastHelper,
 * ProgressWaitDialog and LanguageCode lookup. The drawing tests use native graphics so that real
 * pixels can be read back. Every view is attached to the activity and the main looper is idled
 * before anything is measured, so that layout has actually taken place.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.AajKaPanchangModel;
import com.zalratec.aiastrologer.bean.BeanNameValueCardListData;
import com.zalratec.aiastrologer.rashifal.PanchangCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity
     * and content views never carry over between tests.
     */
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    /** Draws a RoundImage of 80 px with a red-left, green-right bitmap and returns what it drew. */
    private Bitmap drawRound(int borderWidth, boolean withImage) {
        // The two halves have different colours so that sampling left and right of the centre
        // proves the bitmap is drawn in its own orientation, scaled to the circle.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) for (int y = 0; y < 40; y++) image.setPixel(x, y, Color.GREEN);
        RoundImage round = new RoundImage(activity);
        if (withImage) round.setImageBitmap(image);
        round.setBorderWidth(borderWidth);
        FrameLayout host = new FrameLayout(activity);
        host.addView(round, new FrameLayout.LayoutParams(80, 80));
        activity.setContentView(host);
        // Idling runs the pending layout pass, so getWidth and getHeight are 80 rather than 0 when
        // the output bitmap is sized.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap drawn = Bitmap.createBitmap(round.getWidth(), round.getHeight(), Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(drawn));
        return drawn;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageDrawsItsBitmapInAnOrangeRing() {
        int orange = activity.getResources().getColor(R.color.primary_orange);
        Bitmap drawn = drawRound(3, true);
        // centre (40,40): ring radius 36, image radius 33
        assertEquals(Color.RED, drawn.getPixel(20, 40));
        assertEquals(Color.GREEN, drawn.getPixel(60, 40));
        // x=5 lies 35 px from the centre, inside the ring radius but outside the image radius, so
        // it must be ring colour; x=74 lies 34 px out on the other side.
        assertEquals(orange, drawn.getPixel(5, 40));
        assertEquals(orange, drawn.getPixel(74, 40));
        // The corner (1,1) is about 55 px from the centre, beyond the ring, so it must stay fully
        // transparent.
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageRingFollowsBorderWidthAndNoImageDrawsNothing() {
        int orange = activity.getResources().getColor(R.color.primary_orange);
        // border 8: image radius 28, so x=10 (30 from the centre) is ring
        assertEquals(orange, drawRound(8, true).getPixel(10, 40));
        // With no image set, neither the bitmap nor the ring is drawn, so both a ring pixel and
        // the centre stay 0 (fully transparent).
        Bitmap empty = drawRound(3, false);
        assertEquals(0, empty.getPixel(5, 40));
        assertEquals(0, empty.getPixel(40, 40));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageWrapsItsImageAndRing() {
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        RoundImage round = new RoundImage(activity);
        round.setImageBitmap(image);
        FrameLayout host = new FrameLayout(activity);
        host.addView(round, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(host);
        shadowOf(Looper.getMainLooper()).idle();
        // Width 46 is 40 plus 2 × 3, so with wrap_content and no border width set, the ring adds
        // three pixels on each side of the image.
        assertEquals(46, round.getWidth());
        Bitmap drawn = Bitmap.createBitmap(round.getWidth(), round.getHeight(), Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(drawn));
        // (23,23) is the centre of the 46 px view, so it must show the image.
        assertEquals(Color.RED, drawn.getPixel(23, 23));
    }

    @Test
    public void panchangRowsShowInAnExpandedListOfTheirFullHeight() {
        AajKaPanchangModel panchang = new AajKaPanchangModel();
        panchang.setWeekday("Monday");
        panchang.setSunrise("06:12");
        panchang.setSunset("18:40");
        PanchangCard card = new PanchangCard(activity, 1002, panchang, "28.6", "77.2", "Delhi", "5.5",
                "Asia/Kolkata", System.currentTimeMillis(), 0, Typeface.MONOSPACE, 0);
        // A ListView inside a ScrollView is normally measured with no height limit and shows about
        // one row; this setup checks that ExpandableHeightListView instead takes the height of all
        // its rows.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(card);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableHeightListView list = (ExpandableHeightListView) card.findViewById(R.id.lvPanchang);
        // Three rows appear for a model with weekday, sunrise and sunset set, and child 1 is the
        // sunrise row read below.
        assertEquals(3, list.getChildCount());
        int rows = 0;
        for (int i = 0; i < 3; i++) rows += list.getChildAt(i).getHeight();
        assertTrue(rows > 0);
        // Full height means the three row heights plus the two dividers between them, with no
        // extra space and nothing clipped.
        assertEquals(rows + 2 * list.getDividerHeight(), list.getHeight());
        TextView sunrise = (TextView) list.getChildAt(1).findViewById(R.id.tvValue);
        assertEquals("06:12", sunrise.getText().toString());
        assertSame(Typeface.MONOSPACE, sunrise.getTypeface());
    }

    @Test
    public void nameValueRowIsReusedForAnotherItemAndABadPositionIsReturnedUnbound() {
        NameValueAdapter adapter = new NameValueAdapter(activity, Arrays.asList(
                new BeanNameValueCardListData("Rahu", "bad", "07:30 - 09:00"),
                new BeanNameValueCardListData("Abhijit", "good", "11:48 - 12:36")), Typeface.DEFAULT);
        // Passing the first row back as convertView for position 1 must return that same View
        // rebound to the second item, as the time text confirms.
        View row = adapter.getView(0, null, null);
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("11:48 - 12:36", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        // Position 5 is past the two-item list; the adapter still inflates and returns a row with
        // empty text instead of throwing.
        View blank = adapter.getView(5, null, null);
        assertEquals("", ((TextView) blank.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void toastHelperShowsEachMessageBelowTheActionBarInOneToast() {
        ToastHelper helper = new ToastHelper(activity, activity.getLayoutInflater(), activity, Typeface.MONOSPACE);
        helper.showMessage("Saved");
        Toast toast = ShadowToast.getLatestToast();
        TextView text = (TextView) toast.getView().findViewById(R.id.textMsg);
        assertEquals("Saved", text.getText().toString());
        assertSame(Typeface.MONOSPACE, text.getTypeface());
        // The toast is anchored to the top and pushed down by the action bar's default height, so
        // it sits just below the bar.
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height), toast.getYOffset());

        // A second message, even an empty one, reuses the same Toast and text view, and
        // ShadowToast counts two shows.
        helper.showMessage("");
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("", text.getText().toString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void progressWaitDialogShowsPleaseWaitEachTimeItIsShown() {
        ProgressWaitDialog dialog = new ProgressWaitDialog(activity, Typeface.MONOSPACE);
        // Showing the dialog twice checks that the message and typeface are applied every time it
        // is shown, not only the first time.
        for (int i = 0; i < 2; i++) {
            dialog.show();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
            assertEquals(activity.getString(R.string.msg_please_wait), message.getText().toString());
            assertSame(Typeface.MONOSPACE, message.getTypeface());
            dialog.dismiss();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void languageCodeKnowsItsCodesAndFallsBackToEnglish() {
        assertEquals(LanguageCode.hi, LanguageCode.fromCode("hi"));
        // An unknown code such as fr falls back to en instead of returning null or throwing.
        assertEquals(LanguageCode.en, LanguageCode.fromCode("fr"));
    }
}
