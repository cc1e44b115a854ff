/*
 * Wraps a MyDatePicker in an AlertDialog with Set and Cancel buttons and keeps the title in step
 * with the picker: the dialog registers itself as the picker's date listener, and every change
 * rewrites the title through onDateChanged. Set reads the picker after clearing its focus and
 * hands year, month and day to the DateSetListener; Cancel relies on AlertDialog's own dismissal.
 * The constructor calls onDateChanged once itself, so the title is right before the first change.
 */
package com.zalratec.aiastrologer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalratec.aiastrologer.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date dialog over MyDatePicker, for devices whose platform date picker is not used. The title
 * shows the picked date in the medium date format and follows the picker.
 */
public class DatePickerDialogCompat extends AlertDialog implements DialogInterface.OnClickListener,
        MyDatePicker.OnDateChangedListener {

    /**
     * Called when Set is pressed. The month is 0-based.
     */
    public interface DateSetListener {
        void onDateSet(MyDatePicker view, int year, int month, int day);
    }

    /**
     * Created by the dialog and exposed through getDatePicker, so callers can change it after
     * construction.
     */
    private final MyDatePicker picker;
    /**
     * May be null, in which case Set only closes the dialog.
     */
    private final DateSetListener listener;

    /**
     * Takes month, day, year in that order, unlike the platform dialog. yearFirst orders the
     * columns year, month, day; otherwise they run day, month, year.
     */
    public DatePickerDialogCompat(Context context, int themeResId, DateSetListener listener,
                                  int month, int day, int year, boolean yearFirst) {
        // The themed dialog context from getContext() builds the picker and the button texts, so
        // they follow the dialog theme.
        super(context, themeResId);
        this.listener = listener;
        picker = new MyDatePicker(getContext());
        picker.setYearFirst(yearFirst);
        // The picker takes year, month, day, the platform order, even though this constructor
        // takes month, day, year.
        picker.updateDate(year, month, day);
        // The listener is attached after updateDate, so the starting date set on the line above
        // does not pass through it.
        picker.setOnDateChangedListener(this);
        setView(picker);
        setButton(BUTTON_POSITIVE, getContext().getText(R.string.set), this);
        setButton(BUTTON_NEGATIVE, getContext().getText(R.string.cancel), this);
        // The first title uses the picker's own day of month rather than the day argument, so it
        // shows whatever day the picker ended up holding.
        onDateChanged(picker, year, month, picker.getDayOfMonth());
    }

    @Override
    public void onDateChanged(MyDatePicker view, int year, int month, int day) {
        // The month is 0-based as in GregorianCalendar, so 1 means February.
        Calendar cal = new GregorianCalendar(year, month, day);
        // The medium date format follows the device's date settings, not the app's language.
        setTitle(android.text.format.DateFormat.getMediumDateFormat(getContext()).format(cal.getTime()));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button only closes the dialog, which AlertDialog does by itself.
        if (which == BUTTON_POSITIVE && listener != null) {
            // Clearing focus commits a value typed into a column.
            picker.clearFocus();
            // The values are read from the picker at the moment Set is pressed, not from the last
            // title update.
            listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }

    public MyDatePicker getDatePicker() {
        return picker;
    }
}
