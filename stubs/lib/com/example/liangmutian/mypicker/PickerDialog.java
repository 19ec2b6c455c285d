// Stand-in for the liangmutian mypicker library (not served): the shared frame of its dialogs, a picker above 取消/确定 buttons.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Calendar;

/** 确定 calls onOk() and closes; 取消 or back cancels, which calls onCancelled(). */
abstract class PickerDialog extends Dialog {

    PickerDialog(Context context, View... pickers) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (View picker : pickers) {
            column.addView(picker);
        }
        scroll.addView(column);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onOk();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled();
            }
        });
    }

    /**
     * A DatePicker on year-month(0-based)-day, kept between 1 January of minYear and
     * maxYear-maxMonth(1-based)-maxDay; a limit of 0 or less is left open (month 12, last day).
     */
    static DatePicker datePicker(Context context, int year, int month, int day,
                                 int minYear, int maxYear, int maxMonth, int maxDay) {
        DatePicker picker = new DatePicker(context);
        Calendar selected = Calendar.getInstance();
        selected.set(year, month, 1);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (minYear > 0) {
            Calendar min = Calendar.getInstance();
            min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
            picker.setMinDate(min.getTimeInMillis());
            if (selected.before(min)) {
                selected = min;
            }
        }
        if (maxYear > 0) {
            Calendar max = Calendar.getInstance();
            max.set(maxYear, (maxMonth > 0 ? maxMonth : 12) - 1, 1, 23, 59, 59);
            int last = max.getActualMaximum(Calendar.DAY_OF_MONTH);
            max.set(Calendar.DAY_OF_MONTH, maxDay > 0 ? Math.min(maxDay, last) : last);
            picker.setMaxDate(max.getTimeInMillis());
            if (selected.after(max)) {
                selected = max;
            }
        }
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH), null);
        return picker;
    }

    abstract void onOk();

    void onCancelled() {
    }
}
