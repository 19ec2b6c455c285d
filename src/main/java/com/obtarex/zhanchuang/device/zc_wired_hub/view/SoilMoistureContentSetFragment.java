/*
 * Edits the soil sensor's two correction offsets (moisture and temperature) and sends them to the
 * device as one formatted command. onCreate reads the sensor from the fragment arguments and
 * copies its offsets into fields. A two-row list shows those fields, and tapping a row opens a
 * numeric bottom sheet whose confirmed value is rounded, stored, redrawn and folded into a rebuilt
 * pending command. Save passes that command to the host activity's IBaseSensorSetListener and
 * shows a loading dialog. The dialog switches to a waiting message when the publish succeeds, and
 * it closes on failure or when observerUpData is called.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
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

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SensorType;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SoilMoistureContentSensor;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

public class SoilMoistureContentSetFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mContext;
    private IBaseSensorSetListener mListener;
    /**
     * Points at the most recently opened input sheet; its cancel and confirm handlers dismiss
     * whatever this field holds.
     */
    private BottomSheetDialog mDialog;
    /**
     * Stays null until the first confirmed edit, so Save does nothing before then; each edit
     * rebuilds it from both offset fields, so it always carries the current pair.
     */
    private String changeCmd;

    /**
     * Row order fixes the positions used by onItemClick and getView: index 0 is moisture and index
     * 1 is temperature.
     */
    private static final String[] ITEMS = new String[]{
            "土壤含水量误差修正",
            "温度误差修正",
    };

    private ListViewAdapter adapter;
    /**
     * Loading dialog, created anew on each Save; the push failure callback and observerUpData
     * close it.
     */
    private TextChangeDialog dialog;

    private SoilMoistureContentSensor sensor;
    /**
     * Both offsets start at the sensor's values, or at 0 when no sensor argument exists; edits
     * keep them at one decimal place.
     */
    private float moistureRevise;
    private float temperatureRevise;

    /**
     * The sensor is stored as Serializable under "sensor", and initData casts it back to
     * SoilMoistureContentSensor, so callers must pass that subtype or the cast throws
     * ClassCastException.
     */
    public static BaseFragment newInstance(BaseSensor sensor) {
        SoilMoistureContentSetFragment setFragment = new SoilMoistureContentSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sensor",sensor);
        setFragment.setArguments(bundle);
        return setFragment;
    }

    @Override
    public void observerUpData(String data) {
        // The null check covers a call that arrives before Save has ever been pressed.
        if (dialog != null){
            dialog.closeDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because it sets sensor (read by initValue) and the adapter
        // (used in onCreateView).
        initData();
        initValue();
    }

    private void initData() {
        mContext = getActivity();
        // The host activity doubles as the listener for Save and back; any other host makes
        // onCreate throw a RuntimeException.
        if (mContext instanceof IBaseSensorSetListener) {
            mListener = (IBaseSensorSetListener) mContext;

        } else {
            throw new RuntimeException(mContext.toString() + " 必须实现 IBaseSensorSetListener 接口");
        }
        adapter = new ListViewAdapter();
        // Without arguments the sensor stays null and initValue leaves both offsets at 0.
        if (getArguments() != null) {
            sensor = (SoilMoistureContentSensor) getArguments().getSerializable("sensor");
        }
    }

    private void initValue() {
        if (sensor == null) {
            return;
        }
        moistureRevise = sensor.getMoistureRevise();
        temperatureRevise = sensor.getTemperatureRevise();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_set_layout, container, false);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        Button btn = (Button) view.findViewById(R.id.okButton);
        btn.setText("保存");
        btn.setOnClickListener(this);
        TextView title = ((TextView) view.findViewById(R.id.titleTextView));
        title.setText("土壤传感器修改参数");
        ((ImageView) view.findViewById(R.id.imageViewUser)).setOnClickListener(this);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                showMoistureReviseDialog();
                break;
            case 1:
                showTemperatureReviseDialog();
                break;

        }
    }

    private void showMoistureReviseDialog() {
        showChangeAliasInputDialog(new ChangeReviseCallback() {
            @Override
            public void onReviseChanged(float revise) {
                // notifyDataSetChanged makes getView re-read the fields, and the command is
                // rebuilt so it carries this value with the unchanged temperature offset.
                moistureRevise = revise;
                adapter.notifyDataSetChanged();
                changeCmd = makeSettingCmd();
            }
        });
    }

    private void showTemperatureReviseDialog() {
        showChangeAliasInputDialog(new ChangeReviseCallback() {
            @Override
            public void onReviseChanged(float revise) {
                temperatureRevise = revise;
                adapter.notifyDataSetChanged();
                changeCmd = makeSettingCmd();
            }
        });
    }

    // 修正值放大10倍后以整数发送
    private String makeSettingCmd() {
        // Fills the soil_moisture_content_set_cmd format with the uuid, the SensorType for the
        // sensor's type string, the literal 9 and both offsets; the int cast drops any fraction,
        // so offsets 2.5 and -1.2 become 25 and -12.
        return String.format(getResources().getString(R.string.soil_moisture_content_set_cmd), sensor
                .getUuid(), SensorType.valueOf(sensor.getSensorType()), 9, (int)(moistureRevise*10),(int) (temperatureRevise*10));
    }

    /**
     * The adapter has no backing list: getView reads the fragment's offset fields directly,
     * getItem returns null, and the item id is just the position.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder item;
            // A row is inflated only once; its two TextViews are cached in a Holder tag so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.listview_item_shedcontrol_set_layout, null);
                item = new Holder();
                item.title = (TextView) convertView.findViewById(R.id.textView1);
                item.info = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(item);
            } else {
                item = (Holder) convertView.getTag();
            }
            item.title.setText(ITEMS[position]);
            // The float is shown as is, so 0 appears as "0.0" and 1.3 as "1.3".
            switch (position) {
                case 0:
                    item.info.setText(String.valueOf(moistureRevise));
                    break;
                case 1:
                    item.info.setText(String.valueOf(temperatureRevise));
                    break;
            }
            return convertView;
        }
    }

    static class Holder {
        TextView title;
        TextView info;
    }

    /**
     * Builds a fresh bottom sheet on every call; the entered number reaches the caller only
     * through the callback, and only when the confirm button is pressed.
     */
    private void showChangeAliasInputDialog(final ChangeReviseCallback callback) {
        mDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_title_input_twobutton, null);
        ((TextView) view.findViewById(R.id.textView)).setText("误差修正");
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        // These flags let the keyboard accept a leading minus sign and a decimal point.
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        editText.setHint("请输入误差修正值");
        Button cancel = (Button) view.findViewById(R.id.button1);
        cancel.setText(getString(R.string.action_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button ok = (Button) view.findViewById(R.id.button2);
        ok.setText("修改");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float revise;
                try {
                    // Empty or unparsable text throws NumberFormatException; returning leaves the
                    // sheet open and both offsets unchanged.
                    revise = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // 输入为空或无效时不修改
                    return;
                }
                // The value is rounded to one decimal, half up: 1.26 gives 12.6, rounds to 13, so
                // 1.3; -1.25 gives -12.5, rounds to -12, so -1.2.
                callback.onReviseChanged(((float)Math.round(revise * 10)) / 10.0f);
                mDialog.dismiss();
            }
        });
        // Because the sheet is cancelable, back or an outside tap dismisses it without calling the
        // callback.
        mDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    private interface ChangeReviseCallback {
        void onReviseChanged(float revise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                sendChangeCmd();
                break;
            case R.id.imageViewUser:
                if (mListener != null) {
                    mListener.onBackBtnListener(this);
                }
                break;
        }
    }

    private void sendChangeCmd() {
        // Nothing is sent until a revise has been confirmed at least once.
        if (mListener == null) {
            return;
        }
        if (changeCmd == null) {
            return;
        }
        dialog  = new TextChangeDialog();
        dialog.createLoadingDialog(mContext,"同步设备...");
        mListener.onSetChangeCallback(changeCmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                // Success here only means the command was handed off; the dialog stays up until
                // observerUpData closes it.
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                if (dialog != null){
                    dialog.closeDialog();
                }
                showToast(mContext,"设置参数发送失败!请重试");
            }
        });
    }
}
