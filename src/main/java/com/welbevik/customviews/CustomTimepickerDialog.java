package com.welbevik.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Time picker with minutes in 15-minute steps (00, 15, 30, 45). The picker's minute is the step
 * index: updateTime takes the index (3 for 45), and the listener receives real minutes.
 */
public class CustomTimepickerDialog extends TimePickerDialog {

    private static final int TIME_PICKER_INTERVAL = 15;
    private final OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;

    /**
     * @param minute real minutes, rounded down to a step
     */
    public CustomTimepickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        // A Holo theme gives the spinner picker, whose minute column can be limited to the steps.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, null, hourOfDay,
                minute / TIME_PICKER_INTERVAL, is24HourView);
        // The base dialog is given a null listener, so it never reports the raw step index.
        // onClick reports real minutes to this listener instead. For example, 50 becomes index 3
        // and is shown as "45".
        mTimeSetListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources system = Resources.getSystem();
        mTimePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));
        NumberPicker minutePicker = (NumberPicker) mTimePicker.findViewById(
                system.getIdentifier("minute", "id", "android"));
        // The range must shrink to 0..3 before the four labels are set, because setDisplayedValues
        // needs at least as many labels as values in the range.
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(60 / TIME_PICKER_INTERVAL - 1);
        String[] values = new String[60 / TIME_PICKER_INTERVAL];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format("%02d", i * TIME_PICKER_INTERVAL);
        }
        minutePicker.setDisplayedValues(values);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == BUTTON_POSITIVE && mTimeSetListener != null) {
            // Clearing focus commits any text still typed into a spinner field before it is read.
            mTimePicker.clearFocus();
            // The index becomes real minutes, for example 2 × 15 = 30.
            mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getHour(),
                    mTimePicker.getMinute() * TIME_PICKER_INTERVAL);
        }
    }
}
