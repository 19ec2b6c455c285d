// Stand-in for the liangmutian mypicker library (not served): TimePickerDialog, an android.widget.TimePicker (24 h) in a dialog.
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.widget.TimePicker;

public class TimePickerDialog extends PickerDialog {

    public interface OnTimeSelectedListener {
        /** times = {hour 0-23, minute}. */
        void onTimeSelected(int[] times);
    }

    private final TimePicker picker;
    private final OnTimeSelectedListener listener;

    private TimePickerDialog(Context context, TimePicker picker, OnTimeSelectedListener listener) {
        super(context, picker);
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    void onOk() {
        if (listener != null) {
            listener.onTimeSelected(new int[]{picker.getCurrentHour(), picker.getCurrentMinute()});
        }
    }

    public static class Builder {
        private final Context context;
        private OnTimeSelectedListener listener;
        private int hour;
        private int min;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public TimePickerDialog create() {
            TimePicker picker = new TimePicker(context);
            picker.setIs24HourView(true);
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(min);
            return new TimePickerDialog(context, picker, listener);
        }
    }
}
