/*
 * Sets up the toolbar without a title or search view and hosts LoginFragment, which reports back
 * through showMessage and onSignedIn. onSignedIn saves the phone under phonekey, the same
 * preference MainActivity reads for its contact line, and then picks the next screen.
 */
package com.zalratec.aiastrologer.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.debug.LoginFragment;
import com.zalratec.aiastrologer.utils.AppUtils;

/**
 * Hosts LoginFragment. Once signed in, goes on as the launcher routes: to the birth details when
 * none are saved, else to the main screen.
 */
public class ActLoginAndSignIn extends LanguageActivity {

    public ActLoginAndSignIn() {
        super(R.string.button_sign_in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_and_sign_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.searchview_container).setVisibility(View.GONE);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.login_container, new LoginFragment()).commit();
        }
    }

    /**
     * Shows the message; an action text, when given, is the snackbar's dismiss button.
     */
    public void showMessage(String message, String action) {
        AppUtils.showSnackbar(findViewById(R.id.login_root), message, action, Snackbar.LENGTH_LONG);
    }

    public void onSignedIn(String phone) {
        AppUtils.saveStringPreference(this, "phonekey", phone);
        // Saved birth details send the user to MainActivity and none send them to HomeActivity.
        // finish then removes this screen, so Back does not return to the login.
        Class<?> next = AppUtils.getHoroPersonalInfo(this) == null ? HomeActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
