/*
 * Builds a time chooser out of three NumberPicker columns for hour, minute and second, each
 * starting at 0. All columns share one change listener that reports the whole time; setTime writes
 * the columns directly and reports nothing. Only displayed labels differ between the two views, so
 * values read back never depend on setIs24HourView.
 */
package com.zalratec.aiastrologer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A time picker with hour, minute and second columns. The hour is always 0..23; in the 12-hour
 * view only its labels change ("12 AM" .. "11 PM").
 */
public class TimePicker extends LinearLayout {

    /**
     * Told of every change the user makes to a column, with the time as it then stands.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hour, int min, int second);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    /**
     * Null until set; until then changes go unreported.
     */
    private OnTimeChangedListener listener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Columns are added to the layout in creation order, so the screen reads hour, minute,
        // second.
        hourPicker = addColumn(context, 23);
        minutePicker = addColumn(context, 59);
        secondPicker = addColumn(context, 59);
        // Displayed values, not a Formatter: a formatted NumberPicker shows its first value
        // unformatted until touched.
        minutePicker.setDisplayedValues(twoDigits(60));
        secondPicker.setDisplayedValues(twoDigits(60));
        // Starts in the 24-hour view so the hour column has labels before any caller chooses a
        // view.
        setIs24HourView(true);

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onTimeChanged(TimePicker.this, getHour(), getMinute(), getSecond());
                }
            }
        };
        hourPicker.setOnValueChangedListener(changeListener);
        minutePicker.setOnValueChangedListener(changeListener);
        secondPicker.setOnValueChangedListener(changeListener);

        Calendar now = Calendar.getInstance();
        // The listeners are already attached, but setTime does not trigger them, so construction
        // reports nothing.
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }

    private NumberPicker addColumn(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(picker, params);
        return picker;
    }

    /**
     * Locale.US keeps ASCII digits whatever the device language; count must equal the column's
     * size, 24 for hours and 60 for minutes and seconds, because displayed values map one to one
     * onto 0..max.
     */
    private static String[] twoDigits(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, "%02d", i);
        }
        return values;
    }

    public void setIs24HourView(boolean is24Hour) {
        if (is24Hour) {
            hourPicker.setDisplayedValues(twoDigits(24));
        } else {
            String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
            String[] values = new String[24];
            for (int h = 0; h < 24; h++) {
                // Hour 0 reads 12 with the first (morning) marker, 12 reads 12 with the second,
                // and 13 reads 1 with the second; the markers come from the default locale's
                // DateFormatSymbols.
                values[h] = (h % 12 == 0 ? 12 : h % 12) + " " + amPm[h < 12 ? 0 : 1];
            }
            hourPicker.setDisplayedValues(values);
        }
    }

    /**
     * Shows a time without telling the listener.
     */
    public void setTime(int hour, int min, int second) {
        // Values go straight to the columns with no range check here; the hour uses the column's
        // 0..23 scale in both views.
        hourPicker.setValue(hour);
        minutePicker.setValue(min);
        secondPicker.setValue(second);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 0..23 in both views.
     */
    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue();
    }
}
