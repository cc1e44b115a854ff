/*
 * Runs GetProfileInfoService end to end against the web service stub. An account is registered on
 * the stub, matching login details and a profile with the default place are saved locally, the
 * main screen is built, and then the service is started. The test waits for the contact view to
 * fill, then checks that it shows the phone number and that the email has been stored in
 * preferences under emailkey.
 */
package com.zalratec.aiastrologer.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class GetProfileInfoServiceTest {

    @Test
    public void savesEmailAndPhoneAndShowsThePhoneOnTheMainScreen() throws Exception {
        WebServiceStub stub = new WebServiceStub().start();
        stub.addAccount("asha@example.com", "secret", "Asha", "9876543210");
        Context app = RuntimeEnvironment.getApplication();
        // The saved login uses the same email and password as the stub account, so the service's
        // request is answered for that account.
        AppUtils.saveLoginDetails(app, "asha@example.com", "secret", "Asha", true, false);
        BeanHoroPersonalInfo info = new BeanHoroPersonalInfo();
        info.setPlace(AppUtils.getDefaultPlace(app));
        AppUtils.saveHoroPersonalInfo(app, info);
        TextView contact = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tvContact);
        Robolectric.buildService(GetProfileInfoService.class).create().startCommand(0, 1);
        // Blocks until the service's result reaches the view. The stub keeps running until then
        // and is stopped before the asserts, so it does not affect them.
        Wait.until(() -> contact.getText().length() > 0);
        stub.stop();
        assertEquals("9876543210", contact.getText().toString());
        assertEquals("asha@example.com", AppUtils.getStringPref(app, "emailkey", ""));
    }
}
