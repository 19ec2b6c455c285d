/*
 * Lets the user view and edit the alarm settings of one humidity sensor on a multichannel alarm
 * device, then sends them back as a command. The fragment finds the device by the id in its
 * arguments and finds the sensor by its list index. It then reads the sensor's cached settings; if
 * none are cached, it sends a [7] query and reloads when deviceDataUpdate runs. Loaded values sit
 * in dataArray, whose index matches the list row, and the adapter renders each row from that list.
 * Editing a row changes dataArray and enables Save, which sends the values as a [6, ...] command.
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
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.HumiditySensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 温湿度报警信息设置界面
 *
 */
public class HumiditySetFragment extends DeviceShowBaseFragment {
    protected static final String ARG_PARAM_INDEX = "HumiditySetFragment_index";

    /**
     * Inclusive bounds for the temperature rows; the humidity rows use 0 to 100 instead.
     */
    private static final float RANGE_MAX_VALUE = 650f;
    private static final float RANGE_MIN_VALUE = -99.9f;

    /**
     * Row titles; the position of each name is both its list row and its index in dataArray.
     */
    private static final String[] ITEM_NAMES = new String[] {
            "子机地址",
            "传感器类型",
            "白天温度上限",
            "白天温度下限",
            "夜晚温度上限",
            "夜晚温度下限",
            "温度报警开关",
            "白天湿度上限",
            "白天湿度下限",
            "夜晚湿度上限",
            "夜晚湿度下限",
            "湿度报警开关"
    };

    //控件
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

    private TextChangeDialog textChangeDialog;//加载对话框

    private String eid;
    /**
     * Read from the arguments; used to pick the sensor from the device's sensor list.
     */
    private int sensorIndex;//传感器列表中的顺序值
    private LTEMultichannelAlarm mAlarm;
    private HumiditySensor sensor;

    private BottomSheetDialog mDialog;
    private ListViewAdapter adapter;

    /**
     * Holds the sensor's settings in the order of ITEM_NAMES, with temperature and humidity stored
     * as tenths; it stays null until the first cached data is read.
     */
    private List<Integer> dataArray;

    /**
     * The device id goes under "param1" and the index under ARG_PARAM_INDEX; initData reads both
     * keys back.
     */
    public static HumiditySetFragment newInstance(String eid, int in) {
        HumiditySetFragment fragment = new HumiditySetFragment();

        Bundle bundle = new Bundle();
        bundle.putString("param1", eid);
        bundle.putInt(ARG_PARAM_INDEX, in);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Closes any loading dialog left open by a query or save, then re-reads the cached info so the
     * rows show what the device now reports.
     */
    @Override
    public void deviceDataUpdate(String sn) {
        textChangeDialog.closeDialog();
        loadMoreSensorInfo();
    }

    /**
     * initView reads sensor, which is only set here when arguments exist.
     */
    @Override
    protected void initData() {
        if (textChangeDialog == null) textChangeDialog = new TextChangeDialog();
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            sensorIndex = getArguments().getInt(ARG_PARAM_INDEX);

            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
            sensor = (HumiditySensor) mAlarm.getSensor(sensorIndex);
        }
    }

