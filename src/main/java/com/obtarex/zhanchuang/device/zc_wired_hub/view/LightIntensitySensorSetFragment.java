/*
 * Edits the error-correction value of a light-intensity sensor. The sensor comes in through the
 * fragment arguments, and its current correction is copied into lightIntensityRevise during
 * onCreate. Clicking the one list row opens a bottom-sheet number input. A confirmed entry is
 * rounded, shown in the row, and turned into changeCmd. Save passes changeCmd to the host activity
 * with a push callback and keeps a loading dialog open until a failure or the next observerUpData
 * call.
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
import com.obtarex.zhanchuang.device.zc_wired_hub.model.LightIntensitySensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SensorType;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

public class LightIntensitySensorSetFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Each entry is one list row; position 0 is the correction value, and getCount follows this
     * array's length.
     */
    private static final String[] ITEMS = new String[]{
            "光照强度值误差修正"
    };

    private LightIntensitySensor sensor;
    private IBaseSensorSetListener mListener;
    private Activity mContext;
    private ListViewAdapter adapter;
    /**
     * Created per send; closed by a push failure or by any later observerUpData call.
     */
    private TextChangeDialog dialog;
    private BottomSheetDialog mDialog;

    /**
     * Holds the sensor's value until the user edits it; edits are rounded to one decimal.
     */
    private float lightIntensityRevise;

    /**
     * Null until a value is confirmed, so Save is ignored until then; it is not cleared after
     * sending.
     */
    private String changeCmd;

    public LightIntensitySensorSetFragment() {
    }

    /**
     * Puts the sensor under the "sensor" key; initData later casts it to LightIntensitySensor, so
     * other sensor types fail with ClassCastException there.
     */
    public static BaseFragment newInstance(BaseSensor sensor) {
        LightIntensitySensorSetFragment fragment = new LightIntensitySensorSetFragment();
        Bundle args = new Bundle();
        args.putSerializable("sensor", sensor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The payload is ignored; any update is treated as the device's answer and only closes the
     * waiting dialog.
     */
    @Override
    public void observerUpData(String json) {

        if (dialog != null) {
            dialog.closeDialog();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor_set_layout, container, false);
        ListView listView = (ListView) v.findViewById(R.id.listView);
        // The adapter already exists because onCreate runs before onCreateView.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Button btn_ok = (Button) v.findViewById(R.id.okButton);
        btn_ok.setText("保存");
        btn_ok.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.titleTextView);
        tv_title.setText("光照度传感器修改参数");
        ImageView iv_return = (ImageView) v.findViewById(R.id.imageViewUser);
        iv_return.setOnClickListener(this);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue depends on the sensor field that initData fills, so this order is required.
        initData();
        initValue();
    }

    private void initData() {
        mContext = getActivity();
        // The host activity must implement IBaseSensorSetListener, otherwise onCreate throws a
        // RuntimeException naming the activity.
        if (!(mContext instanceof IBaseSensorSetListener)) {
            throw new RuntimeException(mContext.toString()
                    + " 必须实现 IBaseSensorSetListener 接口");
        } else {
            mListener = (IBaseSensorSetListener) mContext;
        }
        adapter = new ListViewAdapter();
        if (getArguments() != null) {
            sensor = (LightIntensitySensor) getArguments().getSerializable("sensor");
        }
    }

    private void initValue() {
        // With no sensor argument the correction stays at 0.0.
        if (sensor == null) {
            return;
        }
        lightIntensityRevise = sensor.getLightIntensityRevise();
    }

    private interface ChangeReviseCallback {
        void onReviseChanged(float value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                showLightReviseDialog();
                break;
        }
    }

    private void showLightReviseDialog() {
        showChangeAliasInputDialog(new ChangeReviseCallback() {
            @Override
            public void onReviseChanged(float value) {
                // Storing the value first lets the refreshed row and the rebuilt command both use
                // it.
                lightIntensityRevise = value;
                adapter.notifyDataSetChanged();
                changeCmd = makeSettingCmd();
            }
        });
    }


    private String makeSettingCmd() {
        // Fills the shared command template with the uuid, the SensorType from the sensor's type
        // string, the fixed 9, and the correction scaled by ten and cast to int, so 3.5 becomes 35
        // and -0.7 becomes -7.
        String json = String.format(getResources().getString(R.string.default_sensor_set_cmd),
                sensor.getUuid(),SensorType.valueOf(sensor.getSensorType()),9,(int)(lightIntensityRevise*10));
        return json;
    }


    private void sendChangeCmd() {

        // Returns without feedback if there is no listener or no edited value to send.
        if (mListener == null) {
            return;
        }
        if (changeCmd == null) {
            return;
        }
        dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mContext, "同步设备...");
        // A successful push only changes the dialog text; the dialog closes once observerUpData
        // reports a device update.
        mListener.onSetChangeCallback(changeCmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                if (dialog != null) {
                    dialog.closeDialog();
                }
                showToast(mContext, "设置参数发送失败!请重试");
            }
        });

    }


    private void showChangeAliasInputDialog(final ChangeReviseCallback callback) {
        mDialog = new BottomSheetDialog(mContext);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_title_input_twobutton, null);
        TextView tv_title = (TextView) rootView.findViewById(R.id.textView);
        tv_title.setText("误差修正");
        final EditText et_alias = (EditText) rootView.findViewById(R.id.editText);
        // The keyboard accepts a sign and a decimal point, so corrections can be negative or
        // fractional.
        et_alias.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_alias.setHint("请输入误差修正值");
        Button btn_cancel = (Button) rootView.findViewById(R.id.button1);
        btn_cancel.setText(getString(R.string.action_cancel));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btn_ok = (Button) rootView.findViewById(R.id.button2);
        btn_ok.setText("修改");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String spannValue = et_alias.getText().toString();
                float value;
                try {
                    // A blank or non-numeric entry ends the click here and the sheet stays open.
                    value = Float.parseFloat(spannValue);
                } catch (NumberFormatException e) {
                    return;
                }
                // Keeps one decimal place: 1.84 times ten is 18.4, which rounds to 18 and gives
                // 1.8; a half such as 0.25 rounds up to 0.3.
                value = Math.round(value * 10) / 10f;
                callback.onReviseChanged(value);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(rootView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewUser:
                if (mListener != null) {
                    mListener.onBackBtnListener(this);
                }
                break;
            case R.id.okButton:
                sendChangeCmd();
                break;
        }

    }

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
            Holder holder;
            // Inflates a row only when nothing is recycled; reused rows get their cached TextViews
            // from the view tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                holder.info = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.title.setText(ITEMS[position]);
            switch (position) {
                case 0:
                    holder.info.setText(String.valueOf(lightIntensityRevise));
                    break;
            }
            return convertView;
        }
    }

    /**
     * Cached title and value views of one row, stored as the row's tag.
     */
    static class Holder {
        TextView title, info;
    }
}
