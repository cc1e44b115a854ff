/*
 * Runs the birth-details form: name, an optional number from 1 to 249, gender, date, time, place,
 * and two spinner choices. Date and time dialogs are picked by API level and a custom-calendar
 * setting, and place search returns through onActivityResult with request code 1001. Every date or
 * place change reruns updateDst, which turns the date into a Date through formatCompactDate and
 * parseDate and sets the DST spinner from the place's time zone. Saving validates both text fields
 * and fills the shared personalInfo bean from the widgets. It keeps any stored online chart id,
 * passes the bean to ChartSaver, and starts a background task that stores a moon degree derived
 * from the first word of the name. onCreate must create dateTime, place and personalInfo before
 * any of these paths run.
 */
package com.zalratec.aiastrologer.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.BeanDateTime;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanPlace;
import com.zalratec.aiastrologer.chart.ChartSaver;
import com.zalratec.aiastrologer.utils.AppSession;
import com.zalratec.aiastrologer.utils.AppUtils;
import com.zalratec.aiastrologer.utils.DateTimePickerView;
import com.zalratec.aiastrologer.utils.DatePickerDialogCompat;
import com.zalratec.aiastrologer.utils.DstCalculator;
import com.zalratec.aiastrologer.utils.MyDatePicker;
import com.zalratec.aiastrologer.utils.TimePicker;
import com.zalratec.aiastrologer.utils.TimePickerDialogCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Passes R.string.app_name up to LanguageActivity. The regularFont, mediumFont and specialFont
 * typefaces used throughout are inherited, since this class never declares them.
 */
public class HomeActivity extends LanguageActivity implements DateTimePickerView.DateChangedListener {

