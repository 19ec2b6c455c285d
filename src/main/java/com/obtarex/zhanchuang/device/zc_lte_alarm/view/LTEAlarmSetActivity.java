/*
 * Edits four temperature settings of one device and returns them to the caller as a command
 * string. The starting values come from the launching intent's extras. Tapping a row opens a
 * bottom-sheet input dialog that checks the entered number against a range, then hands it to a
 * per-row callback that stores it and refreshes the list. Leaving through the toolbar icon or the
 * back key calls backtrack(), which sets a result only if some edit was accepted.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;

/**
 * LTE-Alarm设备设置页面
 */
public class LTEAlarmSetActivity extends StatisticsActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Called only once the entered number has parsed and passed the dialog's range check.
     */
    private interface RangeSelectCallback {
        void onRangeSelected(float number);
    }

    /**
     * Inclusive bounds shared by the upper-limit and lower-limit rows.
     */
    private static final float RANGE_MAX_VALUE = 650F;
    private static final float RANGE_MIN_VALUE = -99.9F;

    /**
     * Inclusive bounds shared by the two error rows.
     */
    private static final float ERROR_MAX = 10.0F;
    private static final float ERROR_MIN = -10.0F;

    private BottomSheetDialog mDialog;

    /**
     * Row labels; the index of each label must match the position cases in onItemClick and
     * getView.
     */
    private static final String[] ITEMS = new String[]{"温度上限", "温度下限", "温度误差", "温度回差"};

    private ListViewAdapter adapter;
    /**
     * Defaults to 1 when the launching intent has no "id" extra; the four temperatures default to
     * 0.
     */
    private int id;
    private float tempMax;
    private float tempMin;
    private float tempError;
    private float tempError2;
    /**
     * Set by any accepted edit and never cleared, so editing a value back to its original still
     * counts as a change.
     */
    private boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ltealarm_set);
        initUI();
    }

    private void initUI() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 1);
        tempMax = intent.getFloatExtra("tempMax", 0F);
        tempMin = intent.getFloatExtra("tempMin", 0F);
        tempError = intent.getFloatExtra("tempError", 0F);
        tempError2 = intent.getFloatExtra("tempError2", 0F);

        adapter = new ListViewAdapter();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.imageViewUser).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the device id field, which stays untouched here.
        int id = v.getId();
        if (id == R.id.imageViewUser) {
            backtrack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of zero means holding the key down triggers backtrack only
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ///按了返回键
            backtrack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backtrack() {
        if (isChanged) {
            // Reuses the launching intent, so its original extras go back with the result
            // alongside "cmd".
            Intent intent = getIntent();

            JSONArray array = new JSONArray();
            array.put(5);
            array.put(DeviceType.valueOf(DeviceType.DEV_LTE_ALARM));
            array.put(id);
            // Each temperature is sent as a whole number of tenths, and the cast drops any extra
            // digits toward zero, e.g. 3.14 becomes 31 and -12.5 becomes -125.
            array.put((int)(tempMax * 10));
            array.put((int)(tempMin * 10));
            array.put((int)(tempError * 10));
            array.put((int)(tempError2 * 10));

            intent.putExtra("cmd", array.toString());
            // Without an accepted edit, no result is set before finish.
            setResult(14001, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 3 match no case and do nothing.
        switch (position){
            case 0:
                changeTempMax();
                break;

            case 1:
                changeTempMin();
                break;

            case 2:
                changeError();
                break;

            case 3:
                changeError2();
                break;
        }
    }

    private void changeTempMax() {
        showRangeSelectDialog(ITEMS[0], tempMax, RANGE_MAX_VALUE, RANGE_MIN_VALUE, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float number) {
                // An upper limit equal to the lower limit is accepted; only a strictly smaller
                // value is refused. The dialog still closes after a refusal, because the confirm
                // handler dismisses it after calling back.
                if (number < tempMin) {
                    showToast("温度上限数值小于温度下限");
                } else {
                    isChanged = true;
                    tempMax = number;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void changeTempMin() {
        showRangeSelectDialog(ITEMS[1], tempMin, RANGE_MAX_VALUE, RANGE_MIN_VALUE, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float number) {
                // Mirrors the upper-limit check: equal values pass, and only a value above tempMax
                // is refused.
                if (number > tempMax) {
                    showToast("温度下限数值大于温度上限");
                } else {
                    isChanged = true;
                    tempMin = number;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The error values are checked only against ERROR_MIN and ERROR_MAX, with no check against the
     * other settings.
     */
    private void changeError() {
        showRangeSelectDialog(ITEMS[2], tempError, ERROR_MAX, ERROR_MIN, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float number) {
                tempError = number;
                adapter.notifyDataSetChanged();
                isChanged = true;
            }
        });
    }

    private void changeError2() {
        showRangeSelectDialog(ITEMS[3], tempError2, ERROR_MAX, ERROR_MIN, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float number) {
                tempError2 = number;
                adapter.notifyDataSetChanged();
                isChanged = true;
            }
        });
    }

    /**
     * Takes max before min. Each call builds a new dialog and overwrites mDialog, and both button
     * handlers dismiss whichever dialog mDialog holds when they run.
     */
    private void showRangeSelectDialog(String title, float init, final float max, final float min, final RangeSelectCallback callback) {
        mDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_input_twobutton, null);
        ((TextView) view.findViewById(R.id.textView)).setText("设置" + title);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        // Signed decimal input lets the user type a minus sign and a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        // The field is prefilled with the float's text form, e.g. 25.0 for a stored 25.
        editText.setText(String.valueOf(init));
        Button button = (Button) view.findViewById(R.id.button1);
        button.setText(getString(R.string.action_cancel));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        button = (Button) view.findViewById(R.id.button2);
        button.setText("修改");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float number;
                try {
                    // Empty or partial text such as "-" or "." fails to parse.
                    number = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or incomplete input: keep the dialog open
                    return;
                }
                // Both bounds are inclusive: 650 passes, while 650.1 is refused with a toast and
                // the dialog stays open.
                if (number > max ) {
                    showToast("数值不能大于 " + max);
                } else if (number < min) {
                    showToast("数值不能小于 " + min);
                } else {
                    // The callback runs before the dismiss, and the dismiss happens even when the
                    // callback refuses the value.
                    callback.onRangeSelected(number);
                    mDialog.dismiss();
                }
            }
        });
        // Because the dialog is cancelable, closing it without the confirm button applies nothing.
        mDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    /**
     * Builds one row per ITEMS label, reading the values straight from the activity's fields, so
     * notifyDataSetChanged shows the latest edits.
     */
    private class ListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows are drawn from the fields directly, so there is no item object to return.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Recycled rows keep their Holder in the view tag, which avoids repeating the
            // findViewById lookups.
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = (TextView) view.findViewById(R.id.textView1);
                holder.info = (TextView) view.findViewById(R.id.textView2);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            holder.title.setText(ITEMS[i]);
            // The two limits are shown with a ℃ suffix, while the two error values are shown as
            // bare numbers.
            switch (i) {
                case 0:
                    holder.info.setText(tempMax + " ℃");
                    break;

                case 1:
                    holder.info.setText(tempMin + " ℃");
                    break;

                case 2:
                    holder.info.setText(String.valueOf(tempError));
                    break;

                case 3:
                    holder.info.setText(String.valueOf(tempError2));
                    break;
            }
            return view;
        }
    }

    /**
     * Caches the two text views of a row so that a recycled row can be refilled directly.
     */
    static class Holder{
        TextView title;
        TextView info;
    }

}
