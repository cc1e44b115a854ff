/*
 * Wraps the utils TimePicker in an AlertDialog with Set and Cancel buttons. The dialog listens to
 * the picker to keep its title current and handles both buttons itself, passing the picked time to
 * the TimeSetListener only on Set.
 */
package com.zalratec.aiastrologer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalratec.aiastrologer.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * A time dialog over the utils TimePicker, with seconds. The title shows the picked time and
 * follows the picker.
 */
public class TimePickerDialogCompat extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * Called when Set is pressed. The hour is 0..23.
     */
    public interface TimeSetListener {
        void onTimeSet(TimePicker view, int hour, int min, int second);
    }

    private final TimePicker picker;
    private final TimeSetListener listener;
    /**
     * Fixed at construction, so the title format always matches the labels the picker was given.
     */
    private final boolean is24Hour;

    public TimePickerDialogCompat(Context context, int themeResId, TimeSetListener listener,
                                  int hour, int min, int second, boolean is24Hour) {
        super(context, themeResId);
        this.listener = listener;
        this.is24Hour = is24Hour;
        // getContext returns the dialog's themed context, so the picker follows the theme passed
        // in.
        picker = new TimePicker(getContext());
        picker.setIs24HourView(is24Hour);
        picker.setTime(hour, min, second);
        picker.setOnTimeChangedListener(this);
        setView(picker);
        setButton(BUTTON_POSITIVE, getContext().getText(R.string.set), this);
        setButton(BUTTON_NEGATIVE, getContext().getText(R.string.cancel), this);
        // setTime does not notify, so the title is set once by hand here.
        onTimeChanged(picker, hour, min, second);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int min, int second) {
        if (is24Hour) {
            // Hour 7, minute 5, second 9 show as 07:05:09.
            setTitle(String.format(Locale.US, "%02d:%02d:%02d", hour, min, second));
        } else {
            String amPm = DateFormatSymbols.getInstance().getAmPmStrings()[hour < 12 ? 0 : 1];
            // Hour 0 gives 12:05:09 with the morning marker and hour 13 gives 1:05:09 with the
            // afternoon one; Locale.US fixes the digits.
            setTitle(String.format(Locale.US, "%d:%02d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, min,
                    second, amPm));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button only closes the dialog, which AlertDialog does by itself.
        if (which == BUTTON_POSITIVE && listener != null) {
            // Clearing focus commits a value typed into a column.
            picker.clearFocus();
            listener.onTimeSet(picker, picker.getHour(), picker.getMinute(), picker.getSecond());
        }
    }

    public TimePicker getTimePicker() {
        return picker;
    }
}
