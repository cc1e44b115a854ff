/*
 * Base activity that keeps the app language and its fonts in step with a stored preference, and
 * offers an icon popup menu whose entries map to action codes. The static language field is shared
 * by every instance and is refreshed from the "AppLanguagePerf" preference in onCreate, onResume
 * and onNewIntent, then read by subclasses to pick texts and fonts. showPopupMenu builds the list
 * and PopupMenuAdapter draws each row. A tap passes the row's code to dispatchAction, which opens
 * the language dialog or calls the overridable onNoAction hook.
 */
package com.zalratec.aiastrologer.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.debug.ChooseLanguageDialog;
import com.zalratec.aiastrologer.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageActivity extends AppCompatActivity {

    /**
     * Static, so a value loaded by one activity is seen by all others until the next reload; it is
     * 1 before any preference is read.
     */
    public static int language = 1;
    // fonts
    public Typeface regularFont, mediumFont, altFont, specialFont;


    public boolean loginWithAccount;
    final int languageSettingCode = 101;
    final int noOpCode = 102;
    /**
     * Codes that callers pass in the indexes array of showPopupMenu; each maps to one case in
     * dispatchAction.
     */
    final Integer[] actionCodes = {languageSettingCode, noOpCode};
    private int titleResId;
    // Popup menu instance
    ListPopupWindow popupMenu = null;

    /*
     * stores the title resource that is set in onCreate
     */
    public LanguageActivity(int titleResId) {
        // Android creates activities through a no-argument constructor, so each subclass needs its
        // own one that calls this, as PreLoginActivity does.
        super();
        this.titleResId = titleResId;
    }

    private void dispatchAction(int action) {
        // Codes with no case here, such as anything outside actionCodes, are ignored.
        switch (action) {
            case languageSettingCode:
                openLanguageDialog();
                break;
            case noOpCode:
                onNoAction();
                break;
        } // end of switch
    } // end of method dispatchAction

    /*
     * load specified font for various parts of parent window
     */
    private void loadFonts() {
        // Runs after loadLanguagePreference in onCreate so the language-specific typefaces use the
        // freshly read value; the special and alternate fonts do not depend on the language.
        regularFont = AppUtils.getTypeface(getApplicationContext(), language, "Regular");
        mediumFont = AppUtils.getTypeface(getApplicationContext(), language, "Medium");
        specialFont = AppUtils.getSpecialTypeface(getApplicationContext());
        altFont = AppUtils.getAlternateTypeface(getApplicationContext());
    }

    /**
     * this method is used to load language preferences
     */
    private void loadLanguagePreference() {
        // Falls back to 1 when the preference was never saved.
        language = AppUtils.getIntPreference(this, "AppLanguagePerf", 1);
        regularFont = AppUtils.getTypeface(this, language, "Regular");
        mediumFont = AppUtils.getTypeface(this, language, "Medium");
    }

    /*
     * method to show popup menu
     */
    public void showPopupMenu(View view, String titles[], TypedArray imgs,
                              Integer[] indexes) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        // titles, imgs and indexes are read at the same position, so indexes must hold at least as
        // many entries as titles; a missing image entry yields -1 from getResourceId.
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("TITLE", titles[i]);
            item.put("ICON", imgs.getResourceId(i, -1));
            item.put("INDEX", indexes[i]);
            items.add(item);
        }

        // Each call replaces the stored popup, so the click listener below dismisses the most
        // recently shown menu.
        popupMenu = new ListPopupWindow(this);
        final PopupMenuAdapter adapter = new PopupMenuAdapter(this, items,
                R.layout.custom_popup_menu_items, null, null, regularFont);
        popupMenu.setAnchorView(view);
        popupMenu.setAdapter(adapter);
        int vertOffset = getResources().getDimensionPixelSize(
                R.dimen.popup_window_vertical_offset);
        int horOffset = getResources().getDimensionPixelSize(R.dimen.popup_window_horizontal_offset);
        // Both offsets are negated, moving the popup left and up from the anchor by the dimension
        // values.
        popupMenu.setHorizontalOffset(-horOffset);
        popupMenu.setVerticalOffset(-vertOffset);

        int width = getResources().getDimensionPixelSize(R.dimen.overflow_width_popup_window);
        popupMenu.setContentWidth(width);
        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // arg2 is the tapped row's position, but its stored INDEX selects the action, so
                // with indexes {101, 102} tapping row 0 opens the language dialog.
                int action = (int) items.get(arg2).get("INDEX");
                dispatchAction(action);
                popupMenu.dismiss();
            }
        });
        popupMenu.show();
    }

    /*
     * Override these method to do something when appropriate event occurs
     * Default implementation does nothing
     */
    public void onNoAction() {
    }

    public void openLanguageDialog() {
        AppUtils.trackEvent(this, "EVENT", "OPEN_LANGUAGE_SETTING", null, "open_screen");
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one language dialog is open; adding to the back stack lets Back pop it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("ChooseLanguageFragmentDailog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ChooseLanguageDialog frag = new ChooseLanguageDialog();
        frag.show(ft, "ChooseLanguageFragmentDailog");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the preference when an existing instance receives a new intent, so the language
        // field picks up a changed value without recreating the activity.
        loadLanguagePreference();
    } // end of method onNewIntent

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground so a language saved while this activity was
        // paused is seen here.
        loadLanguagePreference();
    } // end of method onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the language stored in the preferences
        loadLanguagePreference();
        // store the given title
        setTitle(titleResId);
        // load the specified font for various parts of the window
        loadFonts();

    } // end of method onCreate

    /**
     * Row adapter for the popup; the SimpleAdapter base gets null key and view arrays, so all
     * binding happens in getView.
     */
    private class PopupMenuAdapter extends SimpleAdapter {
        private ArrayList<HashMap<String, Object>> items;
        Typeface typeface;

        public PopupMenuAdapter(Context context,
                                ArrayList<HashMap<String, Object>> items, int itemResId,
                                String[] keyFields, int[] attrFields, Typeface typeface) {
            super(context, items, itemResId, keyFields, attrFields);
            this.items = items;
            this.typeface = typeface;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates a fresh row, with no parent,
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_popup_menu_items,
                        null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.listIcon);
            TextView tv = (TextView) convertView.findViewById(R.id.listText);
            // Every row uses the typeface passed in at construction, which is regularFont as it
            // was when the popup was built.
            tv.setTypeface(typeface);
            tv.setText(items.get(position).get("TITLE").toString());
            String drawableName = items.get(position).get("ICON").toString();
            int imgId = getResources().getIdentifier(drawableName, "drawable",
                    getPackageName());
            Drawable d = ResourcesCompat.getDrawable(getResources(), imgId, null);
            img.setImageDrawable(d);
            return convertView;
        }
    } //end of class PopupMenuAdapter
} // end of class LanguageActivity
