/*
 * Runs the login screen inside a host activity that is both a LanguageActivity, which supplies
 * fonts and a language flag, and an ActLoginAndSignIn, which shows messages and takes the
 * signed-in callback. Tapping sign in validates the username, then the password, then the network,
 * and only then starts LoginTask with the raw field text. The task posts the credentials on a
 * background thread, parses the reply into a string array, and on the UI thread branches on its
 * first element. "1" saves the account, tells the host and starts the profile service, "-1" marks
 * a thrown exception, and any other value is a rejected login. bindViews must run in onCreateView
 * before the listeners are attached, because they and onResume use the views it assigns.
 */
package com.zalratec.aiastrologer.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.ActForgetPassword;
import com.zalratec.aiastrologer.act.ActLoginAndSignIn;
import com.zalratec.aiastrologer.act.LanguageActivity;
import com.zalratec.aiastrologer.bean.GmailAccountInfo;
import com.zalratec.aiastrologer.chart.LoginResponseParser;
import com.zalratec.aiastrologer.misc.GetProfileInfoService;
import com.zalratec.aiastrologer.misc.ProgressWaitDialog;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment {

    //Initialize ui element
    EditText usernameEdit;
    EditText passwordEdit;
    Button signInButton;
    TextView forgetPasswordView;
    TextInputLayout emailLayout, passwordLayout;
    CheckBox showPasswordCheck;
    LinearLayout usernamePasswordContainer;


    /**
     * Assigned in onAttach and used by LoginTask for parsing and for starting the profile service,
     * while the other code calls getActivity each time.
     */
    Activity hostActivity;


    //This will open when forget password textview click
    private void onForgotPasswordClick() {
        AppUtils.trackEvent(getActivity(), "EVENT", "Horoscopia Cloud Forget password", null, "item_click");
        openForgetPasswordScreen();
    }

    //open forget password activity
    public void openForgetPasswordScreen() {
        Intent intent = new Intent(getActivity(), ActForgetPassword.class);
        startActivity(intent);
    }

    //Save account details and hand over to parent activity
    private void onLoginSuccess(Activity activity, String[] response, String email, String password, String name, String phone) {
        AppUtils.saveLoginDetails(activity, email, password, name, true, false);
        GmailAccountInfo gmailAccountInfo = new GmailAccountInfo();
        gmailAccountInfo.setId(email);
        if (name.equals(""))
            gmailAccountInfo.setUserName(email.split("@")[0]);
        else
            gmailAccountInfo.setUserName(name);
        AppUtils.saveGmailAccountInfo(getActivity(), gmailAccountInfo);
        ((ActLoginAndSignIn) activity).onSignedIn(phone);
    }

    //Initialize ui element
    private void bindViews(View layout) {
        passwordEdit = (EditText) layout.findViewById(R.id.password_edittext);
        usernameEdit = (EditText) layout.findViewById(R.id.etUserName);
        signInButton = (Button) layout.findViewById(R.id.buttonSignIn);
        forgetPasswordView = (TextView) layout.findViewById(R.id.textViewForgetPass);
        showPasswordCheck = (CheckBox) layout.findViewById(R.id.show_password);
        emailLayout = (TextInputLayout) layout.findViewById(R.id.input_layout_email);
        passwordLayout = (TextInputLayout) layout.findViewById(R.id.input_layout_pass);
        usernamePasswordContainer = (LinearLayout) layout.findViewById(R.id.usernamePassword_container);

        // Only language 0 upper-cases the sign-in label; other languages keep the resource text as
        // written.
        if (((LanguageActivity) getActivity()).language == 0) {
            signInButton.setText(getResources().getString(R.string.button_sign_in).toUpperCase());
        }

        applyTypefaces();
    }

    //Validate a required field and check network availability
    private boolean validateField(EditText editText, TextInputLayout layout, String message) {
        if (editText.getText().toString().trim().isEmpty()) {
            layout.setErrorEnabled(true);
            requestFocusAndShowKeyboard(editText);
            layout.setError(message);
            editText.getBackground().setColorFilter(getResources().getColor(
                    R.color.red1), PorterDuff.Mode.SRC_ATOP);
            return false;
        } else {
            layout.setErrorEnabled(false);
            layout.setError(null);
        }
        editText.getBackground().setColorFilter(getResources().getColor(
                R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            ((ActLoginAndSignIn) getActivity()).showMessage(getResources().getString(R.string.no_internet), "");
            return false;
        }
        return true;
    }

    //When any validation show focus and show keyboard
    private void requestFocusAndShowKeyboard(View v) {
        // Forces the soft keyboard visible only when the view actually took focus.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //Common font set for screen
    private void applyTypefaces() {
        usernameEdit.setTypeface(((LanguageActivity) getActivity()).regularFont);
        passwordEdit.setTypeface(((LanguageActivity) getActivity()).regularFont);
        signInButton.setTypeface(((LanguageActivity) getActivity()).mediumFont);
        forgetPasswordView.setTypeface(((LanguageActivity) getActivity()).regularFont);
        showPasswordCheck.setTypeface(((LanguageActivity) getActivity()).regularFont);
    }

    //show animation when some gets wrong
    private void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        view.startAnimation(shake);
    }

    //Validate credential and try to login
    private void attemptLogin() {
        // The login is tracked right after the task is started, so it counts attempts and not
        // confirmed sign-ins.
        if (validateInputs()) {
            AppUtils.trackEvent(getActivity(), "EVENT", "Horoscopia Cloud login", null, "item_click");
            login();
            AppUtils.trackLogin(getActivity());
        }
    }

    //Validate email/phone and password field
    private boolean validateInputs() {
        // The && short-circuits, so the password field is checked and marked only once the
        // username passes. An empty username leaves any password error untouched.
        return validateField(usernameEdit, emailLayout, getString(R.string.email_login)) &&
                validateField(passwordEdit, passwordLayout, getString(R.string.enter_password));
    }

    //AsycnTask to login
    class LoginTask extends AsyncTask<String, Void, Void> {
        ProgressWaitDialog progressDialog = null;
        String[] response;
        String userId = "";
        String password = "";

        String errorMessage = "";


        /**
         * The credentials come in through the constructor, not through execute's varargs, which
         * login() leaves empty.
         */
        public LoginTask(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressWaitDialog(getActivity(), ((LanguageActivity) getActivity()).regularFont);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... s) {
            // On any exception, response is replaced by a one-element array holding "-1", so
            // onPostExecute shows the no-internet message rather than reading a missing result.
            try {
                AppUtils.getApiKey(getActivity());
                // The fields userid, password and key are sent as form parameters of a POST
                // request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("password", password);
                params.put("key", AppUtils.getApiKey(getActivity()));

                String url = "https://api2.service.example/as/userlogincheckV6.asp";
                String responseStr = HttpRequestHelper.sendPostRequest(url, params);
                LoginResponseParser parser = new LoginResponseParser();
                response = parser.parse(hostActivity, responseStr);

            } catch (Exception e) {
                response = new String[1];
                response[0] = "-1";
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dismissal sits in its own try, so a failure while closing the dialog does not
            // stop the result handling below.
            try {
                if (progressDialog != null & progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // A fragment no longer on its screen (rotated or left) has no screen to answer on.
            if (getActivity() == null) {
                return;
            }
            // The success branch reads indices 25 and 26 as the name and phone, so a "1" reply
            // must parse to at least 27 elements.
            if (response[0].equals("1")) {

                ((ActLoginAndSignIn) getActivity()).showMessage(getResources().getString(R.string.sign_in_success), "");
                onLoginSuccess(getActivity(), response, userId, password, response[25], response[26]);
                // The profile service is started only after the account details are saved, and it
                // is started through the Activity captured in onAttach.
                Intent i = new Intent(hostActivity, GetProfileInfoService.class);
                hostActivity.startService(i);

            } else if (response[0].equals("-1")) {
                ((ActLoginAndSignIn) getActivity()).showMessage(getResources().getString(R.string.no_internet), "");

            } else {

                //If login is fail on server then show the login failed message
                ((ActLoginAndSignIn) getActivity()).showMessage(getResources().getString(R.string.sign_in_failed), "");
                // Only a server-side rejection shakes the credential fields; the "-1" case just
                // shows a message.
                shakeView(usernamePasswordContainer);
            }
        }
    }

    //call to login
    public void login() {
        // The text is sent untrimmed. Validation trims only to test for emptiness, so leading or
        // trailing spaces reach the server.
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        new LoginTask(username, password).execute();

    }

    //set email id (user id)
    public void setUsername(String userName) {
        // Callers may call this before onCreateView has bound the views; in that case the value is
        // dropped and the field is not filled.
        if (usernameEdit != null)
            usernameEdit.setText(userName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment can only be attached to an Activity.
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so it is not attached here; the returned view
        // is handed back to the fragment manager.
        View view = inflater.inflate(R.layout.wizard_login_frag_layout, null);
        bindViews(view);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPasswordClick();
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // hide password
                    passwordEdit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    passwordEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                passwordEdit.setSelection(passwordEdit.getText().length());

            }
        });
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating hints are turned off on each resume, after the views exist, so the fields
        // show only their own content or errors.
        emailLayout.setHintEnabled(false);
        passwordLayout.setHintEnabled(false);

    }
}
