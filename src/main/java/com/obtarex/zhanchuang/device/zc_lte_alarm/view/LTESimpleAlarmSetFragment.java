/*
 * Shows and edits the alarm thresholds of one device's main sensor. initData looks up the device
 * by the id passed through newInstance and records the sensor type. updateDisplay then builds the
 * label list and copies the matching slice of the sensor's raw values into rawData, which the
 * adapter displays and the item click handler edits in place. Save sends the edited values through
 * sendSimCmd and waits, and a later deviceDataUpdate closes the wait dialog and reloads everything
 * from the sensor.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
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
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4040;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Humidity4040Sensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Temp4040Sensor;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LTESimpleAlarmSetFragment extends DeviceShowBaseFragment {
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.button)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listView)
    ListView listView;

    private ListViewAdapter adapter;
    private TextChangeDialog textChangeDialog;
    private String eid;
    /**
     * Main sensor type, read once in initData: 0 selects six temperature thresholds, 1 selects six
     * humidity thresholds followed by six temperature thresholds.
     */
    private int sensorType;
    private Dev4040 mAlarm;
    /**
     * Row labels, kept the same length as rawData so that position n labels rawData[n].
     */
    private List<String> items;

    /**
     * Editable copy of the thresholds in tenths of a unit. Edits stay here until Save sends them,
     * and each updateDisplay call replaces the whole array.
     */
    private int[] rawData;

    public LTESimpleAlarmSetFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the device id under "param1", the key initData reads it back from.
     */
    public static LTESimpleAlarmSetFragment newInstance(String eid) {
        LTESimpleAlarmSetFragment fragment = new LTESimpleAlarmSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void deviceDataUpdate(String eid) {
        // Any device update ends the wait shown after Save. The reload then rebuilds rawData from
        // the sensor, so unsaved edits are discarded.
        if (textChangeDialog != null) textChangeDialog.closeDialog();
        updateDisplay();
    }

    @Override
    protected void initData() {
        if (textChangeDialog == null) textChangeDialog = new TextChangeDialog();

        Bundle args = getArguments();
        // Without arguments, eid, mAlarm and sensorType stay unset.
        if (args == null) return;

        eid = args.getString("param1");
        // The cast assumes the facility registered under this id is a Dev4040.
        mAlarm = (Dev4040) FacilityManger.getInstance().getFacility(eid);
        sensorType = mAlarm.getMainSensor().getSensorType();

        if (items == null) items = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("传感器设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Save stays disabled until an edit is confirmed in the range dialog.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        // Needs mAlarm, sensorType and items from initData to be set already.
        updateDisplay();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮
                if (navigationListener != null)
                    navigationListener.popThisFragment(LTESimpleAlarmSetFragment.this);
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener());

        //保存修改
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payload is 5, the sensor id, the sensor type, then every raw value in order. For
                // a type 0 sensor that is nine elements: [5, id, 0, v0 … v5].
                JSONArray array = new JSONArray();
                array.put(5);
                array.put(mAlarm.getMainSensor().getId());
                array.put(sensorType);

                for (int i = 0; i < rawData.length; i++) {
                    array.put(rawData[i]);
                }
                Log.d("CMD", array.toString());

                textChangeDialog.createLoadingDialog(mActivity, "修改中...");
                sendSimCmd(eid, mAlarm.type, array.toString(), new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        // The loading dialog stays open until deviceDataUpdate closes it, and Save
                        // stays disabled until another edit.
                        btSave.setEnabled(false);
                    }

                    @Override
                    public void onFailure() {
                        // On failure rawData keeps the edits, but Save stays enabled so the user
                        // can retry.
                        textChangeDialog.closeDialog();
                    }
                });
            }
        });
    }

    private void updateDisplay() {
        // Only types 0 and 1 fill the labels. Any other type leaves items and rawData as they
        // were.
        if (sensorType == 0) {
            items.clear();
            items.add("白天温度上限");
            items.add("白天温度下限");
            items.add("温度误差");
            items.add("温度回差");
            items.add("夜晚温度上限");
            items.add("夜晚温度下限");
        } else if (sensorType == 1) {
            items.clear();
            items.add("白天湿度上限");
            items.add("白天湿度下限");
            items.add("湿度误差");
            items.add("湿度回差");
            items.add("夜晚湿度上限");
            items.add("夜晚湿度下限");
            items.add("白天温度上限");
            items.add("白天温度下限");
            items.add("温度误差");
            items.add("温度回差");
            items.add("夜晚温度上限");
            items.add("夜晚温度下限");

        }

        BaseSensor sensor = mAlarm.getMainSensor();
        if (sensorType == 0) {
            int[] data = ((Temp4040Sensor) sensor).getRawData();
            // arraycopy gives rawData its own storage, so edits never reach the sensor's array;
            // only a device reply changes it.
            rawData = new int[6];
            // Type 0 takes the six values that start at index 5 of the sensor data.
            System.arraycopy(data, 5, rawData, 0, 6);
        } else if (sensorType == 1) {
            int[] data = ((Humidity4040Sensor) sensor).getRawData();
            rawData = new int[12];
            // Humidity comes from positions 5 to 10 and temperature from 14 to 19.
            System.arraycopy(data, 5, rawData, 0, 6);
            System.arraycopy(data, 14, rawData, 6, 6);
        }

        adapter.notifyDataSetChanged();
    }

    //对话框
    private void showRangeSelectDialog(String title, float initValue, final float max, final float min, final RangeSelectCallback callback) {
        // The dialog closes only when the text parses and lies between min and max, both
        // inclusive. Otherwise it stays open so the value can be corrected.
        final BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        TextView textView = view.findViewById(R.id.textView);
        textView.setText("设置" + title);

        final EditText editText = view.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setText(String.valueOf(initValue));

        Button button1 = view.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button button2 = view.findViewById(R.id.button2);
        button2.setText("修改");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float result;
                try {
                    result = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or incomplete input
                    return;
                }
                if (result > max) {
                    showToast("数值不能大于 " + max);
                } else if (result < min) {
                    showToast("数值不能小于 " + min);
                } else {
                    callback.onRangeSelected(result);
                    mDialog.dismiss();
                }
            }
        });

        mDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);

        mDialog.show();
    }

    // called when change value
    private interface RangeSelectCallback {
        /**
         * Receives the value in display units, before it is scaled back to tenths.
         */
        void onRangeSelected(float value);
    }

    //list view
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from items, while getView indexes rawData, so both must have the
            // same length.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.
                        getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);

                holder = new Holder();
                holder.title = convertView.findViewById(R.id.textView1);
                holder.info = convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the views stored in its tag and skips the inflate and
                // lookups.
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText((String) getItem(position));
            // Values are tenths: raw 253 shows as "25.3", and raw -5 shows as "-0.5".
            holder.info.setText(String.format("%.1f", (((Number) rawData[position]).floatValue() / 10)));

            return convertView;
        }
    }

    class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            String title = items.get(position);
            float iniValue = ((Number) rawData[position]).floatValue() / 10;
            // Limits of -100.0 and 100.0 allow raw values from -1000 to 1000.
            showRangeSelectDialog(title, iniValue, 100.0f, -100.0f, new RangeSelectCallback() {
                @Override
                public void onRangeSelected(float result) {
                    // Scales back to tenths and truncates toward zero: 25.37 becomes 253, and
                    // -1.25 becomes -12.
                    rawData[position] = (int) (result * 10);

                    btSave.setEnabled(true);
                    // Redraws the list so the edited row shows its new value at once.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    static class Holder {
        TextView title;
        TextView info;
    }
}
