/*
 * Drives ActForgetPassword against a WebServiceStub holding one account, checking the blank-field
 * error and the message built from the service's reply.
 */
package com.zalratec.aiastrologer.act;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ActForgetPasswordTest {

    @Test
    public void refusesAnEmptyFieldAndShowsTheServiceAnswerForAnEmail() throws Exception {
        WebServiceStub stub = new WebServiceStub().start();
        stub.addAccount("asha@example.com", "secret", "Asha", "9876543210");
        ActForgetPassword screen = Robolectric.setupActivity(ActForgetPassword.class);
        EditText email = screen.findViewById(R.id.etEmail);
        TextView message = screen.findViewById(R.id.tvForgetPasswordMessage);
        // Whitespace alone is treated as an empty field.
        email.setText("  ");
        screen.findViewById(R.id.buttonSend).performClick();
        assertEquals(screen.getString(R.string.email_login), ((TextInputLayout) screen.findViewById(R.id.input_layout_email)).getError());
        // Surrounding spaces are trimmed away, as the final message shows the bare address.
        email.setText(" asha@example.com ");
        screen.findViewById(R.id.buttonSend).performClick();
        // The request runs off the main thread, so the test polls until the message appears.
        Wait.until(() -> message.getText().length() > 0);
        // Stopped before the assertion so a failure does not leave the server running.
        stub.stop();
        assertEquals("Your password has been sent to asha@example.com", message.getText().toString());
    }
}
