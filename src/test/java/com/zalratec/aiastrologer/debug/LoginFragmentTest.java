/*
 * Tests the sign-in screen against the web-service stub, which holds one registered account. The
 * signIn helper fills in the email and password and taps sign-in, then returns the screen. It
 * reuses the PreLoginActivityTest helpers to read the next started activity or the snackbar. The
 * tests cover routing after success, a wrong password, empty fields, no network or no service,
 * recreating the screen during sign-in, and the show-password and forgot-password controls.
 */
package com.zalratec.aiastrologer.debug;

import static com.zalratec.aiastrologer.act.PreLoginActivityTest.nextScreen;
import static com.zalratec.aiastrologer.act.PreLoginActivityTest.snackbarText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.*;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.misc.GetProfileInfoService;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private WebServiceStub stub;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = new WebServiceStub().start();
        // Every test signs in against this one account: email, password, name and phone.
        stub.addAccount("asha@example.com", "secret", "Asha", "9876543210");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private ActLoginAndSignIn signIn(String email, String password) {
        ActLoginAndSignIn screen = Robolectric.setupActivity(ActLoginAndSignIn.class);
        ((EditText) screen.findViewById(R.id.etUserName)).setText(email);
        ((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
        return screen;
    }

    @Test
    public void registeredAccountSignsInIsSavedAndGoesOnAsTheLauncherRoutes() {
        // The first sign-in happens with no saved birth details, so the route goes to the home
        // screen. It also saves the email, the password and the phone number under phonekey.
        assertEquals(HomeActivity.class.getName(), nextScreen(signIn("asha@example.com", "secret")));
        assertTrue(AppUtils.isUserLoggedIn(app));
        assertEquals("asha@example.com secret 9876543210", AppUtils.getUserId(app) + " "
                + AppUtils.getUserPassword(app) + " " + AppUtils.getStringPref(app, "phonekey", ""));
        assertEquals(GetProfileInfoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Once any horoscope details are saved, the same sign-in leads to the main screen instead.
        AppUtils.saveHoroPersonalInfo(app, new BeanHoroPersonalInfo());
        assertEquals(MainActivity.class.getName(), nextScreen(signIn("asha@example.com", "secret")));
    }

    @Test
    public void wrongPasswordShakesTheFieldsAndSignsNobodyIn() {
        ActLoginAndSignIn screen = signIn("asha@example.com", "wrong");
        View fields = screen.findViewById(R.id.usernamePassword_container);
        // The wait is capped at ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // the shake is over once the looper idles, so the answer is run one task at a time
        while (fields.getAnimation() == null && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(fields.getAnimation());
        assertEquals(app.getString(R.string.sign_in_failed), snackbarText(screen));
        assertFalse(AppUtils.isUserLoggedIn(app));
    }

    @Test
    public void emptyEmailIsAFieldErrorAndNoNetworkOrNoServiceShowsNoInternet() {
        // An email of only a space counts as empty. It shows a field error on the email layout.
        ActLoginAndSignIn screen = signIn(" ", "secret");
        assertEquals(app.getString(R.string.email_login), ((TextInputLayout) screen.findViewById(R.id.input_layout_email)).getError());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept, so it can be restored for the no-service case that follows.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_internet), snackbarText(signIn("asha@example.com", "secret")));
        // With no network the check happens before any request, so the login endpoint is never
        // called.
        assertTrue(stub.requestsTo("/as/userlogincheckV6.asp").isEmpty());
        shadowOf(manager).setActiveNetworkInfo(connected);
        // The services base URL is pointed at a local address that the stub does not serve. A
        // connection that fails is shown with the same no-internet message.
        System.setProperty("aiastrologer.services", "http://127.0.0.1:1");
        assertEquals(app.getString(R.string.no_internet), snackbarText(signIn("asha@example.com", "secret")));
    }

    @Test
    public void aScreenTurnedWhileSigningInStaysUpAndSignsIn() {
        ActivityController<ActLoginAndSignIn> turned = Robolectric.buildActivity(ActLoginAndSignIn.class).setup();
        ((EditText) turned.get().findViewById(R.id.etUserName)).setText("asha@example.com");
        ((EditText) turned.get().findViewById(R.id.password_edittext)).setText("secret");
        turned.get().findViewById(R.id.buttonSignIn).performClick();
        // The progress dialog is taken before the activity is recreated. Its dismissal shows that
        // the sign-in started before the recreate has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        turned.recreate();
        Wait.until(() -> !progress.isShowing());
        // A fresh sign-in afterwards still routes to the home screen.
        assertEquals(HomeActivity.class.getName(), nextScreen(signIn("asha@example.com", "secret")));
    }

    @Test
    public void showPasswordRevealsThePasswordAndForgotPasswordOpensItsScreen() {
        ActLoginAndSignIn screen = Robolectric.setupActivity(ActLoginAndSignIn.class);
        EditText password = screen.findViewById(R.id.password_edittext);
        screen.findViewById(R.id.show_password).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.show_password).performClick();
        // The toggle alternates: the first tap removes the password mask, and the second puts it
        // back.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.textViewForgetPass).performClick();
        assertEquals(ActForgetPassword.class.getName(), nextScreen(screen));
    }
}
