// Stand-in for the liangmutian mypicker library (not served): DateTimePickerDialog, an android.widget.DatePicker and TimePicker (24 h) in a dialog.
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePickerDialog extends PickerDialog {

    public interface OnDateSelectedListener {
        /** dates = {year, month 1-12, day, hour 0-23, minute}. */
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final OnDateSelectedListener listener;

    private DateTimePickerDialog(Context context, DatePicker datePicker, TimePicker timePicker,
                                 OnDateSelectedListener listener) {
        super(context, datePicker, timePicker);
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.listener = listener;
    }

    @Override
    void onOk() {
        if (listener != null) {
            listener.onDateSelected(new int[]{datePicker.getYear(), datePicker.getMonth() + 1,
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute()});
        }
    }

    @Override
    void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Year, month and day are selected counted from 0 (year - 1, month - 1, day - 1); hour and minute as they are. */
    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int minYear;
        private int maxYear;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int selectHour;
        private int selectMin;

        public Builder(Context context) {
            this.context = context;
            Calendar now = Calendar.getInstance();
            selectYear = now.get(Calendar.YEAR) - 1;
            selectMonth = now.get(Calendar.MONTH);
            selectDay = now.get(Calendar.DAY_OF_MONTH) - 1;
            selectHour = now.get(Calendar.HOUR_OF_DAY);
            selectMin = now.get(Calendar.MINUTE);
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMinYear(int year) {
            minYear = year;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setSelectYear(int year) {
            selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            selectDay = day;
            return this;
        }

        public Builder setSelectHour(int hour) {
            selectHour = hour;
            return this;
        }

        public Builder setSelectMin(int min) {
            selectMin = min;
            return this;
        }

        public DateTimePickerDialog create() {
            DatePicker datePicker = datePicker(context, selectYear + 1, selectMonth, selectDay + 1,
                    minYear, maxYear, 0, 0);
            TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selectHour);
            timePicker.setCurrentMinute(selectMin);
            return new DateTimePickerDialog(context, datePicker, timePicker, listener);
        }
    }
}
