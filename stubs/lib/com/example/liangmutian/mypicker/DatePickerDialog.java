// Stand-in for the liangmutian mypicker library (not served): DatePickerDialog, an android.widget.DatePicker in a dialog.
package com.example.liangmutian.mypicker;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends PickerDialog {

    public interface OnDateSelectedListener {
        /** dates = {year, month 1-12, day}. */
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private final DatePicker picker;
    private final OnDateSelectedListener listener;

    private DatePickerDialog(Context context, DatePicker picker, OnDateSelectedListener listener) {
        super(context, picker);
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    void onOk() {
        if (listener != null) {
            listener.onDateSelected(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
        }
    }

    @Override
    void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** The selection is counted from 0: setSelectYear(year - 1), setSelectMonth(month - 1), setSelectDay(day - 1). */
    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int maxYear;
        private int maxMonth;
        private int maxDay;

        public Builder(Context context) {
            this.context = context;
            Calendar today = Calendar.getInstance();
            selectYear = today.get(Calendar.YEAR) - 1;
            selectMonth = today.get(Calendar.MONTH);
            selectDay = today.get(Calendar.DAY_OF_MONTH) - 1;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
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

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        /** 1-12; with setMaxYear and setMaxDay it makes the last date that can be picked. */
        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerDialog create() {
            DatePicker picker = datePicker(context, selectYear + 1, selectMonth, selectDay + 1,
                    0, maxYear, maxMonth, maxDay);
            return new DatePickerDialog(context, picker, listener);
        }
    }
}
