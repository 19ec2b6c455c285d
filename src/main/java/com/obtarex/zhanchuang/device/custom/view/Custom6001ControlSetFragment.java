/*
 * Shows six labelled start and stop temperatures for one Custom6001 device, lets the user edit
 * each in a bottom-sheet dialog, and publishes the whole set back over MQTT. initData looks up the
 * device by the id given to newInstance and takes its control array. initView binds the list and,
 * if that array was null, sends a read request. Values are integers in tenths shown with one
 * decimal. Edits change rawData in place and enable Save; deviceDataUpdate closes the progress
 * dialog and re-reads the model.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.annotation.SuppressLint;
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
import com.obtarex.zhanchuang.device.custom.model.Custom6001;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Custom6001ControlSetFragment extends DeviceShowBaseFragment {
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

    /**
     * Device model looked up by eid and cast to Custom6001, so the id must refer to a device of
     * that class.
     */
    private Custom6001 mAlarm;
    private Custom6001ControlSetFragment.ListViewAdapter adapter;
    /**
     * Control values in tenths; list row i reads and writes element i + 1, so element 0 is never
     * shown or edited but is still sent on Save. It is null while the model has no data.
     */
    private int[] rawData;
    /**
     * One progress dialog reused for loading and saving; it closes when deviceDataUpdate fires or
     * a publish fails.
     */
    private TextChangeDialog textChangeDialog;
    private String eid;
    /**
     * Six labels set the list size, so rawData needs at least seven elements.
     */
    private List<String> items;

    /**
     * The device id is stored in the arguments bundle under "param1" and read back in initData.
     */
    public static Custom6001ControlSetFragment newInstance(String eid) {
        Custom6001ControlSetFragment fragment = new Custom6001ControlSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * A device report ends the wait started by a read or a save, so the dialog closes before the
     * list reloads from the model.
     */
    @Override
    public void deviceDataUpdate(String eid) {
        if (textChangeDialog != null){
            textChangeDialog.closeDialog();
        }
        updateDisplay();
    }

    /**
     * Must run before initView, since loadDeviceData and updateDisplay use the dialog, eid and
     * mAlarm set here. Without arguments no device is looked up.
     */
    @Override
    protected void initData() {
        if (textChangeDialog == null){
            textChangeDialog = new TextChangeDialog();
        }
        if (getArguments() == null) {
            return;
        }
        eid = getArguments().getString("param1");
        mAlarm = (Custom6001) FacilityManger.getInstance().getFacility(eid);

        rawData = mAlarm.getControlInfoArray();

        // Labels are added only on the first call, so a repeated initData does not duplicate rows.
        if (items == null){
            items = new ArrayList<>();
            items.add("上午启动温度");
            items.add("上午停止温度");
            items.add("下午启动温度");
            items.add("下午停止温度");
            items.add("夜晚启动温度");
            items.add("夜晚停止温度");
        }
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("控制温度设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Only a confirmed row edit enables Save, and a successful publish disables it again.
        btSave.setEnabled(false);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        // The read request is sent only if the model had no control array when initData ran.
        loadDeviceData();
        updateDisplay();
    }

    /**
     * On a successful publish the dialog switches to a waiting message and stays open until
     * deviceDataUpdate. A failed publish closes it and shows a load-failed toast.
     */
    private void loadDeviceData() {
        if (rawData == null){
            textChangeDialog.createLoadingDialog(mActivity,"加载中...");
            sendSimCmd(eid, mAlarm.type, "[5aa]", new IMQTTPushCallback() {
                @Override
                public void onSuccess() {
                    textChangeDialog.changeText("等待设备响应...");
                }

                @Override
                public void onFailure() {
                    textChangeDialog.closeDialog();
                    showToast("加载失败");
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(Custom6001ControlSetFragment.this);
                }
            }
        });
        listView.setOnItemClickListener(new Custom6001ControlSetFragment.OnItemClickListener());

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payload is 5 and 1 followed by every element of rawData, element 0 included. For
                // example, rawData {0, 280, 300} gives [5,1,0,280,300].
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(5);
                jsonArray.put(1);
                for (int i = 0; i < rawData.length; i++) {
                    jsonArray.put(rawData[i]);
                }
                Log.d("CMD", jsonArray.toString());
                textChangeDialog.createLoadingDialog(mActivity,"修改中...");
                sendSimCmd(eid, mAlarm.type, jsonArray.toString(), new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                        // Save is disabled only after a successful publish, so after a failure the
                        // user can press it again.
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
     * Takes the model's current control array as rawData and redraws every row.
     */
    private void updateDisplay() {
        rawData = mAlarm.getControlInfoArray();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a bottom sheet prefilled with defaultValue. Modify hands the parsed number to callback
     * only when it lies within min..max. Otherwise a toast names the bound and the sheet stays
     * open. Cancel only dismisses it.
     */
    private void showRangeSelectDialog(String title, float defaultValue, final float max, final float min, final Custom6001ControlSetFragment.RangeSelectCallback callback) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        ((TextView) v.findViewById(R.id.textView)).setText("设置" + title);
        final EditText editText = (EditText) v.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(String.valueOf(defaultValue));

        Button btn1 = (Button) v.findViewById(R.id.button1);
        btn1.setText(getString(R.string.action_cancel));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btn2 = (Button) v.findViewById(R.id.button2);
        btn2.setText("修改");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                float value;
                try {
                    value = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed input: keep the dialog open
                    return;
                }
                // Both bounds are inclusive: -99 and 999 are accepted, while -99.5 is refused.
                if (value > max) {
                    showToast("数值不能大于 " + max);
                    return;
                } else if (value < min) {
                    showToast("数值不能小于 " + min);
                    return;
                }
                // The callback runs before dismiss, so rawData and the Save button are already
                // updated when the sheet closes.
                callback.onRangeSelected(value);
                mDialog.dismiss();
            }
        });

        mDialog.contentView(v).inDuration(200).outDuration(200).cancelable(true);
        mDialog.show();
    }

    private interface RangeSelectCallback {
        void onRangeSelected(float value);
    }

    /**
     * Row holder kept in the row view's tag, so recycled rows reuse their TextViews.
     */
    static class Holder {
        TextView title;
        TextView info;
    }

    class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // Taps are ignored until data exists, because rawData is indexed below.
            if (rawData == null) {
                return;
            }
            // The prefilled value is stored tenths divided by 10, so 280 opens as 28.0. Entries
            // are limited to -99..999.
            showRangeSelectDialog(items.get(position), rawData[position + 1] / 10f, 999, -99, new Custom6001ControlSetFragment.RangeSelectCallback() {
                @Override
                public void onRangeSelected(float value) {
                    // Stores the value times ten, truncated toward zero: 28.5 becomes 285, 30.06
                    // becomes 300 and -0.25 becomes -2.
                    rawData[position + 1] = (int) (value * 10);
                    btSave.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the labels, not the length of rawData.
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

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);

                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                holder.info = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText((String) getItem(position));
            if (rawData != null) {
                // Tenths are shown with one decimal in the default locale, so 285 shows as 28.5.
                // With no data, the info text is left untouched.
                holder.info.setText(String.format("%.1f", rawData[position + 1] / 10f));
            }
            return convertView;
        }
    }
}
