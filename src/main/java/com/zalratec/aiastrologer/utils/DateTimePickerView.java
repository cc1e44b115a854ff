/*
 * Stacks a MyDatePicker above a TimePicker and registers itself as the listener of both. Each
 * picker callback ignores the values it is given and reads all six fields back through
 * getDateTime, so setDate and setTime always receive a complete date and time. The six int fields
 * hold only the starting values: setDateTime stores them, updateDisplay pushes them into the
 * pickers, and reset does that and then reports them. The constructor starts from a fresh
 * BeanDateTime's values and shows them before any listener can be set.
 */
package com.zalratec.aiastrologer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalratec.aiastrologer.bean.BeanDateTime;

/**
 * A MyDatePicker above a 24-hour TimePicker, for the combined date and time dialog. Each change
 * the user makes is passed at once to the DateChangedListener, so the dialog needs no Set
 * handler; reset() puts back, and passes on, the values last given to setDateTime.
 */
public class DateTimePickerView extends LinearLayout implements MyDatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {

    /**
     * Each call gets a full BeanDateTime of the picked values; setDate is called for a change of
     * day, month or year, setTime for a change of hour, minute or second.
     */
    public interface DateChangedListener {
        void setDate(BeanDateTime dt);

        void setTime(BeanDateTime dt);
    }

    private final MyDatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Null until setDateChangedListener is called; every change made before that is dropped, not
     * queued.
     */
    private DateChangedListener listener;
    // The values last given to setDateTime, month 0-based.
    private int year, month, day, hour, min, sec;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new MyDatePicker(context);
        timePicker = new TimePicker(context);
        addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The picker listeners are attached before the starting values are shown, but the listener
        // field is still null then, so nothing is reported.
        datePicker.setOnDateChangedListener(this);
        timePicker.setOnTimeChangedListener(this);
        BeanDateTime now = new BeanDateTime();
        // Starts from the values of a fresh BeanDateTime, month taken as 0-based like the rest of
        // this view.
        setDateTime(now.getYear(), now.getMonth(), now.getDay(), now.getHour(), now.getMin(),
                now.getSecond());
        updateDisplay();
    }

    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the starting values; updateDisplay shows them. The listener is not called.
     */
    public void setDateTime(int year, int month, int day, int hour, int min, int sec) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    /**
     * Shows the values last given to setDateTime, without calling the listener.
     */
    public void updateDisplay() {
        // Year, month and day go in that order with a 0-based month, matching what getDateTime
        // reads back.
        datePicker.updateDate(year, month, day);
        timePicker.setTime(hour, min, sec);
    }

    /**
     * Shows the values last given to setDateTime again and passes them to the listener, undoing
     * what the user picked since.
     */
    public void reset() {
        updateDisplay();
        if (listener != null) {
            // A single bean is built once and passed to both calls, so setDate and setTime see the
            // same values.
            BeanDateTime dt = getDateTime();
            listener.setDate(dt);
            listener.setTime(dt);
        }
    }

    /**
     * The picked values.
     */
    public BeanDateTime getDateTime() {
        BeanDateTime dt = new BeanDateTime();
        // Reads the pickers rather than the stored fields, so after the user changes something the
        // result differs from the values given to setDateTime.
        dt.setYear(datePicker.getYear());
        dt.setMonth(datePicker.getMonth());
        dt.setDay(datePicker.getDayOfMonth());
        dt.setHour(timePicker.getHour());
        dt.setMin(timePicker.getMinute());
        dt.setSecond(timePicker.getSecond());
        return dt;
    }

    @Override
    public void onDateChanged(MyDatePicker view, int year, int month, int day) {
        if (listener != null) {
            // The callback's own year, month and day are ignored; getDateTime adds the time too,
            // so a date change also carries the current hour, minute and second.
            listener.setDate(getDateTime());
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int min, int second) {
        if (listener != null) {
            // Like onDateChanged, this sends the full BeanDateTime, so a time change also carries
            // the picked date.
            listener.setTime(getDateTime());
        }
    }
}
