/*
 * Robolectric tests of the birth-details form. Each test starts a WebServiceStub with one account,
 * saves matching login details, and stops the stub afterwards. The helpers drive the real date and
 * time dialogs and the place search activity the way a user would. save() clicks calculate, waits
 * for the form to finish and returns the next activity it started. Tests then check what the stub
 * recorded for the account, the preferences the form wrote and what the main screen and the kundli
 * service show.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.misc.GetDefaultKundliDataService;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.DatePickerDialogCompat;
import com.zalratec.aiastrologer.utils.TimePickerDialogCompat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * A new stub is started for every test; its charts and recorded requests are read in the
     * assertions.
     */
    private WebServiceStub stub;

    @Before
    public void signUp() throws Exception {
        // start() returns the stub itself, so it can be assigned in the same expression.
        stub = new WebServiceStub().start();
        stub.addAccount("ravi@mail.example", "pw", "Ravi", "");
        // Saving the same email as logged in makes the form save charts under the account the stub
        // just created, and stub.charts is later read by that email.
        AppUtils.saveLoginDetails(RuntimeEnvironment.getApplication(), "ravi@mail.example", "pw", "Ravi", true, false);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private static void idle() {
        // Runs everything posted to the main looper, so dialog results reach the form before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The month is zero-based, as for DatePicker: 0 is January and 6 is July.
     */
    private static void pickDate(HomeActivity home, int year, int month, int day) {
        home.findViewById(R.id.buttonCalendar).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * TimePickerDialogCompat's picker takes seconds as well, and they reach the saved chart as
     * SecOfBirth.
     */
    private static void pickTime(HomeActivity home, int hour, int min, int sec) {
        home.findViewById(R.id.buttonTime).performClick();
        TimePickerDialogCompat dialog = (TimePickerDialogCompat) ShadowDialog.getLatestDialog();
        dialog.getTimePicker().setTime(hour, min, sec);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The place row starts the search for a result. The helper builds that activity from the
     * recorded intent, types the text and clicks the first result. It then feeds the search's
     * result code and intent back to the form.
     */
    private static void pickPlace(HomeActivity home, String typed) {
        home.findViewById(R.id.layPlaceHolder).performClick();
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        ActPlaceSearch places = Robolectric.buildActivity(ActPlaceSearch.class, search).setup().get();
        ((EditText) places.findViewById(R.id.etPlaceSearch)).setText(typed);
        shadowOf((ListView) places.findViewById(R.id.lvPlaces)).performItemClick(0);
        shadowOf(home).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    private Intent save(HomeActivity home) {
        home.findViewById(R.id.buttonCalculateKundli).performClick();
        // The form finishes once a save has succeeded, so finishing marks the end of the server
        // round trip.
        Wait.until(home::isFinishing);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void savedBirthDetailsReachTheMainScreenWithTheirRashiAndDasha() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.etUserName)).setText("Ravi Kumar");
        // A January date, then a July date for the same place, shows that the DST label is worked
        // out again whenever the date changes: standard in January, DST time in July.
        pickDate(home, 1990, 0, 15);
        pickTime(home, 10, 20, 30);
        pickPlace(home, "lon");
        assertEquals("London", text(home, R.id.textViewPlaceName));
        assertEquals(home.getString(R.string.standard), text(home, R.id.textDST));
        pickDate(home, 1990, 6, 15);
        assertEquals("15 - Jul - 1990", text(home, R.id.buttonCalendar));
        assertEquals(home.getString(R.string.dsttime), text(home, R.id.textDST));

        Intent main = save(home);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("from"));
        Map<String, String> chart = stub.charts.get("ravi@mail.example");
        // Expected values: day 15 and month 7 (one-based here), time 10:20:30, latitude 51N30 and
        // longitude 0W8 built from degree, hemisphere letter and minutes, and Dst 1 for the July
        // date.
        assertEquals("Ravi Kumar|15|7|1990|10|20|30|51N30|0W8|1", chart.get("PersonName") + "|" + chart.get("Day") + "|"
                + chart.get("Month") + "|" + chart.get("Year") + "|" + chart.get("HourOfBirth") + "|" + chart.get("MinsOfBirth")
                + "|" + chart.get("SecOfBirth") + "|" + chart.get("LatDeg") + chart.get("LatNS") + chart.get("LatMins")
                + "|" + chart.get("LongDeg") + chart.get("LongEW") + chart.get("LongMins") + "|" + chart.get("Dst"));
        // The chart id assigned by the stub is stored with the personal info, so later saves can
        // reuse it.
        assertEquals(chart.get("ChartId"), AppUtils.getHoroPersonalInfo(home).getOnlineChartId());
        // The MoonDegree preference must equal WebServiceStub.sunRashi for 15 July, the value the
        // stub computes from the day and month.
        assertEquals(WebServiceStub.sunRashi(15, 7), AppUtils.getIntPreference(home, "MoonDegree", -1));

        // Besides starting the main screen, the save starts GetDefaultKundliDataService; the test
        // runs that service by hand below.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(GetDefaultKundliDataService.class.getName(), service.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Before the service has run there is no dasha card, so the helper returns an empty
        // string.
        assertEquals("", dashaShown(screen));
        // startCommand(0, 1) delivers the recorded intent with no flags and start id 1.
        Robolectric.buildService(GetDefaultKundliDataService.class, service).create().startCommand(0, 1);
        Wait.until(() -> !dashaShown(screen).isEmpty());
        // The dasha on the card must match the Dasha field of the JSON stored under
        // KundliDashaData.
        assertEquals(new JSONObject(AppUtils.getStringPref(home, "KundliDashaData", "")).getString("Dasha"), dashaShown(screen));
    }

    /** The dasha on the main screen's first dasha card ("" with no card), the feed laid out in full. */
    static String dashaShown(MainActivity main) {
        // Cards use their adapter position as view id, so the index of the card type finds the
        // view; card type 1011 is the one read here.
        View card = MainActivityPanchangTest.layOutFeed(main).findViewById(main.cardAdapter.indexOfCardType(1011));
        return card == null ? "" : text(card, R.id.tvText2);
    }

    @Test
    public void aSecondPersonFillsTheSavedFormAndKeepsTheChartId() throws Exception {
        // The first save creates the chart and stores the details, so the second form opens
        // already filled with them.
        HomeActivity first = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) first.findViewById(R.id.etUserName)).setText("Ravi");
        pickDate(first, 1990, 6, 15);
        save(first);
        String chartId = stub.charts.get("ravi@mail.example").get("ChartId");

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Ravi", text(home, R.id.etUserName));
        assertEquals("15 - Jul - 1990", text(home, R.id.buttonCalendar));
        EditText name = home.findViewById(R.id.etUserName);
        name.setText("Priya Sharma");
        ((View) home.findViewById(R.id.radioFemale)).performClick();
        pickDate(home, 1985, 0, 3);
        pickPlace(home, "Syd");
        assertEquals(home.getString(R.string.dsttime), text(home, R.id.textDST));
        save(home);

        // Entry 1 is the second savechart request; it carries the first chart's id, so the second
        // person's details go to the same chart.
        Map<String, String> sent = stub.requestsTo("/as/savechart.asp").get(1);
        // Expected: the earlier chart id, the new name, F from the female radio button, latitude
        // 33S52 and Dst 1.
        assertEquals(chartId + "|Priya Sharma|F|33S52|1", sent.get("ChartId") + "|" + sent.get("PersonName") + "|"
                + sent.get("Sex") + "|" + sent.get("LatDeg") + sent.get("LatNS") + sent.get("LatMins") + "|" + sent.get("Dst"));
        // MoonDegree follows the new date of 3 January.
        assertEquals(WebServiceStub.sunRashi(3, 1), AppUtils.getIntPreference(home, "MoonDegree", -1));
    }

    @Test
    public void aSaveWhileTheServiceIsDownShowsTheSnackbarAndKeepsTheNameRashi() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.etUserName)).setText("राम");
        // The services property is saved before the stub stops and set back afterwards, so the
        // form sends its save to the stub's address, where nothing answers.
        String base = System.getProperty("aiastrologer.services");
        stub.stop();
        System.setProperty("aiastrologer.services", base);
        home.findViewById(R.id.buttonCalculateKundli).performClick();
        // A failed save shows the snackbar, does not finish the form and stores no personal info.
        assertEquals(home.getString(R.string.chart_not_saved_on_server), PreLoginActivityTest.snackbarText(home));
        assertFalse(home.isFinishing());
        assertNull(AppUtils.getHoroPersonalInfo(home));
        // Without the server, MoonDegree is set from AppUtils.getMoonDegree of the typed name; it
        // may be written later, so the test waits for it.
        Wait.until(() -> AppUtils.getIntPreference(home, "MoonDegree", -1) == AppUtils.getMoonDegree("राम"));
    }

    @Test
    public void nameAndHoraryAreCheckedAsTyped() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        EditText name = home.findViewById(R.id.etUserName);
        // The name is checked while typing: a non-empty name followed by a blank one shows the
        // error at once.
        name.setText("Ravi");
        name.setText(" ");
        assertEquals(home.getString(R.string.please_enter_name_v), ((TextInputLayout) home.findViewById(R.id.input_layout_name)).getError());
        home.findViewById(R.id.buttonCalculateKundli).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // no save is started
        View options = home.findViewById(R.id.layOtherCalcOptions);
        // The calculation options are hidden at first; an out-of-range horary number shows them
        // along with its error.
        assertEquals(View.GONE, options.getVisibility());
        EditText horary = home.findViewById(R.id.etKPHorary);
        TextInputLayout horaryLayout = home.findViewById(R.id.input_layout_kphorary);
        horary.setText("300");
        assertEquals(home.getString(R.string.please_enter_number_between_1_249_v1), horaryLayout.getError());
        assertEquals(View.VISIBLE, options.getVisibility());
        // 249 is accepted and 0 is rejected, so the accepted range is 1 to 249.
        horary.setText("249");
        assertNull(horaryLayout.getError());
        horary.setText("0");
        assertEquals(home.getString(R.string.please_enter_number_between_1_249_v1), horaryLayout.getError());
        horary.setText("123456789012");
        assertNull(horaryLayout.getError());
        // The options button toggles the panel, so this click hides it again.
        home.findViewById(R.id.buttonCalculationOptions).performClick();
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void theCustomCalendarKeepsTheDayInsideTheMonth() {
        // With the CustomCalendar preference on, the date button opens DatePickerDialogCompat
        // instead of the platform dialog.
        AppUtils.saveBooleanPreference(RuntimeEnvironment.getApplication(), "CustomCalendar", true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.buttonCalendar).performClick();
        DatePickerDialogCompat dialog = (DatePickerDialogCompat) ShadowDialog.getLatestDialog();
        // Month 1 is February, and 2001 is not a leap year, so day 31 is held to 28.
        dialog.getDatePicker().updateDate(2001, 1, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("28 - Feb - 2001", text(home, R.id.buttonCalendar));
    }

    @Test
    public void theHelpOverlayIsShownOnTheFirstStartOnly() {
        // Two starts, each given one second of looper time so a delayed overlay can appear; only
        // one dialog is shown in all and the help count reads "1".
        for (int start = 0; start < 2; start++) {
            Robolectric.setupActivity(HomeActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("1", AppUtils.getHelpCount(RuntimeEnvironment.getApplication()));
    }
}