    /**
     * Forwarded as the "ModuleType" extra to the time selection and place search activities.
     */
    public int moduleType;
    /**
     * Gates the first-launch help overlay in onCreate; the stored help count must also be below 1.
     */
    boolean showHelpOnStart = true;
    TextView titleText;
    ScrollView scrollView;
    EditText nameEdit;
    private TextInputLayout nameInputLayout;
    EditText horaryEdit;
    private TextInputLayout horaryInputLayout;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    TextView calcOptionsView;
    LinearLayout otherCalcOptions;
    Spinner ayanSpinner;
    Spinner dstSpinner;
    Button calculateButton;
    Button dateButton;
    /**
     * The single mutable date-time for the form. setDate writes only year, month and day, and
     * setTime writes only hour, minute and second, so each picker leaves the other half untouched.
     */
    BeanDateTime dateTime;
    /**
     * Current birth place. updateDst reads its time zone string, and showPlace replaces it.
     */
    BeanPlace place;
    TextView placeNameText;
    TextView placeDetailsText;
    TextView dstText;
    LinearLayout dstContainer;
    /**
     * Working bean created in onCreate; collectPersonalInfo refills and returns this same instance
     * on every save.
     */
    BeanHoroPersonalInfo personalInfo = null;
    LinearLayout placeHolder = null;
    private DateFormat dateFormat;
    private Dialog helpDialog;
    /**
     * Builds a bean with time 0:00:00, but setDate copies only the date fields, so those zeros
     * never reach dateTime. The replaced positive button in showDatePicker also calls this
     * listener.
     */
    private android.app.DatePickerDialog.OnDateSetListener dateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            BeanDateTime dt = new BeanDateTime();
            dt.setYear(year);
            dt.setMonth(monthOfYear);
            dt.setDay(dayOfMonth);
            dt.setHour(0);
            dt.setMin(0);
            dt.setSecond(0);
            setDate(dt);
        }
    };
    Button timeButton;
    int tapCount = 0;
    boolean isSaved = false;
    int defaultIndex = 1;

    public HomeActivity() {
        super(R.string.app_name);
    }

    /**
     * Sets the help layout's top margin to calcOptionsView's on-screen y plus a density-based
     * nudge. The nudge is +25 for density of 3.5 and up, +15 for 3.0 to below 3.5, −5 for 1.0 to
     * below 3.0, and 0 below 1.0. For example, a view at y=800 on density 3.0 gives a top margin
     * of 815. The right margin is a fixed 25 px.
     */
    private void positionHelpLayout(View v) {

        int location[] = new int[2];
        calcOptionsView.getLocationOnScreen(location);

        int anchorY = location[1];

        LinearLayout container = (LinearLayout) v.findViewById(R.id.layoutOptionHelp);

        float density = getResources().getDisplayMetrics().density;

        int adjustment = 0;

        if (density >= 4.0) {
            adjustment = 25;
        } else if (density >= 3.5 && density < 4.0) {
            adjustment = 25;
        } else if (density >= 3.0 && density < 3.5) {
            adjustment = 15;
        } else if (density >= 2.0 && density < 3.0) {
            adjustment = -5;
        } else if (density >= 1.5 && density < 2.0) {
            adjustment = -5;
        } else if (density >= 1.0 && density < 1.5) {
            adjustment = -5;
        } else {
            adjustment = 0;
        }

        anchorY = anchorY + adjustment;

        // The cast needs the container's layout params to be LinearLayout params, so its parent
        // must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                container.getLayoutParams();

        layoutParams.setMargins(0, anchorY, 25, 0);

        container.setLayoutParams(layoutParams);
    }

    /**
     * Loads stored info into the widgets. The parameter shadows the field of the same name, so the
     * field is not replaced here.
     */
    private void fillForm(BeanHoroPersonalInfo personalInfo) {
        nameEdit.setText(personalInfo.getName());

        // Only values from 1 to 249 are shown; a stored 0, meaning no number, leaves the field
        // blank.
        if (personalInfo.getHoraryNumber() > 0 && personalInfo.getHoraryNumber() <= 249) {
            horaryEdit.setText("" + personalInfo.getHoraryNumber());
        } else {
            horaryEdit.setText("");
        }
        // Only an exact "F" selects female; any other value selects male. getGender must not
        // return null.
        if (personalInfo.getGender().equals("F")) {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        } else {
            femaleRadio.setChecked(false);
            maleRadio.setChecked(true);
        }


        // Spinner positions are restored directly as stored indices.
        ayanSpinner.setSelection(personalInfo.getAyanIndex());
        dstSpinner.setSelection(personalInfo.getDST());

        if (personalInfo.getDST() >= 1) {
            dstContainer.setVisibility(View.VISIBLE);
            dstText.setTextColor(getResources().getColor(R.color.textcolorchange));
            dstText.setText(getResources().getString(R.string.dsttime));
        } else {
            dstContainer.setVisibility(View.GONE);
            dstText.setText(getResources().getString(R.string.standard));
        }

        // setDate and setTime each rerun updateDst against the still-current place, and showPlace
        // reruns it for the stored place. When that place has a time zone string, the DST index
        // restored above is therefore replaced by the computed one. The stored DST choice only
        // survives when the time zone string is null.
        setDate(personalInfo.getDateTime());
        setTime(personalInfo.getDateTime());
        showPlace(personalInfo.getPlace());

    }

    /**
     * Checks only nameEdit and horaryEdit, and returns true for any other view. The name fails
     * when its trimmed text is empty. The number may be empty, but non-empty text outside 1 to 249
     * fails: "0" and "250" fail, "" and "249" pass. On failure the underline turns red and the
     * field is focused; on success it returns to the primary colour.
     */
    private boolean validateField(EditText view) {
        boolean isValid = true;
        if (view == nameEdit) {
            if (view.getText().toString().trim().isEmpty()) {
                nameInputLayout.setErrorEnabled(true);
                nameInputLayout.setError(getString(R.string.please_enter_name_v));
                isValid = false;
                focusView(view);
                view.getBackground().setColorFilter(getResources().getColor(R.color.red1), PorterDuff.Mode.SRC_ATOP);
            } else {
                nameInputLayout.setErrorEnabled(false);
                nameInputLayout.setError(null);
                view.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (view == horaryEdit) {
            // The text must parse as an int, otherwise parseInt throws NumberFormatException.
            if (view.getText().toString().trim().length() > 0 && (Integer.parseInt(view.getText().toString().trim()) > 249 || Integer.parseInt(view.getText().toString().trim()) < 1)) {
                // Opens the collapsed options section so the error on the number field is visible.
                if (otherCalcOptions.getVisibility() == View.GONE) {
                    otherCalcOptions.setVisibility(View.VISIBLE);
                }
                horaryInputLayout.setErrorEnabled(true);
                horaryInputLayout.setError(getString(R.string.please_enter_number_between_1_249_v1));
                isValid = false;
                focusView(view);
                view.getBackground().setColorFilter(getResources().getColor(R.color.red1), PorterDuff.Mode.SRC_ATOP);
            } else {
                horaryInputLayout.setErrorEnabled(false);
                horaryInputLayout.setError(null);
                view.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return isValid;
    }

    /**
     * Forces the soft keyboard only when the view accepts focus. nameEdit refuses focus until it
     * is first touched, because onCreate makes it non-focusable.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Makes the place current in both the field and the working bean, then refreshes the two
     * labels. It reruns updateDst because a new time zone can flip the DST state. The place must
     * be non-null and have a city name.
     */
    private void showPlace(BeanPlace place) {
        this.place = place;
        personalInfo.setPlace(place);
        placeNameText.setText(place.getCityName().trim());
        placeDetailsText.setText(AppUtils.formatPlaceDetails(personalInfo.getPlace()));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppUtils.hideSoftKeyboard(this);
        updateDst();
    }

    /**
     * Shows the platform date picker. Above API 23 it has no title; otherwise the title is the
     * date in dateFormat, which onCreate must set first.
     */
    @SuppressLint("InlinedApi")
    private void showDatePicker(BeanDateTime dt) {
        // Launch Date Picker Dialog
        final DatePickerDialog dpd = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle, dateSetListener,
                dt.getYear(), dt.getMonth(),
                dt.getDay());
        dpd.setCanceledOnTouchOutside(false);
        DatePicker picker = dpd.getDatePicker();
        int day = picker.getDayOfMonth();
        int month = picker.getMonth();
        int year = picker.getYear();
        Calendar cl = Calendar.getInstance();
        // Calendar.set keeps the current time of day; only the date part reaches the title.
        cl.set(year, month, day);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            dpd.setTitle("");
        else {
            dpd.setIcon(getResources().getDrawable(R.drawable.ic_today_black_icon));

            String date = dateFormat.format(cl.getTime());
            dpd.setTitle(date);
        }

        dpd.onDateChanged(dpd.getDatePicker(), year, month, day);

        // The dialog is stretched to full width, with its height wrapping the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dpd.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //Display the dialog
        dpd.show();
        dpd.getWindow().setAttributes(lp);

        picker.setScaleX(1.1f);
        AppUtils.styleDatePickerDialog(dpd, this);
        // getIdentifier returns 0 when there is no titleDivider, and the null view that
        // findViewById then returns throws. That exception is caught and ignored, as is any other
        // in this block.
        try {
            final int sdk = Build.VERSION.SDK_INT;

            if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                dpd.getWindow().setBackgroundDrawableResource(android.R.color.white);
            }
            int titleDividerId = dpd.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            dpd.findViewById(titleDividerId).setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // button1 and button2 are the positive and negative buttons, which exist once the dialog
        // has been shown.
        Button button = (Button) dpd.findViewById(android.R.id.button1);
        Button buttonCancel = (Button) dpd.findViewById(android.R.id.button2);
        button.setText(R.string.set);
        buttonCancel.setText(R.string.cancel);
        button.setTypeface(regularFont);
        buttonCancel.setTypeface(regularFont);
        AppUtils.adjustDatePickerDialog(dpd);
        // Replaces the positive button's handler after show(). The picker is the dialog's own.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Set",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker picker = dpd.getDatePicker();
                        try {
                            picker.clearFocus();
                            // Any exception from the listener, including one from updateDst, is
                            // caught and ignored here.
                            dateSetListener.onDateSet(picker,
                                    picker.getYear(),
                                    picker.getMonth(),
                                    picker.getDayOfMonth());
                        } catch (Exception e) {
                        }

                    }
                });

    }

    /**
     * Shows the combined date-time picker used below API 11. Picked values reach the activity only
     * through the DateChangedListener callback registered on the picker. Set just dismisses the
     * dialog, Cancel resets the picker before cancelling, and Reset resets it without closing.
     */
    private void showDateTimeDialog(BeanDateTime dt) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout dateTimeLayout = (RelativeLayout) inflater.inflate(R.layout.date_time_dialog, null);
        final DateTimePickerView dateTimePicker = (DateTimePickerView) dateTimeLayout.findViewById(R.id.DateTimePicker);
        dateTimePicker.setDateChangedListener(this);
        dateTimePicker.setDateTime(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMin(), dt.getSecond());
        dateTimePicker.updateDisplay();
        Button set = (Button) dateTimeLayout.findViewById(R.id.SetDateTime);
        set.setTypeface(regularFont);
        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTimePicker.clearFocus();
                dialog.dismiss();
            }
        });
        Button cancel = (Button) dateTimeLayout.findViewById(R.id.CancelDialog);
        cancel.setTypeface(regularFont);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTimePicker.reset();
                dialog.cancel();
            }
        });

        Button reset = (Button) dateTimeLayout.findViewById(R.id.ResetDateTime);
        reset.setTypeface(regularFont);
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateTimePicker.reset();
            }
        });
        // The no-title feature has to be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dateTimeLayout);
        dialog.show();
    }

    /**
     * Refills the reused personalInfo bean, creating it if null. Gender is "M" when the male
     * button is checked and "F" otherwise. An empty number field becomes 0, and the spinners are
     * stored as positions. Callers must validate first so the number text parses.
     */
    private BeanHoroPersonalInfo collectPersonalInfo() {
        if (personalInfo == null) {
            personalInfo = new BeanHoroPersonalInfo();
        }
        personalInfo.setName(nameEdit.getText().toString().trim());
        personalInfo.setPlace(place);
        personalInfo.setDateTime(dateTime);
        personalInfo.setGender(maleRadio.isChecked() ? "M" : "F");
        int horaryNumber = 0;
        if (horaryEdit.getText().toString().trim().length() > 0)
            horaryNumber = Integer.parseInt(horaryEdit.getText().toString().trim());
        personalInfo.setHoraryNumber(horaryNumber);
        personalInfo.setAyanIndex(ayanSpinner.getSelectedItemPosition());
        personalInfo.setDST(dstSpinner.getSelectedItemPosition());
        return personalInfo;
    }

    /**
     * The month is a 0-based index into the array, as in Calendar and DatePicker, so 2 gives "Mar"
     * and a value outside 0 to 11 throws. Day 5, month 2, year 1990 gives formatDay(5) followed by
     * " - Mar - 1990".
     */
    private String formatDisplayDate(BeanDateTime dt) {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String day = AppUtils.formatDay(dt.getDay());
        return day + " - " + months[dt.getMonth()] + " - " + dt.getYear();
    }

    /**
     * The hyphen-joined, English month form must match the "dd-MMM-yyyy" pattern with Locale.US in
     * parseDate, because updateDst round-trips the date through these two methods. Changing either
     * side alone breaks the DST lookup.
     */
    private String formatCompactDate(BeanDateTime dt) {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String day = AppUtils.formatDay(dt.getDay());
        // Day 7, month 6 and year 2001 give formatDay(7) followed by "-Jul-2001".
        return day + "-" + months[dt.getMonth()] + "-" + dt.getYear();
    }

    /**
     * Needs the view lookups in onCreate done first. It also sets the save button's label, and the
     * four heading TextViews it looks up must exist in the layout.
     */
    private void applyTypefaces() {
        dateButton.setTypeface(specialFont);
        timeButton.setTypeface(specialFont);
        placeNameText.setTypeface(specialFont);
        placeDetailsText.setTypeface(specialFont);
        dstText.setTypeface(mediumFont);
        maleRadio.setTypeface(mediumFont);
        calculateButton.setText(getResources().getString(R.string.save_kundli));
        calculateButton.setTypeface(mediumFont);
        femaleRadio.setTypeface(mediumFont);
        calcOptionsView.setTypeface(mediumFont);
        TextView textview = (TextView) findViewById(R.id.textViewHeadingOtherCalc);
        textview.setTypeface(mediumFont);
        TextView textviewHorary = (TextView) findViewById(R.id.textViewKPHorary);
        textviewHorary.setTypeface(mediumFont);
        TextView textviewAyan = (TextView) findViewById(R.id.textViewAyan);
        textviewAyan.setTypeface(mediumFont);
        TextView textviewDts = (TextView) findViewById(R.id.textViewDst);
        textviewDts.setTypeface(mediumFont);
    }

    /**
     * Shows a full-screen, transparent, untitled overlay that closes on any touch. It then
     * positions the overlay against the options header and bumps the stored help count.
     */
    private void showHelpDialog() {

        Animation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        Animation mScaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mAlphaAnimation.setDuration(500);

        helpDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("RestrictedApi") View helpScreenView = inflater.inflate(R.layout.lay_option_help, null, false);

        // requesting to show the help screen without the window title
        helpDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(helpScreenView);
        helpDialog.setCancelable(true);

        helpScreenView.startAnimation(mAlphaAnimation);
        helpScreenView.startAnimation(mScaleAnimation);

        TextView txtHelp = (TextView) helpDialog.findViewById(R.id.texthelp);
        txtHelp.setTypeface(regularFont);
        txtHelp.setText(getResources().getString(R.string.option_help));

        // to get the transparent background of the help screen
        helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View mainLayout = helpDialog.findViewById(R.id.layoutHelpParent);
        // Returning true consumes the touch, so one tap anywhere only dismisses the overlay.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                helpDialog.dismiss();
                return true;
            }
        });

        // Full-screen size, applied to the window after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(helpDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //Display the dialog
        helpDialog.show();

        helpDialog.getWindow().setAttributes(lp);

        // Runs after show() so the inflated layout is attached when its margins change.
        positionHelpLayout(helpScreenView);

        // The count is stored as a string, so "0" becomes "1" here. Since onCreate shows help only
        // while the count is below 1, the overlay appears on first launch only. getHelpCount must
        // return a numeric string.
        AppUtils.setHelpCount(this, String.valueOf(Integer.valueOf(AppUtils.getHelpCount(this)).intValue() + 1));

    }


    /**
     * Start time select activity. Used when the time picker dialog is not available.
     *
     * @param dt Current birth details.
     */
    private void startTimeSelection(BeanDateTime dt) {
        Intent tmIntent = new Intent(this, TimePickerActivity.class);
        // The extras "H", "M" and "S" carry the current hour, minute and second to the picker
        // activity.
        tmIntent.putExtra("H", dt.getHour());
        tmIntent.putExtra("M", dt.getMin());
        tmIntent.putExtra("S", dt.getSecond());
        tmIntent.putExtra("ModuleType", moduleType);
        startActivityForResult(tmIntent, 1002);
    }

    /**
     * Restores the spinner from the private preferences, defaulting to position 0. onCreate calls
     * this before fillForm, so a stored personal info's index wins.
     */
    private void loadPreferences() {
        SharedPreferences sp = this.getSharedPreferences("KundliPref_new", MODE_PRIVATE);
        ayanSpinner.setSelection(sp.getInt("Ayanmasha", 0));
        emptyHook();
    }

    private void emptyHook() {
    }

    /**
     * Parses "dd-MMM-yyyy" with English month names to midnight in the default time zone. On a
     * ParseException it prints the stack trace and returns null. On success it prints the date and
     * its re-formatted text to standard output.
     */
    public Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date d = null;
        try {


            d = inputFormat.parse(date);
            System.out.println(d);
            System.out.println(inputFormat.format(d));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;

    }

    /**
     * With the custom calendar setting on, API levels below 11 get the combined dialog and newer
     * ones the compat calendar. With it off, API 24 and 25 (N and N_MR1) still use the compat
     * calendar. Any other level below 11 gets the combined dialog, and the rest get the platform
     * picker.
     */
    public void showDateDialog(BeanDateTime dt) {

        if (AppUtils.isCustomCalendarEnabled(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                showDateTimeDialog(dt);
            } else {
                showCalendarDialog(dt);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            showCalendarDialog(dt);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                showDateTimeDialog(dt);
            } else {
                showDatePicker(dt);
            }
        }
    }

    /**
     * Sends the current place under "Place_ben_key"; the result comes back to onActivityResult
     * with request code 1001.
     */
    public void openPlaceSearch(BeanPlace place) {
        Intent openPlaceSearch = new Intent(this, ActPlaceSearch.class);
        openPlaceSearch.putExtra("ModuleType", moduleType);
        openPlaceSearch.putExtra("Place_ben_key", place);
        startActivityForResult(openPlaceSearch, 1001);
    }

    /**
     * LEFT | TOP gravity makes posx and posy absolute offsets from the screen's top-left corner.
     */
    protected void showToast(String message, int posx, int posy) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.LEFT | Gravity.TOP, posx, posy);
        toast.show();
    }

    /**
     * Creates a new DstCalculator on each call.
     */
    public boolean isDstActive(String tz, Date date) {
        return new DstCalculator().isDaylightSaving(tz, date);
    }

    /**
     * DatePickerDialogCompat takes month, day, year in that order, unlike the platform dialog.
     * Phones stretch it to full width after show(); tablets keep the default size. The picked day
     * passes through AppUtils.getValidDay before setDate stores it.
     */
    public void showCalendarDialog(BeanDateTime dt) {

        // Creating the custom date picker and attaching a custom date set listener to it.
        DatePickerDialogCompat.DateSetListener mDateSetListener = new DatePickerDialogCompat.DateSetListener() {
            @Override
            public void onDateSet(MyDatePicker view, int year, int month, int day) {
                BeanDateTime dt = new BeanDateTime();
                dt.setYear(year);
                dt.setMonth(month);
                day = AppUtils.getValidDay(view, day, month, year);
                dt.setDay(day);
                dt.setHour(0);
                dt.setMin(0);
                dt.setSecond(0);
                setDate(dt);
            }
        };

        DatePickerDialogCompat calendar = new DatePickerDialogCompat(this, R.style.AppCompatAlertDialogStyle,
                mDateSetListener, dt.getMonth(), dt.getDay(),
                dt.getYear(), false);
        calendar.setCanceledOnTouchOutside(false);

        calendar.setIcon(getResources().getDrawable(R.drawable.ic_today_black_icon));



        if (!getResources().getBoolean(R.bool.isTablet)) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(calendar.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            calendar.show();
            calendar.getWindow().setAttributes(lp);
        } else {
            calendar.show();
        }
        try {
            final int sdk = Build.VERSION.SDK_INT;

            if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                calendar.getWindow().setBackgroundDrawableResource(android.R.color.white);
            }
            // As in showDatePicker, a missing divider makes findViewById return null, and the
            // resulting exception is swallowed.
            int titleDividerId = calendar.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            calendar.findViewById(titleDividerId).setVisibility(View.GONE);
        } catch (Exception e) {
        }
        Button buttonOK = (Button) calendar.findViewById(android.R.id.button1);
        Button buttonCancel = (Button) calendar.findViewById(android.R.id.button2);
        buttonOK.setText(R.string.set);
        buttonCancel.setText(R.string.cancel);
        buttonOK.setTypeface(regularFont);
        buttonCancel.setTypeface(regularFont);

    }

    /**
     * Copies only year, month and day, so the time already in dateTime is kept even though the
     * pickers pass 0:00:00. updateDst then runs because a new date can fall on the other side of a
     * DST change.
     */
    public void setDate(BeanDateTime dt) {
        if (this.dateTime == null) {
            this.dateTime = new BeanDateTime();
        }
        this.dateTime.setYear(dt.getYear());
        this.dateTime.setMonth(dt.getMonth());
        this.dateTime.setDay(dt.getDay());
        // The label is built from the merged dateTime, which is this day, month and year.
        this.dateButton.setText(formatDisplayDate(this.dateTime));
        updateDst();

    }

    /**
     * From API 11 it uses the compat time dialog with seconds, and phones stretch it to full
     * width. Below API 11 it opens the separate time selection activity. The picked time goes to
     * setTime, which keeps the date.
     */
    public void showTimeDialog(BeanDateTime dt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Creating and initializing time picker dialog and setting the listener.
            TimePickerDialogCompat.TimeSetListener mTimeSetListener = new TimePickerDialogCompat.TimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int min, int second) {
                    BeanDateTime dt = new BeanDateTime();
                    dt.setHour(hour);
                    dt.setMin(min);
                    dt.setSecond(second);
                    setTime(dt);
                }
            };

            TimePickerDialogCompat timeTicker = new TimePickerDialogCompat(this, R.style.AppCompatAlertDialogStyle,
                    mTimeSetListener, dt.getHour(), dt.getMin(), dt.getSecond(),
                    true);
            timeTicker.setCanceledOnTouchOutside(false);
            // setting the icon.
            timeTicker.setIcon(getResources().getDrawable(R.drawable.timer_title));

            if (!getResources().getBoolean(R.bool.isTablet)) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(timeTicker.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                timeTicker.show();
                timeTicker.getWindow().setAttributes(lp);
            }

            timeTicker.show();

            // The buttons are looked up after show(), once the dialog's views exist.
            Button buttonOk = (Button) timeTicker.findViewById(android.R.id.button1);
            Button buttonCancel = (Button) timeTicker.findViewById(android.R.id.button2);

            try {
                final int sdk = Build.VERSION.SDK_INT;
                if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                    timeTicker.getWindow().setBackgroundDrawableResource(android.R.color.white);
                }
                int titleDividerId = timeTicker.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                timeTicker.findViewById(titleDividerId).setVisibility(View.GONE);
            } catch (Exception e) {
            }
            buttonOk.setTypeface(regularFont);
            buttonCancel.setTypeface(regularFont);
            buttonOk.setText(R.string.set);
            buttonCancel.setText(R.string.cancel);


        } else {
            startTimeSelection(dt);
        }
    }

    /**
     * Checks DST for the current date at midnight, so the time of day is ignored. A DST change
     * later that same day follows the midnight state. When the place has no time zone string,
     * nothing changes. place and dateTime must be non-null.
     */
    public void updateDst() {

        Date date = parseDate(formatCompactDate(dateTime));

        if (place.getTimeZoneString() != null) {
            if (isDstActive(place.getTimeZoneString(), date)) {
                // Index 1 means DST and index 0 means standard. The spinner listener in onCreate
                // applies the same label states for these indices, so both paths agree.
                dstSpinner.setSelection(1);
                dstContainer.setVisibility(View.VISIBLE);
                //if DST is on
                dstText.setTextColor(getResources().getColor(R.color.textcolorchange));
                dstText.setText(getResources().getString(R.string.dsttime));

            } else {
                dstSpinner.setSelection(0);
                dstContainer.setVisibility(View.GONE);

                //if DST is off
                dstText.setText(getResources().getString(R.string.standard));

            }
        }


    }


    /**
     * Writes only the time fields into dateTime, which onCreate must create first. The label is
     * formatted from dt, whose time equals what was just copied.
     */
    public void setTime(BeanDateTime dt) {
        dateTime.setHour(dt.getHour());
        dateTime.setMin(dt.getMin());
        dateTime.setSecond(dt.getSecond());
        this.timeButton.setText(AppUtils.formatTime(dt));
    }

    // Validates the watched field whenever its text changes
    private class InputWatcher implements TextWatcher {
        /**
         * The field whose id selects which validation runs; each text field gets its own watcher.
         */
        private View watchedView;

        private InputWatcher(View v) {
            watchedView = v;
        }

        /**
         * Validates on every edit, so partial input such as "0" shows the range error at once.
         */
        public void afterTextChanged(Editable editable) {
            switch (watchedView.getId()) {
                case R.id.etUserName:
                    validateField(nameEdit);
                    break;
                case R.id.etKPHorary:
                    validateField(horaryEdit);
                    break;
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful place search is handled, and its data must not be null. The place is
        // also written into AppSession's personal info, which must exist.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            BeanPlace place = AppUtils.getPlaceFromBundle(extras);
            AppSession.getInstance().getPersonalInfo().setPlace(place);
            this.showPlace(place);
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            AppUtils.hideSoftKeyboard(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        final LinearLayout search_view_container = (LinearLayout) findViewById(R.id.searchview_container);
        toolbar.setVisibility(View.VISIBLE);
        search_view_container.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setTypeface(mediumFont);
        titleText.setText(getResources().getString(R.string.birth_details));
        // dateTime and place must be set before the views below are filled and before updateDst
        // runs.
        dateTime = new BeanDateTime();
        place = AppUtils.getDefaultPlace(this);
        personalInfo = new BeanHoroPersonalInfo();
        personalInfo.setPlace(place);
        // showDatePicker uses this medium-length format for its title.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(this);

        placeHolder = (LinearLayout) this.findViewById(R.id.layPlaceHolder);
        placeNameText = (TextView) this.findViewById(R.id.textViewPlaceName);
        placeDetailsText = (TextView) this.findViewById(R.id.textViewPlaceDetails);
        dstText = (TextView) this.findViewById(R.id.textDST);
        dstContainer = (LinearLayout) this.findViewById(R.id.textDSTCotainer);
        placeNameText.setText(place.getCityName().trim());
        placeDetailsText.setText(AppUtils.formatPlaceDetails(this.place));
        dstText.setText("");
        calculateButton = (Button) findViewById(R.id.buttonCalculateKundli);
        TextView nameText = (TextView) this.findViewById(R.id.textViewUserName);
        TextView birthDateText = (TextView) this.findViewById(R.id.textViewCalendar);
        this.dateButton = (Button) this.findViewById(R.id.buttonCalendar);
        dateButton.setText(formatDisplayDate(this.dateTime));
        this.timeButton = (Button) this.findViewById(R.id.buttonTime);
        this.timeButton.setText(AppUtils.formatTime(this.dateTime));
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        nameEdit = (EditText) this.findViewById(R.id.etUserName);
        nameEdit.addTextChangedListener(new InputWatcher(nameEdit));
        horaryEdit = (EditText) this.findViewById(R.id.etKPHorary);
        horaryEdit.addTextChangedListener(new InputWatcher(horaryEdit));
        maleRadio = (RadioButton) this.findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) this.findViewById(R.id.radioFemale);
        nameInputLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        horaryInputLayout = (TextInputLayout) findViewById(R.id.input_layout_kphorary);
        // The name field starts unable to take focus, so it does not grab focus at launch; the
        // touch listener below turns focus back on.
        nameEdit.setFocusable(false);
        AppUtils.initEditText(nameEdit);

        ayanSpinner = (Spinner) this.findViewById(R.id.ics_spinner_ayan);
        String[] ayanChoices = this.getResources().getStringArray(R.array.ayan_list);
        // Both views use the regular font. The closed spinner view also gets 16sp text, 10 px side
        // padding and a white background. The TextView casts need spinner_list_item's root to be a
        // TextView.
        ArrayAdapter<CharSequence> ayanAdapter = new ArrayAdapter<CharSequence>(this,
                R.layout.spinner_list_item,
                ayanChoices) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView,
                        parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTypeface(regularFont);
                return mView;
            }

            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View mView = super.getView(position, convertView,
                        parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTypeface(regularFont);
                mTextView.setTextSize(16);
                mView.setPadding(10, 0, 10, 0);
                mView.setBackgroundColor(getResources().getColor(R.color.white));
                return mView;
            }
        };

        // Returning false lets the EditText handle the same touch normally once it is focusable.
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        ayanSpinner.setAdapter(ayanAdapter);

        String dstChoices[] = this.getResources().getStringArray(R.array.dst_list);
        dstSpinner = (Spinner) this.findViewById(R.id.ics_spinner_dst);
        ArrayAdapter<CharSequence> dstAdapter = new ArrayAdapter<CharSequence>(this,
                R.layout.spinner_list_item,
                dstChoices) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView,
                        parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTypeface(regularFont);
                return mView;
            }

            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View mView = super.getView(position, convertView,
                        parent);
                TextView mTextView = (TextView) mView;
                mTextView.setTypeface(regularFont);
                mTextView.setTextSize(16);
                mView.setPadding(10, 0, 10, 0);
                mView.setBackgroundColor(getResources().getColor(R.color.white));
                return mView;
            }

        };
        dstSpinner.setAdapter(dstAdapter);
        // The custom popup background applies only above API 19 (KITKAT).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            dstSpinner.setPopupBackgroundResource(R.drawable.spinner_dropdown);
            ayanSpinner.setPopupBackgroundResource(R.drawable.spinner_dropdown);
        }

        // Index 0 shows the standard label and hides the container; any other index shows the DST
        // label. It runs for user picks as well as for setSelection calls from updateDst and
        // fillForm.
        dstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    //if dst is off
                    dstContainer.setVisibility(View.GONE);
                    dstText.setText(getResources().getString(R.string.standard));
                } else {
                    //if dst is on
                    dstContainer.setVisibility(View.VISIBLE);
                    dstText.setTextColor(getResources().getColor(R.color.textcolorchange));
                    dstText.setText(getResources().getString(R.string.dsttime));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        otherCalcOptions = (LinearLayout) this.findViewById(R.id.layOtherCalcOptions);
        calcOptionsView = (TextView) findViewById(R.id.buttonCalculationOptions);

        // Toggles the extra options section and swaps the plus or minus icon to match.
        calcOptionsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherCalcOptions.getVisibility() == View.GONE) {
                    otherCalcOptions.setVisibility(View.VISIBLE);
                    calcOptionsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_birthdetailsetting_minus, 0);
                } else {
                    otherCalcOptions.setVisibility(View.GONE);
                    calcOptionsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_birthdetailsetting_plus, 0);
                }
            }
        });
        TextView placeTitleText = (TextView) this.findViewById(R.id.textViewPlace);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows the label's name as a toast 30 dp right of and 75 dp above its top-left corner. At
        // density 2.0, a label at (100, 400) puts the toast at (160, 250).
        nameText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int x[] = new int[2];
                v.getLocationOnScreen(x);
                int posx = x[0];
                int posy = x[1];
                // Customize the position here
                float density = getResources().getDisplayMetrics().density;
                posx += (int) (30 * density);
                posy -= (int) (75 * density);
                showToast("Name", posx, posy);
                return true;
            }
        });

        birthDateText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int x[] = new int[2];
                v.getLocationOnScreen(x);
                int posx = x[0];
                int posy = x[1];
                // Customize the position here
                float density = getResources().getDisplayMetrics().density;
                posx += (int) (30 * density);
                posy -= (int) (75 * density);
                showToast("Birth Date", posx, posy);

                return true;
            }
        });

        // Passes the shared dateTime, so each picker opens on the current value.
        this.dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDateDialog(dateTime);

            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimeDialog(dateTime);
            }
        });
        // The place title and the place row both open search on personalInfo's place, which
        // showPlace keeps current.
        placeTitleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPlaceSearch(personalInfo.getPlace());
            }
        });
        placeTitleText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int x[] = new int[2];
                v.getLocationOnScreen(x);
                int posx = x[0];
                int posy = x[1];
                // Customize the position here
                float density = getResources().getDisplayMetrics().density;
                posx += (int) (30 * density);
                posy -= (int) (75 * density);
                showToast("Birth Place", posx, posy);
                return true;
            }
        });
        placeHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPlaceSearch(personalInfo.getPlace());
            }
        });

        // Must run after all the view lookups above, since it sets typefaces on those fields.
        applyTypefaces();

        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields are checked, so each shows its error, and nothing is saved on one.
                if (!validateField(nameEdit) | !validateField(horaryEdit)) return;
                // A stored, non-empty online chart id is copied onto the new info;
                // getOnlineChartId on the stored info must not return null.
                BeanHoroPersonalInfo oldInfo = AppUtils.getHoroPersonalInfo(HomeActivity.this);
                BeanHoroPersonalInfo newInfo = collectPersonalInfo();
                if(oldInfo!=null && !oldInfo.getOnlineChartId().equals("")){
                    newInfo.setOnlineChartId(oldInfo.getOnlineChartId());
                }
                if (newInfo != null) {
                    ChartSaver chartSaver = new ChartSaver(newInfo, HomeActivity.this, regularFont);
                    chartSaver.saveChart();
                }
                // Runs after the save call and uses the trimmed name gathered by
                // collectPersonalInfo.
                new MoonDegreeTask(newInfo.getName()).execute();

                AppUtils.trackEvent(HomeActivity.this, "EVENT", "SAVE_PROFILE", null, "item_click");
            }
        });

        //loading cached values
        loadPreferences();

        if (showHelpOnStart) {
            // Shows help only while the stored count is below 1, and showHelpDialog increments it.
            if (Integer.valueOf(AppUtils.getHelpCount(this)).intValue() < 1) {
                // Scrolls to the bottom now, then again after 1000 ms before showing help, so
                // calcOptionsView is at its scrolled screen position when positionHelpLayout reads
                // it.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getBottom());
                        showHelpDialog();
                    }
                }, 1000L);

            }
        }

        // Sets the DST state for the default place and the initial date.
        updateDst();

        // This local shadows the field. When stored info exists, fillForm overrides the defaults
        // and the loaded preference.
        BeanHoroPersonalInfo personalInfo = AppUtils.getHoroPersonalInfo(this);
        if (personalInfo != null) {
            fillForm(personalInfo);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        AppUtils.hideSoftKeyboard(this);
    }

    /**
     * Off the main thread, looks up a moon degree for the first space-separated word of the name,
     * so a two-word name uses only its first word. A result of −1 stores nothing; any other value
     * is saved as the "MoonDegree" int preference. Exceptions are printed and otherwise ignored.
     */
    private class MoonDegreeTask extends AsyncTask<String, Void, Void> {

        String name = "";

        public MoonDegreeTask(String name) {
            this.name = name;
        }

        @Override
        protected Void doInBackground(String... arg0) {

            try {
                int astroMoonDegree = AppUtils.getMoonDegree(name.split(" ")[0]);
                if (astroMoonDegree != -1) {
                    AppUtils.saveIntPreference(getApplicationContext(),
                            "MoonDegree", astroMoonDegree);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
