/*
 * Covers the pre-login screen against the web-service stub: the banner pager, switching language,
 * a language set by the install referrer, device sign-up, a saved chart, and going offline. The
 * static helpers nextScreen and snackbarText wait for the next started activity or for the
 * snackbar text. The login tests reuse them. Routing is judged by the class name of the activity
 * that was started, and saved state is judged through the AppUtils preferences. A stub is started
 * before each test and stopped after it.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.custompushnotification.LanguageReceiver;
import com.zalratec.aiastrologer.misc.GetDefaultKundliDataService;
import com.zalratec.aiastrologer.misc.GetProfileInfoService;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {
    private WebServiceStub stub;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = new WebServiceStub().start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    public static String nextScreen(Activity activity) {
        // A lambda can only capture variables that are effectively final, so a one-slot array
        // holds the intent that the wait condition takes.
        Intent[] next = new Intent[1];
        // The condition both polls and stores the result, so the intent consumed by
        // getNextStartedActivity is the same one that gets returned.
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    public static String snackbarText(Activity activity) {
        // The snackbar view only exists once the snackbar has been shown, so the test waits for it
        // to appear before casting it.
        Wait.until(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private String startWithAiAstrologer() {
        PreLoginActivity screen = Robolectric.setupActivity(PreLoginActivity.class);
        screen.findViewById(R.id.using_ai_astrologer).performClick();
        return nextScreen(screen);
    }

    @Test
    public void showsFourBannerPagesAndTheLanguageTitleSwitchesAndRestarts() {
        PreLoginActivity screen = Robolectric.setupActivity(PreLoginActivity.class);
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(4, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        TextView title = screen.findViewById(R.id.tvChangeLanguageTitle);
        assertEquals(screen.getString(R.string.english), title.getText().toString());
        title.performClick();
        // The fallback of 1 means a result of 0 proves the tap really wrote the language setting.
        assertEquals(0, AppUtils.getIntPreference(app, "AppLanguagePerf", 1));
        // Changing the language restarts this same activity rather than moving on.
        assertEquals(PreLoginActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void onlyAnEnglishReferrerSwitchesToEnglishAndRestarts() {
        PreLoginActivity screen = Robolectric.setupActivity(PreLoginActivity.class);
        new LanguageReceiver().onReceive(app, new Intent().putExtra("referrer", "utm_source=hi"));
        // The looper is idled first, so any restart posted for the hi referrer would already have
        // run before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        new LanguageReceiver().onReceive(app, new Intent().putExtra("referrer", "en"));
        assertEquals(PreLoginActivity.class.getName(), nextScreen(screen));
        assertEquals(0, AppUtils.getIntPreference(app, "AppLanguagePerf", 1));
    }

    @Test
    public void newThenKnownDeviceSignsUpToHomeAndMovesTheLanguageTopic() {
        // A registration id is saved first. The language-topic calls that the test waits for below
        // carry this id.
        AppUtils.saveRegistrationId(app, "reg-1");
        assertEquals(HomeActivity.class.getName(), startWithAiAstrologer());
        String device = AppUtils.getDeviceId(app);
        assertTrue(AppUtils.isUserLoggedIn(app));
        // Sign-up stores the device id as the user id, and stores the password that the stub
        // created for that device.
        assertEquals(device + stub.accounts.get(device).get("UserPassword"), AppUtils.getUserId(app) + AppUtils.getUserPassword(app));
        Wait.until(() -> stub.requestsTo("/as/topicsubscription.asp").size() == 2 && stub.requestsTo("/as/registerlanguage.asp").size() == 1);
        assertEquals("1", stub.requestsTo("/as/registerlanguage.asp").get(0).get("languagecode"));
        String moves = "";
        for (Map<String, String> move : stub.requestsTo("/as/topicsubscription.asp")) moves += move.get("action") + move.get("topic");
        // The topics are checked in order: the English language topic is dropped before the Hindi
        // one is subscribed.
        assertEquals("unsubscribelanguage_ensubscribelanguage_hi", moves);
        // known to the service now, without a chart: result 5
        assertEquals(HomeActivity.class.getName(), startWithAiAstrologer());
    }

    @Test
    public void deviceWithASavedChartOpensMainWithItsBirthDetails() {
        Map<String, String> chart = new HashMap<>();
        // The chart is given as space-separated key=value pairs. For this parsing to work, no
        // value may contain a space or an equals sign.
        for (String field : ("ChartId=1001 PersonName=Ravi Sex=M Day=5 Month=12 Year=1990 HourOfBirth=10 MinsOfBirth=30"
                + " SecOfBirth=0 Place=Pune LongDeg=73 LongMins=52 LongEW=E LatDeg=18 LatMins=31 LatNS=N TimeZone=5.5 Dst=0"
                + " Ayanamsa=0 Kphn=7").split(" ")) {
            chart.put(field.split("=")[0], field.split("=")[1]);
        }
        stub.addAccount(AppUtils.getDeviceId(app), "pw", "", "");
        stub.charts.put(AppUtils.getDeviceId(app), chart);
        assertEquals(MainActivity.class.getName(), startWithAiAstrologer());
        BeanHoroPersonalInfo info = AppUtils.getHoroPersonalInfo(app);
        // Month 12 reads back as 11, so the stored month counts from zero. Kphn 7 comes back as
        // the horary number.
        assertEquals("Ravi 5/11/1990 Pune 5.5 7", info.getName() + " " + info.getDateTime().getDay() + "/"
                + info.getDateTime().getMonth() + "/" + info.getDateTime().getYear() + " "
                + info.getPlace().getCityName() + " " + info.getPlace().getTimeZoneValue() + " " + info.getHoraryNumber());
        assertEquals(GetProfileInfoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent dasha = shadowOf(main).getNextStartedService();
        assertEquals(GetDefaultKundliDataService.class.getName(), dasha.getComponent().getClassName());
        // Robolectric only records started services. The kundli service is therefore built and run
        // by hand, so that the dasha data reaches the main screen.
        Robolectric.buildService(GetDefaultKundliDataService.class, dasha).create().startCommand(0, 1);
        Wait.until(() -> !HomeActivityTest.dashaShown(main).isEmpty());
    }

    @Test
    public void offlineTheDeviceStartShowsNoInternetButTheAccountLinkOpensLogin() {
        // Removing the active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PreLoginActivity screen = Robolectric.setupActivity(PreLoginActivity.class);
        screen.findViewById(R.id.using_ai_astrologer).performClick();
        assertEquals(app.getString(R.string.no_internet), snackbarText(screen));
        // No sign-up request was sent, yet the login link still works without a network.
        assertTrue(stub.requestsTo("/as/usersignupV5.asp").isEmpty());
        screen.findViewById(R.id.login_with_astrosage_id).performClick();
        assertEquals(ActLoginAndSignIn.class.getName(), nextScreen(screen));
    }
}
