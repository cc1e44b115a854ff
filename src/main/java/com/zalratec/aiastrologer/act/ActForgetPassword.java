/*
 * Checks the e-mail field when Send is tapped and, when online, posts the address with the API key
 * to the forgot-password service on an AsyncTask. The Message of the first object in the JSON
 * array the service returns is shown under the field. The click handler checks emptiness first and
 * connectivity second. Both later branches clear the field error, so an earlier empty-field error
 * does not stay on screen. Any failure in the request or in parsing shows the no-internet text in
 * the same message view.
 */
package com.zalratec.aiastrologer.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the entered e-mail to the forgot-password service and shows its answer. An empty field is
 * refused, and offline the no-internet message is shown.
 */
public class ActForgetPassword extends LanguageActivity {
    private EditText emailEdit;
    private TextInputLayout emailLayout;
    private TextView messageView;

    public ActForgetPassword() {
        super(R.string.forgot_password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        emailEdit = (EditText) findViewById(R.id.etEmail);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        messageView = (TextView) findViewById(R.id.tvForgetPasswordMessage);
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a field holding only spaces counts as empty and takes
                // the error branch.
                String email = emailEdit.getText().toString().trim();
                if (email.isEmpty()) {
                    emailLayout.setError(getString(R.string.email_login));
                } else if (!AppUtils.isNetworkAvailable(ActForgetPassword.this)) {
                    emailLayout.setError(null);
                    messageView.setText(R.string.no_internet);
                } else {
                    emailLayout.setError(null);
                    new ForgetPasswordTask().execute(email);
                }
            }
        });
    }

    private class ForgetPasswordTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... email) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("emailid", email[0]);
                params.put("key", AppUtils.getApiKey(ActForgetPassword.this));
                String reply = HttpRequestHelper.sendPostRequest("https://api2.service.example/as/forgotpassword.asp", params);
                // Only the first element's Message is read. optString gives an empty string when
                // the key is absent, so a blank message is shown rather than an error, while an
                // empty array makes getJSONObject throw and falls to the catch.
                return new JSONArray(reply).getJSONObject(0).optString("Message");
            } catch (Exception e) {
                // Every exception lands here, whether from the network, a non-array reply or a
                // missing element, so the user sees one generic message for all of them.
                return getString(R.string.no_internet);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            messageView.setText(message);
        }
    }
}
