/*
 * Shows the app's seconds-capable TimePicker in 24-hour mode, seeded from the caller's extras, and
 * sends the chosen hour, minute and second back through setResult before finishing. The OK and
 * Cancel listeners are set up in onCreate, and both end the activity.
 */
package com.zalratec.aiastrologer.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.utils.TimePicker;

/**
 * Picks a time of day with seconds, for devices without the time dialog. It is started with the
 * extras "H", "M" and "S" and, on OK, returns RESULT_OK with the picked values under the same
 * keys. Cancel and back return RESULT_CANCELED. The "ModuleType" extra is not used here.
 */
public class TimePickerActivity extends LanguageActivity {

    /**
     * Set in onCreate; the OK listener reads the values back from it.
     */
    private TimePicker timePicker;

    public TimePickerActivity() {
        super(R.string.birth_time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_picker_activity);
        Intent intent = getIntent();
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // A missing extra falls back to 0, so a caller that sends no extras starts at 00:00:00;
        // 24-hour mode is set first.
        timePicker.setTime(intent.getIntExtra("H", 0), intent.getIntExtra("M", 0),
                intent.getIntExtra("S", 0));

        Button ok = (Button) findViewById(R.id.buttonTimeOk);
        ok.setTypeface(regularFont);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing focus commits a value typed into a column.
                timePicker.clearFocus();
                Intent result = new Intent();
                // The reply uses the same keys as the input, so a caller can read "H", "M" and "S"
                // back the way it wrote them.
                result.putExtra("H", timePicker.getHour());
                result.putExtra("M", timePicker.getMinute());
                result.putExtra("S", timePicker.getSecond());
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        Button cancel = (Button) findViewById(R.id.buttonTimeCancel);
        cancel.setTypeface(regularFont);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
