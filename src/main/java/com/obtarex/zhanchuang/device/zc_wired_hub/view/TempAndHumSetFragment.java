/*
 * Edits a temperature-and-humidity sensor's two correction offsets and sends them to the device as
 * one formatted command. When created, the fragment takes the sensor from its arguments and seeds
 * the temperature and humidity offset fields from it. The list rows display those fields, and a
 * confirmed value from the numeric bottom sheet is rounded to tenths, stored, redrawn and used to
 * rebuild the pending command. Save routes the command through the host activity's
 * IBaseSensorSetListener behind a loading dialog, which updates on publish success and closes on
 * failure or in observerUpData.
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
import com.obtarex.zhanchuang.device.zc_wired_hub.model.TemperatureAndHumiditySensor;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

public class TempAndHumSetFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mContext;
    private IBaseSensorSetListener mListener;

    /**
     * The entry order sets each row's position: 0 is temperature and 1 is humidity, matching both
     * switch statements below.
     */
    private static final String[] ITEMS = new String[]{
            "温度误差修正",
            "湿度误差修正",
    };

    private ListViewAdapter adapter;
    /**
     * Both offsets begin at the sensor's stored values, or at 0 without a sensor; once edited they
     * hold at most one decimal place.
     */
    private float tempRevise;
    private float humRevise;
    private TemperatureAndHumiditySensor sensor;
    private BottomSheetDialog mDialog;
    /**
     * Remains null until some offset is confirmed, so pressing Save earlier sends nothing.
     */
    private String changeCmd;
    private TextChangeDialog dialog;

    /**
     * The sensor travels under the key "sensor"; initData casts it to
     * TemperatureAndHumiditySensor, so a different BaseSensor subtype fails with
     * ClassCastException.
     */
    public static BaseFragment newInstance(BaseSensor sensor) {
        TempAndHumSetFragment setFragment = new TempAndHumSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sensor",sensor);
        setFragment.setArguments(bundle);
        return setFragment;
    }

    @Override
    public void observerUpData(String data) {
        // This guard matters when data arrives before any Save press has created the loading
        // dialog.
        if (dialog != null){
            dialog.closeDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_set_layout, container, false);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        // onCreate runs before onCreateView in the fragment lifecycle, so the adapter built in
        // initData already exists here.
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        Button btn = (Button) view.findViewById(R.id.okButton);
        btn.setText("保存");
        btn.setOnClickListener(this);
        TextView title = ((TextView) view.findViewById(R.id.titleTextView));
        title.setText("温湿度传感器修改参数");
        ((ImageView) view.findViewById(R.id.imageViewUser)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue reads the sensor field that initData fills in, so this order must be kept.
        initData();
        initValue();
    }

    private void initData() {
        mContext = getActivity();
        // Without a listener implementation on the host activity, creation stops with a
        // RuntimeException.
        if (mContext instanceof IBaseSensorSetListener) {
            mListener = (IBaseSensorSetListener) mContext;
        } else {
            throw new RuntimeException(mContext.toString() + " 必须实现 IBaseSensorSetListener 接口");
        }
        adapter = new ListViewAdapter();
        // When there are no arguments the sensor stays null and both offsets keep their default of
        // 0.
        if (getArguments() != null) {
            sensor = (TemperatureAndHumiditySensor) getArguments().getSerializable("sensor");
        }
    }

    private void initValue() {
        if (sensor == null){
            return;
        }
        tempRevise = sensor.getTemperatureRevise();
        humRevise = sensor.getHumidityRevise();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                showTempReviseDialog();
                break;
            case 1:
                showHumReviseDialog();
                break;

        }
    }



    private void showTempReviseDialog() {
        showChangeAliasInputDialog(new ChangeReviseCallback() {
            @Override
            public void onReviseChanged(float revise) {
                // After the field is updated the list redraws from it, and the command is rebuilt
                // together with the current humidity offset.
                tempRevise = revise;
                adapter.notifyDataSetChanged();
                changeCmd = makeSettingCmd();
            }
        });
    }

    private void showHumReviseDialog() {
        showChangeAliasInputDialog(new ChangeReviseCallback() {
            @Override
            public void onReviseChanged(float revise) {
                humRevise = revise;
                adapter.notifyDataSetChanged();
                changeCmd = makeSettingCmd();
            }
        });
    }

    // 修正值放大10倍后以整数发送
    private String makeSettingCmd() {
        // The format receives the uuid, the SensorType for the sensor's type string, the literal
        // 9, then temperature and humidity scaled by ten; the int cast drops the fraction, so 3.4
        // and -0.5 become 34 and -5.
        return String.format(getResources().getString(R.string.soil_moisture_content_set_cmd), sensor
                .getUuid(), SensorType.valueOf(sensor.getSensorType()), 9, (int)(tempRevise*10),(int) (humRevise*10));
    }

    /**
     * Rows come straight from the fragment's offset fields, with no stored item list; getItem
     * always returns null.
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
            // The row layout and its two TextViews are created once, then reused from the Holder
            // tag whenever the ListView recycles the row.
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
            // Each float prints in Java's default form, so an untouched offset shows as "0.0".
            switch (position) {
                case 0:
                    item.info.setText(String.valueOf(tempRevise));
                    break;
                case 1:
                    item.info.setText(String.valueOf(humRevise));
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
     * Every call inflates a new sheet and replaces mDialog; the callback fires only after valid
     * input and a press of the confirm button.
     */
    private void showChangeAliasInputDialog(final ChangeReviseCallback callback) {
        mDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_title_input_twobutton, null);
        ((TextView) view.findViewById(R.id.textView)).setText("误差修正");
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        // The signed and decimal flags allow entries such as -0.5.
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
                    // Blank or malformed input throws NumberFormatException; returning keeps the
                    // sheet visible without touching either offset.
                    revise = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // 输入为空或无效时不修改
                    return;
                }
                // Rounds half up to tenths: 2.35 times ten is 23.5, which rounds to 24 and gives
                // 2.4.
                callback.onReviseChanged(((float)Math.round(revise * 10)) / 10.0f);
                mDialog.dismiss();
            }
        });
        // A cancelable sheet can be closed with back or an outside tap, and in that case no
        // callback runs.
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
        if (mListener == null) {
            return;
        }
        // No command exists until an offset has been confirmed, so this returns silently.
        if (changeCmd == null) {
            return;
        }
        dialog  = new TextChangeDialog();
        dialog.createLoadingDialog(mContext,"同步设备...");
        mListener.onSetChangeCallback(changeCmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                // A publish success only changes the loading text; observerUpData closes the
                // dialog later.
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                // On failure the loading dialog is closed and a toast asks the user to retry;
                // changeCmd is kept, so pressing Save again resends it.
                if (dialog != null){
                    dialog.closeDialog();
                }
                showToast(mContext,"设置参数发送失败!请重试");
            }
        });
    }
}
