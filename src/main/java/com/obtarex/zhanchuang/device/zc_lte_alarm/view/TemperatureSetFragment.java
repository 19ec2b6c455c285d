/*
 * Shows and edits the settings of one temperature sensor on a multichannel LTE alarm device,
 * chosen by the device id and sensor index stored in the arguments by newInstance. initData looks
 * up the alarm and sensor through FacilityManger. initView builds the list and calls
 * loadMoreSensorInfo, which either copies the cached sensor values into dataArray or sends command
 * [7] and waits for deviceDataUpdate to run the load again. Tapping a row edits dataArray and
 * enables Save, which sends the values back with 6 as the first element. The list rows, the click
 * handler and the save command all share dataArray, and row p reads element p+1.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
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
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensorInfo;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TemperatureSetFragment extends DeviceShowBaseFragment {
    /**
     * Key under which newInstance stores the sensor index; initData reads it back from the
     * arguments.
     */
    protected static final String ARG_PARAM_INDEX = "TemperatureFragment_index";
    private TextChangeDialog textChangeDialog;
    private LTEMultichannelAlarm mAlarm;
    private TemperatureSensor sensor;
    private String eid;
    private int sensorIndex;
    /**
     * Row labels, whose count sets the number of rows; row p shows dataArray element p+1, so
     * element 0 is never displayed.
     */
    private static final String[] ITEM_NAMES = new String[]{"子机地址",
            "传感器类型", "白天温度上限", "白天温度下限", "夜晚温度上限",
            "夜晚温度下限", "报警开关", "子机开关"};

    /**
     * Stores eid under "param1" together with the sensor index; nothing is resolved until initData
     * reads them.
     */
    public static TemperatureSetFragment newInstance(String eid, int index) {
        TemperatureSetFragment fragment = new TemperatureSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", eid);
        bundle.putInt(ARG_PARAM_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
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

    /**
     * Runs when the device sends data: it closes any loading dialog and reloads, and if the cache
     * still has no info for this sensor, it sends the request again.
     */
    @Override
    public void deviceDataUpdate(String data) {
        textChangeDialog.closeDialog();
        loadMoreSensorInfo();
    }

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.button)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @BindView(R.id.listView)
    ListView listView;
    private ListViewAdapter adapter;

    @Override
    protected void initData() {
        if (textChangeDialog == null) {
            textChangeDialog = new TextChangeDialog();
        }
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            sensorIndex = getArguments().getInt(ARG_PARAM_INDEX);
            // The casts require the facility stored under eid to be an LTEMultichannelAlarm and
            // the sensor at sensorIndex to be a TemperatureSensor; otherwise a ClassCastException
            // is thrown.
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
            sensor = (TemperatureSensor) mAlarm.getSensor(sensorIndex);
        }
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText(sensor.getName() + " 设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        btSave.setTextColor(getResources().getColor(R.color.white));
        // Save stays disabled until changeValue or changeBoolValue edits a value.
        btSave.setEnabled(false);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        loadMoreSensorInfo();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null)
                    navigationListener.popThisFragment(TemperatureSetFragment.this);
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener());
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load there is nothing to send.
                if (dataArray == null) return;
                JSONArray array = new JSONArray();
                // The command is 6 followed by elements 1 onward, so element 0 of the loaded data
                // is replaced by the command code; loaded [x, 0, 0, 300, ...] is sent as [6, 0, 0,
                // 300, ...].
                array.put(6);
                for (int i = 1; i < dataArray.size(); i++)
                    array.put(dataArray.get(i));
                String buffer = array.toString();
                Log.d("CMD", buffer);
                if (textChangeDialog == null)
                    textChangeDialog = new TextChangeDialog();
                textChangeDialog.createLoadingDialog(mActivity, "发送命令...");
                sendSimCmd(eid, mAlarm.type, buffer, new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        // Once the command is accepted, Save is disabled until the next edit, and
                        // the dialog stays open until deviceDataUpdate closes it.
                        btSave.setEnabled(false);
                    }

                    @Override
                    public void onFailure() {
                        textChangeDialog.closeDialog();
                    }
                });
            }
        });

    }


    private void loadMoreSensorInfo() {
        // This local array hides the field of the same name. Null means no info is cached for this
        // sensor, so the [7] request is sent, and the reply comes back through deviceDataUpdate,
        // which calls this method again.
        int[] dataArray = mAlarm.getSensorInfo(sensor.getId());
        if (dataArray == null) {
            textChangeDialog.createLoadingDialog(mActivity, "加载中...");
            sendSimCmd(eid, mAlarm.type, "[7]", new IMQTTPushCallback() {
                @Override
                public void onSuccess() {
                    textChangeDialog.changeText("等待设备响应...");
                }

                @Override
                public void onFailure() {
                    textChangeDialog.closeDialog();
                }
            });
        } else {
            TemperatureSensorInfo sensorInfoSet = new TemperatureSensorInfo(dataArray);
            // Builds a new list from the cached data, so any edits not yet saved are discarded.
            this.dataArray = new ArrayList<>();
            for (int i : sensorInfoSet.getArrayData()) {
                this.dataArray.add(i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Working copy of the sensor values, null until the first load; the adapter, the item click
     * handler and the save button all read it.
     */
    private List<Integer> dataArray;

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ITEM_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEM_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder;
            if (convertView == null) {
                LayoutInflater factory = (LayoutInflater) mActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = factory.inflate(
                        R.layout.listview_item_shedcontrol_set_layout, null);
                mHolder = new Holder();
                mHolder.title = convertView
                        .findViewById(R.id.textView1);
                mHolder.info = convertView
                        .findViewById(R.id.textView2);
                convertView.setTag(mHolder);
            } else
                mHolder = (Holder) convertView.getTag();
            mHolder.title.setText(ITEM_NAMES[position]);
            // Until data arrives, rows show only their labels.
            if (dataArray == null) return convertView;
            switch (position) {
                case 0:
                    // Rows 0 and 1 are read-only; the click handler also ignores these positions.
                    mHolder.info.setEnabled(false);
                    // The address is shown one-based: a stored 0 appears as "1".
                    mHolder.info.setText(String
                            .valueOf(dataArray.get(position + 1) + 1));
                    break;
                case 1:
                    mHolder.info.setEnabled(false);
                    // 0 means a temperature sensor, and any other value is shown as another sensor
                    // type.
                    mHolder.info.setText((dataArray.get(position + 1) == 0 ? "温度传感器"
                            : "其他传感器"));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Values are stored in tenths of a degree: 253 shows "25.3" and -15 shows
                    // "-1.5". String.format uses the default locale, so the decimal separator may
                    // be a comma.
                    mHolder.info.setText(String.format("%.1f", (dataArray.get(position + 1) / 10.0f)));
                    break;
                case 6:
                case 7:
                    // 1 shows as on, and any other value shows as off.
                    mHolder.info.setText(dataArray.get(position + 1) == 1 ? "开启" : "关闭");
                    break;
            }
            return convertView;
        }
    }

    static class Holder {
        TextView title;
        TextView info;
    }

    class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dataArray == null) return;
            switch (position) {
                case 2:
                case 3:
                case 4:
                case 5:
                    // Passes the label, the stored value in tenths, and the dataArray index, which
                    // is one past the row position.
                    changeValue(ITEM_NAMES[position], dataArray.get(position + 1), position + 1);
                    break;
                case 6:
                case 7:
                    try {
                        changeBoolValue(dataArray.get(position + 1), position + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Toggles the flag: 1 becomes 0, and any other value becomes 1. Save is then enabled and the
     * list is redrawn.
     */
    private void changeBoolValue(int value, int index) throws JSONException {
        if (dataArray == null) return;
        if (value == 1)
            dataArray.set(index, 0);
        else
            dataArray.set(index, 1);
        btSave.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Bounds in degrees, checked against the typed decimal before scaling; in stored tenths they
     * are 6500 and -999.
     */
    private final static float RANGE_MAX_VALUE = 650;
    private final static float RANGE_MIN_VALUE = -99.9f;


    /**
     * Shows the stored value in degrees by dividing by ten. The chosen value is multiplied by ten
     * and the cast truncates toward zero, so 25.36 is stored as 253 and -12.35 as -123.
     */
    private void changeValue(String title, int value, int dataArrayIndex) {
        showRangeSelectDialog(title, value / 10.0f, RANGE_MAX_VALUE, RANGE_MIN_VALUE,
                new RangeSelectCallback() {
                    @Override
                    public void onRangeSelected(float value) {
                        btSave.setEnabled(true);
                        dataArray.set(dataArrayIndex, (int) (10 * value));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private BottomSheetDialog mDialog;

    private void showRangeSelectDialog(String title, float value,
                                       float max, float min,
                                       final RangeSelectCallback callback) {
        // A new dialog is built on each call; mDialog keeps the latest one so the button listeners
        // can dismiss it.
        mDialog = new BottomSheetDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_title_input_twobutton, null);
        TextView tvTitle = view.findViewById(
                R.id.textView);
        tvTitle.setText("设置" + title);
        final EditText etValue = view.findViewById(
                R.id.editText);
        // The signed and decimal flags allow input such as "-12.5", which the negative minimum
        // needs.
        etValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etValue.setText(String.valueOf(value));
        Button btCancel = view.findViewById(R.id.button1);
        btCancel.setText(getString(R.string.action_cancel));
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btSure = view.findViewById(R.id.button2);
        btSure.setText("修改");
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float inputValue;
                try {
                    inputValue = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or incomplete input such as "-"
                    return;
                }
                // Out-of-range input shows a toast and leaves the dialog open. Both bounds are
                // inclusive: 650 is accepted and 650.1 is rejected.
                if (inputValue > max) {
                    showToast("数值不能大于 " + max);
                    return;
                } else if (inputValue < min) {
                    showToast("数值不能小于 " + min);
                    return;
                }
                // Only input that parsed and passed both bounds reaches the callback, and the
                // dialog closes after it returns.
                callback.onRangeSelected(inputValue);

                mDialog.dismiss();
            }
        });
        mDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    /**
     * Receives the typed value in degrees, not tenths, already checked against the range.
     */
    private interface RangeSelectCallback {
        void onRangeSelected(float value);
    }

}