    @Override
    protected void initView(View parentView) {
        tvTitle.setText(sensor.getName() + " 设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        btSave.setTextColor(getResources().getColor(R.color.white));
        // Save stays disabled until an edit changes dataArray.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        // Either fills the rows from the cache or starts a query.
        loadMoreSensorInfo();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(HumiditySetFragment.this);
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener());

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing can be sent before the settings have loaded at least once.
                if (dataArray == null) return;

                JSONArray array = new JSONArray();
                // The array starts with the command code 6, followed by every value in row order,
                // for example [6, 0, 1, 300, ...].
                array.put(6);

                for (int i = 0; i < dataArray.size(); i++) {
                    array.put(dataArray.get(i));
                }

                String jsonString = array.toString();
                Log.d("CMD", jsonString);

                if (textChangeDialog == null) textChangeDialog = new TextChangeDialog();
                textChangeDialog.createLoadingDialog(mActivity, "发送命令...");

                sendSimCmd(eid, mAlarm.type, jsonString, new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        // Save is disabled again after the command is sent, so the same values are
                        // not resent until another edit.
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

    /**
     * Copies the device's cached info for this sensor into dataArray or, if there is none, asks
     * the device for it.
     */
    private void loadMoreSensorInfo() {
        int[] data = mAlarm.getSensorInfo(sensor.getId());

        if (data == null) {
            textChangeDialog.createLoadingDialog(mActivity, "加载中...");

            // The [7] query leaves the dialog open after success; deviceDataUpdate closes it once
            // the reply arrives.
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
        }
        else {
            if (dataArray == null) dataArray = new ArrayList<>();
            dataArray.clear();

            // Element 0 of the cached info is skipped, so dataArray[i] equals data[i + 1]; for
            // data {a, b, c}, dataArray becomes [b, c]. The click handler and adapter index up to
            // 11, so data needs at least 13 entries.
            for (int i = 1; i < data.length; i++) {
                dataArray.add(data[i]);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles a switch row: a current value of 1 becomes 0, and any other value becomes 1.
     */
    private void changeBoolValue(int isSwitchOpen, int itemIndex) throws JSONException {
        if (dataArray == null) return;

        //改变值
        if (isSwitchOpen == 1) {
            dataArray.set(itemIndex, 0);
        } else {
            dataArray.set(itemIndex, 1);
        }

        btSave.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the input dialog for a temperature row, limited to RANGE_MIN_VALUE..RANGE_MAX_VALUE.
     */
    private void changeTempValue(String title, int itemIndex) {
        final int index = itemIndex;

        // A stored 255 is shown as 25.5 in the dialog.
        float currentValue = dataArray.get(itemIndex) / 10f;//获取的值为实际值的10倍,需要转换
        showRangeSelectDialog(title, currentValue, RANGE_MAX_VALUE, RANGE_MIN_VALUE, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float value) {
                btSave.setEnabled(true);

                // The cast truncates toward zero, so an entry of 25.5 is stored as 255 and -5.5 as
                // -55.
                dataArray.set(index, (int) (value * 10));//转为整数发到设备
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same as changeTempValue, but the dialog accepts only 0 to 100.
     */
    private void changeHumValue(String title, int itemIndex) {
        final int index = itemIndex;

        float currentValue = dataArray.get(itemIndex) / 10f;//获取的值为实际值的10倍,需要转换
        showRangeSelectDialog(title, currentValue, 100, 0, new RangeSelectCallback() {
            @Override
            public void onRangeSelected(float value) {
                btSave.setEnabled(true);

                dataArray.set(index, (int) (value * 10));//转为整数发到设备
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a bottom-sheet dialog that starts with the current value and passes the entered
     * number to callback only when it lies within min..max inclusive. Each call replaces mDialog
     * with a new dialog.
     */
    private void showRangeSelectDialog(String title, float current, final float max, final float min, final RangeSelectCallback callback) {
        mDialog = new BottomSheetDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        TextView tvTitle = view.findViewById(R.id.textView);
        tvTitle.setText("设置" + title);

        final EditText etInput = view.findViewById(R.id.editText);
        // The flags allow a sign and a decimal point, so negative temperatures can be typed.
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etInput.setText(String.valueOf(current));

        Button btCancel = view.findViewById(R.id.button1);
        btCancel.setText(getString(R.string.action_cancel));
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btOK = view.findViewById(R.id.button2);
        btOK.setText("修改");
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float value;
                // Empty or non-numeric input is ignored and the dialog stays open.
                try {
                    value = Float.parseFloat(etInput.getText().toString());
                } catch (NumberFormatException e) {
                    return;//输入为空或不是有效数值
                }
                // A value out of range shows a toast and keeps the dialog open for correction.
                if (value > max) {
                    showToast("数值不能大于 " + max);
                    return;
                }

                if (value < min) {
                    showToast("数值不能小于 " + min);
                    return;
                }

                callback.onRangeSelected(value);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    //列表项点击事件
    class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks do nothing until the settings have loaded.
            if (dataArray == null) return;

            // Rows 0 and 1 are read-only, rows 2 to 5 edit temperature, rows 7 to 10 edit
            // humidity, and rows 6 and 11 toggle the current value.
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    changeTempValue(ITEM_NAMES[position], position);
                    break;
                case 3:
                    changeTempValue(ITEM_NAMES[position], position);
                    break;
                case 4:
                    changeTempValue(ITEM_NAMES[position], position);
                    break;
                case 5:
                    changeTempValue(ITEM_NAMES[position], position);
                    break;
                case 6:
                    try {
                        changeBoolValue(dataArray.get(position), position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    changeHumValue(ITEM_NAMES[position], position);
                    break;
                case 8:
                    changeHumValue(ITEM_NAMES[position], position);
                    break;
                case 9:
                    changeHumValue(ITEM_NAMES[position], position);
                    break;
                case 10:
                    changeHumValue(ITEM_NAMES[position], position);
                    break;
                case 11:
                    try {
                        changeBoolValue(dataArray.get(position), position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Shows one row per ITEM_NAMES entry, with the value for that row taken from dataArray.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is fixed at 12, whether or not data has loaded.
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
            View view = convertView;
            Holder holder;

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);

                // Creates a ViewHolder and store references to the two children views we want to bind data to.
                holder = new Holder();
                holder.title = view.findViewById(R.id.textView1);
                holder.info = view.findViewById(R.id.textView2);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.title.setText(ITEM_NAMES[position]);

            // Before data loads, each row shows only its title.
            if (dataArray == null) return view;

            switch (position) {
                case 0:
                    holder.info.setEnabled(false);
                    // A stored address of 0 is shown as 1.
                    holder.info.setText(String.valueOf(dataArray.get(position) + 1));//存值从0开始,显示值从1
                    break;
                case 1:
                    holder.info.setEnabled(false);
                    holder.info.setText(sensor.getTypeString());
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    float temp = dataArray.get(position) / 10f;//获取的值为实际值的10倍,需要转换
                    holder.info.setText(String.format("%.1f", temp));
                    break;
                case 6:
                    // Only a value of 1 reads as on; any other value reads as off.
                    holder.info.setText(dataArray.get(position) == 1 ? "开启" : "关闭");
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    float hum = dataArray.get(position) / 10f;//获取的值为实际值的10倍,需要转换
                    holder.info.setText(String.format("%.1f", hum));
                    break;
                case 11:
                    holder.info.setText(dataArray.get(position) == 1 ? "开启" : "关闭");
                    break;
            }

            return view;
        }
    }

    /**
     * Caches a row's two text views so a recycled row skips findViewById.
     */
    static class Holder {
        TextView title;
        TextView info;
    }

    /**
     * Receives an input value that has already been checked against the dialog's bounds.
     */
    private interface RangeSelectCallback {
        void onRangeSelected(float value);
    }
}
