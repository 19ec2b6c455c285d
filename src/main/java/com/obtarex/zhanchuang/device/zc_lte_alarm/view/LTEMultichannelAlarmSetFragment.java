/*
 * Shows and edits one device's alarm notification settings as a list of fourteen rows: a
 * call-alarm switch, an SMS-alarm switch and twelve alarm phone slots. initData resolves the
 * facility from the eid argument and builds the row titles. loadNetWorkData fetches the current
 * settings through NotifyHandler, and updateDisplay turns the comma-separated phone string into
 * exactly twelve slots. Editing a slot through a bottom-sheet dialog, or toggling a switch,
 * changes the shared phones list or model fields and then calls sendSetCmd at once. sendSetCmd
 * posts the nonblank numbers with both switch values; the reply is shown again, and a failure
 * reloads the settings. Row 0 and row 1 are the switches, and any row n from 2 up maps to phones
 * index n - 2.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.me.notify.handler.NotifyHandler;
import com.obtarex.zhanchuang.show.me.notify.model.DeviceAlarmNotifyModel;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多通道报警器
 */

public class LTEMultichannelAlarmSetFragment extends DeviceShowBaseFragment {

    /**
     * Bundle key under which newInstance stores the device eid and initData reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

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
     * Device id passed to both the load request and the set request.
     */
    private String eid;
    /**
     * Looked up from FacilityManger by eid; its type goes with every request.
     */
    private Facility mAlarm;

    private NotifyHandler handler;
    /**
     * Last settings received from the server. It stays null until the first load succeeds, and the
     * switch listeners and sendSetCmd read and write its switch fields.
     */
    private DeviceAlarmNotifyModel model;
    /**
     * Fixed row labels that drive getCount, so the list always has fourteen rows.
     */
    private List<String> titles;

    /**
     * Twelve phone slots once loaded, with "" marking an empty slot; before the first load it is
     * empty.
     */
    private List<String> phones;

