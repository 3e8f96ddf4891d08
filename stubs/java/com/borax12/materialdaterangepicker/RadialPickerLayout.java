// Stand-in for MaterialDateRangePicker's RadialPickerLayout (not served by Maven Central):
// holds two of Android's own TimePickers, one for the start and one for the end of the range.
package com.borax12.materialdaterangepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

@SuppressWarnings("deprecation")
public class RadialPickerLayout extends LinearLayout {

    private final TimePicker startPicker;
    private final TimePicker endPicker;

    /**
     * Stacks two of the platform's TimePickers, both starting at the given time, where the
     * library's layout draws its own radial clock face.
     */
    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        setOrientation(VERTICAL);
        startPicker = addPicker("Start", hourOfDay, minute, is24HourMode);
        endPicker = addPicker("End", hourOfDay, minute, is24HourMode);
    }

    private TimePicker addPicker(String label, int hourOfDay, int minute, boolean is24HourMode) {
        TextView title = new TextView(getContext());
        title.setText(label);
        addView(title);
        TimePicker picker = new TimePicker(getContext());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        addView(picker);
        return picker;
    }

    int getHours() {
        return startPicker.getCurrentHour();
    }

    int getMinutes() {
        return startPicker.getCurrentMinute();
    }

    int getHoursEnd() {
        return endPicker.getCurrentHour();
    }

    int getMinutesEnd() {
        return endPicker.getCurrentMinute();
    }
}
