/*
 * Builds a date chooser out of three NumberPicker columns that always hold the current year,
 * 0-based month and day. All columns share one change listener, which first narrows the day column
 * to the month's length and then reports the date; updateDate sets the columns directly and
 * reports nothing. setYearFirst only reorders the same column objects, so their values survive a
 * reorder.
 */
package com.zalratec.aiastrologer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date picker made of three number columns: day, month and year (or year, month and day when
 * setYearFirst(true) is called). The month is 0-based, as in Calendar.
 */
public class MyDatePicker extends LinearLayout {

    /**
     * Told of every change the user makes to a column, with the date as it then stands.
     */
    public interface OnDateChangedListener {
        void onDateChanged(MyDatePicker view, int year, int month, int day);
    }

    // The year column covers these years, widened when a date outside them is shown.
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    /**
     * Null until set; changes are then simply not reported.
     */
    private OnDateChangedListener listener;

    public MyDatePicker(Context context) {
        this(context, null);
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        String[] months = new String[12];
        // getShortMonths has a 13th, empty entry for lunar calendars.
        System.arraycopy(DateFormatSymbols.getInstance().getShortMonths(), 0, months, 0, 12);
        monthPicker.setDisplayedValues(months);

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);

        // A year change from 2024 to 2023 while 29 February is shown lowers the day column's
        // maximum to 28, the picker moves the day to 28, and the listener then receives 2023, 1,
        // 28.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                if (listener != null) {
                    listener.onDateChanged(MyDatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };
        dayPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        yearPicker.setOnValueChangedListener(changeListener);

        // The columns must exist before this call and the date is set after it; updateDate goes
        // through setValue, which does not trigger changeListener.
        setYearFirst(false);
        Calendar now = Calendar.getInstance();
        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Orders the columns year, month, day when true, and day, month, year otherwise.
     */
    public void setYearFirst(boolean yearFirst) {
        // Detaching first means a second call does not add the columns twice.
        removeAllViews();
        NumberPicker first = yearFirst ? yearPicker : dayPicker;
        NumberPicker last = yearFirst ? dayPicker : yearPicker;
        addColumn(first);
        addColumn(monthPicker);
        addColumn(last);
    }

    private void addColumn(NumberPicker picker) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Eight density-independent pixels converted to physical pixels; at density 2.0 each side
        // gets 16.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(picker, params);
    }

    /**
     * Shows a date without telling the listener. A day past the end of the month is cut to the
     * month's last day.
     */
    public void updateDate(int year, int month, int day) {
        // The range only grows: showing 1850 lowers the minimum to 1850 and it stays there for
        // later dates.
        yearPicker.setMinValue(Math.min(MIN_YEAR, year));
        yearPicker.setMaxValue(Math.max(MAX_YEAR, year));
        // Set after the range, which turns wrapping back on in older NumberPickers.
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        // Runs after year and month are set because the day's maximum depends on both.
        updateDayRange();
        // Clamped here because a wrapping NumberPicker would turn day 31 of a 30-day month into 1.
        dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));
    }

    // The day column ends at the length of the chosen month; NumberPicker lowers a day past it.
    private void updateDayRange() {
        // Day 1 always exists, so the calendar never depends on the current day value;
        // getActualMaximum then gives 29 for February 2024, 28 for February 2023 and 31 for
        // January.
        Calendar cal = new GregorianCalendar(getYear(), getMonth(), 1);
        dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * 0-based, as in Calendar.
     */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