    /**
     * The eid travels in the arguments Bundle, so the fragment can be rebuilt with the same
     * device.
     */
    public static LTEMultichannelAlarmSetFragment newInstance(String param_eid) {
        LTEMultichannelAlarmSetFragment fragment = new LTEMultichannelAlarmSetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param_eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();
        // Paints the toolbar itself with the same color as the status bar.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
            mAlarm = FacilityManger.getInstance().getFacility(eid);
        }
        handler = new NotifyHandler();
        if (titles == null) {
            titles = new ArrayList<>();
        }
        titles.add("电话报警开关");
        titles.add("短信报警开关");
        // i runs from 1 to 12, so the titles end with "报警电话1" through "报警电话12".
        for (int i = 1; i < 13; i++) {
            titles.add("报警电话" + i);
        }
        if (phones == null) {
            phones = new ArrayList<>();
        }
    }

    @Override
    protected void loadNetworkData() {
        loadNetWorkData();
    }

    private void loadNetWorkData() {
        // The loading dialog is closed on both success and failure; a failure leaves the current
        // display unchanged.
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "加载中...");
        handler.getDeviceAlarmSmsCallNotifySetInfo(mActivity, eid, mAlarm.type, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                dialog.closeDialog();
                updateDisplay((DeviceAlarmNotifyModel) o);
            }

            @Override
            public void failed(Object o) {
                dialog.closeDialog();
            }
        });
    }

    /**
     * Normalizes the server's comma-separated phone string into exactly twelve slots, then redraws
     * the list.
     */
    private void updateDisplay(DeviceAlarmNotifyModel model) {
        if (model == null) {
            return;
        }
        this.model = model;
        String s = model.phones;
        String[] split = s.split(",");
        phones.clear();
        // Numbers past the twelfth are dropped; for example, fifteen entries keep only the first
        // twelve.
        if (split.length > 12) {
            for (int i = 0; i < 12; i++) {
                phones.add(split[i]);
            }
        } else {
            phones.addAll(Arrays.asList(split));
        }
        // Pads with empty slots up to twelve; for example, "a,b" gives two numbers and then ten ""
        // entries.
        int i = 12 - phones.size();
        while (i > 0) {
            phones.add("");
            i--;
        }

        // adapter is created in initView, so the first load must complete after the view exists.
        adapter.notifyDataSetChanged();
    }

    private ListViewAdapter adapter;

    @Override
    protected void initView(View view) {
        tvTitle.setText("报警设置");
        ivBack.setImageResource(R.mipmap.back_white);
        // The save button is blanked and disabled because every change is sent as soon as it is
        // made.
        btSave.setText("");
        btSave.setEnabled(false);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(LTEMultichannelAlarmSetFragment.this);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows 0 and 1 are switches, handled by their MySlideListener instead of a dialog.
                if (position <= 1) {
                    return;
                }
                // Ignores taps before the phones have loaded, while the list is still empty.
                if (phones.size() <= position - 2) {
                    return;
                }
                // Position 2 shows as "报警电话1" and edits phones index 0.
                showPhoneNumberChangeDialog("报警电话" + (position - 1), phones.get(position - 2), new ValueChangeCallback() {
                    @Override
                    public void onValueCallback(String value) {
                        // An unchanged value sends no request.
                        if (phones.get(position - 2).equals(value)) {
                            return;
                        }
                        // Only an empty value, which clears the slot, or an 11-character value is
                        // accepted; anything else shows a toast and keeps the old number.
                        if (value.length() != 0 && value.length() != 11) {
                            showToast("手机号码长度错误，请检查");
                            return;
                        }
                        // The list is updated locally first, so the new number shows while the
                        // request runs; the server reply then replaces it.
                        phones.set(position - 2, value);
                        adapter.notifyDataSetChanged();
                        sendSetCmd();
                    }
                });
            }
        });

    }

    /**
     * Sends the full setting in one request: both switch values taken from model plus all phones.
     * This needs model to be loaded.
     */
    private void sendSetCmd() {
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "设置中...");
        StringBuffer sb = new StringBuffer();
        List<String> phoneList = new ArrayList<>();
        // Blank slots are removed before joining; for example, slots ["A", "", "B", ""…] become
        // "A,B". After the reply, the remaining numbers move up to the first slots.
        for (int i = 0; i < phones.size(); i++) {
            if (!"".equals(phones.get(i))) {
                phoneList.add(phones.get(i));
            }
        }

        for (int i = 0; i < phoneList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(phoneList.get(i));
        }

        handler.setDeviceAlarmSmsCallNotifySetInfo(mActivity, eid, mAlarm.type, model.smsSw, model.callSw, sb.toString(), new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                dialog.closeDialog();
                updateDisplay((DeviceAlarmNotifyModel) o);
            }

            @Override
            public void failed(Object o) {
                dialog.closeDialog();
                showToast("设置失败");
                // Reloads after a failure so the list and switches show the server's state again,
                // not the local edit.
                loadNetWorkData();
            }
        });
    }

    @Override
    public void deviceDataUpdate(String eid) {

    }

    /**
     * Receives the raw text from the dialog's confirm button; validation is left to the caller.
     */
    protected interface ValueChangeCallback {
        void onValueCallback(String value);
    }

    /**
     * Rows come from titles; phone text is read from phones by position - 2.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A new row view is inflated on every call, and convertView is not reused.
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (position <= 1) {
                view = layoutInflater.inflate(R.layout.item_text_switch_layout, null);
                TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                textView1.setText((String) getItem(position));
                SlideSwitch slideSwitch = (SlideSwitch) view.findViewById(R.id.switchButton);
                slideSwitch.setSlideListener(new MySlideListener(position));
                // Switch state is set only after model has loaded; until then the switches keep
                // their layout default.
                if (model != null) {
                    if (position == 0) {//电话报警开关
                        slideSwitch.setState(model.callSw != 0);
                    } else if (position == 1) {//短信报警开关
                        slideSwitch.setState(model.smsSw != 0);
                    }
                }
            } else {
                view = layoutInflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                textView1.setText((String) getItem(position));
                // Guards against drawing before phones is filled.
                if (phones.size() > position - 2) {
                    textView2.setText(phones.get(position - 2));
                } else {
                    textView2.setText("");
                }
            }
            return view;
        }
    }

    /**
     * Maps switch events to model fields: position 0 is callSw and any other position is smsSw. 1
     * means on and 0 means off.
     */
    class MySlideListener implements SlideSwitch.SlideListener {

        private int position;

        MySlideListener(int position) {
            this.position = position;
        }

        @Override
        public void open() {
            // Toggles made before the first load are not sent.
            if (model == null) {
                return;
            }
            if (position == 0) {
                model.callSw = 1;
            } else {
                model.smsSw = 1;
            }
            sendSetCmd();
        }

        @Override
        public void close() {
            if (model == null) {
                return;
            }
            if (position == 0) {
                model.callSw = 0;
            } else {
                model.smsSw = 0;
            }
            sendSetCmd();
        }
    }

    /**
     * Bottom-sheet editor for one phone slot. Confirm passes the entered text unchanged to
     * callback and then dismisses; cancel only dismisses.
     */
    protected void showPhoneNumberChangeDialog(String title, String value, final ValueChangeCallback callback) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mActivity);

        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_input_twobutton, null);

        TextView textView = (TextView) v.findViewById(R.id.textView);
        textView.setText("设置" + title + " 留空则清除该号码");

        final EditText editText = (EditText) v.findViewById(R.id.editText);
        // The number input type brings up a numeric keyboard, but length is checked only in the
        // callback.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(value);

        Button button1 = (Button) v.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button button2 = (Button) v.findViewById(R.id.button2);
        button2.setText("设置");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replaceValue = editText.getText().toString();
                callback.onValueCallback(replaceValue);
                mDialog.dismiss();
            }
        });

        // Opens and closes in 200 ms, and the sheet can be cancelled without sending a value.
        mDialog.contentView(v)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();

    }
}
