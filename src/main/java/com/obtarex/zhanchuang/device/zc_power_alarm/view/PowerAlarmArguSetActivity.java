/*
 * Lets the user edit six power-alarm parameters that arrive as an integer list, and hands the
 * edited list back. initData reads the list, and the adapter shows one row per value, labelled
 * from ITEMS by position. Tapping a row opens a bottom-sheet input. An accepted value is written
 * back through a callback that marks the list changed and refreshes the rows. Leaving by the back
 * key or the back icon goes through backtrack, which returns the list to the caller only if
 * something changed.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 电源报警设置
 */
public class PowerAlarmArguSetActivity extends BaseActivity {

    /**
     * Labels are matched to list entries by index, so the incoming list must follow this order.
     */
    private static final String[] ITEMS = {"电压上限","电压下限","报警回差","A相误差","B相误差","C相误差"};
    /**
     * Set by any accepted edit; while it is false, backtrack leaves the activity result unset.
     */
    private boolean isChanged;
    /**
     * Null when the launching intent has no "array" extra; the adapter then shows no rows.
     */
    private List<Integer> infoArray;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.listView)
    ListView listView;
    private ListViewAdapter adapter;


    /**
     * Receives a value that has already passed the dialog's range check.
     */
    private interface RangeSelectCallback {
        void onRangeSelected(float value);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            infoArray = intent.getIntegerArrayListExtra("array");
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Colours the status bar and the toolbar with the primary colour.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarColor(R.color.colorPrimary)
                .init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_set;
    }

    @Override
    protected void initView() {
        tvTitle.setText("参数设置");
        ivBack.setImageResource(R.mipmap.back_white);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://电压上限
                        // The upper limit may range from the current lower limit (entry 1) up to
                        // 500, so it can never be set below the lower limit.
                        showRangeSelectDialog(ITEMS[position], infoArray.get(position), 500, infoArray.get(position + 1), new RangeSelectCallback() {
                            @Override
                            public void onRangeSelected(float value) {
                                // The cast truncates toward zero before the value is stored in the
                                // integer list.
                                infoArray.set(position, (int) value);
                                isChanged = true;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;

                    case 1://电压下限
                        // The lower limit may range from 300 up to the current upper limit (entry
                        // 0). Example: with an upper limit of 450, inputs from 300 to 450 are
                        // accepted and 460 is refused with a toast.
                        showRangeSelectDialog(ITEMS[position], infoArray.get(position), infoArray.get(position - 1), 300, new RangeSelectCallback() {
                            @Override
                            public void onRangeSelected(float value) {
                                infoArray.set(position, (int) value);
                                isChanged = true;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;

                    case 2://报警回差
                    case 3://A相误差
                    case 4://B相误差
                    case 5://C相误差
                        // Hysteresis and the three phase errors share one range, from -10 to 10.
                        showRangeSelectDialog(ITEMS[position], infoArray.get(position), 10, -10, new RangeSelectCallback() {
                            @Override
                            public void onRangeSelected(float value) {
                                infoArray.set(position, (int) value);
                                isChanged = true;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;

                    default:
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtrack();
            }
        });

    }

    /**
     * The argument order is max before min. The field starts with the current value as an integer
     * and takes signed whole numbers.
     */
    private void showRangeSelectDialog(String title, float value, final float max, final float min, final RangeSelectCallback callback) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_title_input_twobutton, null);
        ((TextView)dialogView.findViewById(R.id.textView)).setText("设置" + title);
        final EditText editText = dialogView.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setText(String.valueOf((int)value));
        Button button1 = dialogView.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button button2 = dialogView.findViewById(R.id.button2);
        button2.setText("修改");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String list = editText.getText().toString();
                float value;
                try {
                    // Empty or unparsable text, such as a lone minus sign, is ignored and the
                    // sheet stays open.
                    value = Float.parseFloat(list);
                } catch (NumberFormatException e) {
                    // empty or invalid input
                    return;
                }
                // Both bounds are inclusive. A value outside them shows a toast naming the bound
                // and leaves the sheet open for another try.
                if (value > max) {
                    showToast("数值不能大于 " + max);
                    return;
                } else if(value < min) {
                    showToast("数值不能小于 " + min);
                    return;
                }
                callback.onRangeSelected(value);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes through backtrack; repeats from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backtrack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The edited list goes back in the launching intent under the same "array" key, with result
     * code 140. When nothing changed, no result is set, so the caller gets the default cancelled
     * result.
     */
    private void backtrack() {
        if(isChanged) {
            Intent intent = getIntent();
            // The cast holds because getIntegerArrayListExtra returns an ArrayList.
            intent.putIntegerArrayListExtra("array", (ArrayList<Integer>) infoArray);
            setResult(140, intent);
        }
        finish();
    }

    /**
     * The row count follows the list size, while row titles come from ITEMS by position.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(infoArray != null)
                return infoArray.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return infoArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder temp;
            // Each row is inflated once and then reused, with its Holder stored as the view tag so
            // the text views are not looked up again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                temp = new Holder();
                temp.title = convertView.findViewById(R.id.textView1);
                temp.info = convertView.findViewById(R.id.textView2);
                convertView.setTag(temp);
            } else {
                temp = (Holder) convertView.getTag();
            }

            temp.title.setText(ITEMS[position]);
            if (position >= infoArray.size()) {
                return convertView;
            }
            temp.info.setText(String.valueOf(infoArray.get(position)));

            return convertView;
        }
    }

    static class Holder {
        TextView title;
        TextView info;
    }

}
