/*
 * Shows and controls a single-channel switch device identified by an eid. It reads the device
 * model from the FacilityManger singleton, paints its on/off state and setting texts, and sends
 * JSON array commands through the host activity. Each user action first opens a loading dialog,
 * then builds an array and hands it to sendJson, which checks the network and forwards the array
 * through sendFacilityCommand to the IDeviceSendCommandListener. The dialog text changes when the
 * send succeeds, and the dialog closes when deviceDataUpdate reports new data, which also redraws
 * the view from the shared model. Only the switch at index 0 is ever read.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.model.LTESimpleSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.obtarex.zhanchuang.ui.custom_button.CircleButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class lteSimpleSwitchFragment extends BaseFragment implements IDeviceMqttDataObserver {

    /**
     * Set from the host activity in onAttach and cleared in onDetach; while it is null,
     * sendFacilityCommand drops every command without any feedback.
     */
    private IDeviceSendCommandListener commandListener;
    /**
     * Device model shared through FacilityManger. updateView rereads it on each refresh instead of
     * parsing pushed content.
     */
    private LTESimpleSwitch mSwitch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView back;
    @BindView(R.id.tvTitle)
    TextView title;
    /**
     * Bundle key under which newInstance stores the eid and initData reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String eid;

    /**
     * Host-side navigation used by the back button and the settings button; it follows the same
     * attach/detach lifecycle as commandListener.
     */
    private IFragmentNavigationListener navigationListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener is only taken from a host that implements its interface; otherwise the field
        // stays null.
        if (context instanceof IDeviceSendCommandListener) {
            commandListener = (IDeviceSendCommandListener) context;
        }
        if (context instanceof IFragmentNavigationListener) {
            navigationListener = (IFragmentNavigationListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_switch;
    }

    @BindView(R.id.leftLayout)
    LinearLayout leftLayout;
    private TextChangeDialog textDialog;
    /**
     * Passes the eid through fragment arguments so that initData can restore it, including after
     * the fragment is recreated.
     */
    public static lteSimpleSwitchFragment newInstance(String eid) {
        lteSimpleSwitchFragment fragment = new lteSimpleSwitchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 尚无开关数据时先查询设备状态
        if (mSwitch != null && mSwitch.getSwitchCount() == 0) {
            // Builds a state query from the device's numeric type code; if DeviceType.valueOf
            // yielded 3, the command would be "[0,3,0]". The callback is null because the answer
            // arrives through deviceDataUpdate.
            String command = String.format("[0,%d,0]", DeviceType.valueOf(mSwitch.type));
            sendFacilityCommand(eid, mSwitch.type, command, null);
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
            // The cast requires the facility registered under this eid to be an LTESimpleSwitch.
            mSwitch = (LTESimpleSwitch) FacilityManger.getInstance().getFacility(eid);
        }
    }


    @Override
    protected void initView(View view) {
            // Relies on mSwitch having been set by initData.
            title.setText(mSwitch.getAlias());
            back.setImageResource(R.drawable.tool_bar_back);
            textDialog = new TextChangeDialog();
            leftLayout.setVisibility(View.GONE);
            // Alpha 0 makes the toolbar background fully transparent over the full-screen layout.
            toolbar.getBackground().setAlpha(0);
            updateView();

    }

    @Override
    protected void setListener() {
        // Toggles switch 0 against its current status: when it is on it sends a close, otherwise
        // an open, each with count 1. Nothing happens while the model has no switch 0 yet.
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LTESimpleSwitch.OneSwitch os = mSwitch.getSwitch(0);
                if (null != os) {
                    if (os.isStatus()) {
                        showCloseAllSwitch(1);
                    } else {
                        showOpenAllSwitch(1);
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != navigationListener) {
                    navigationListener.popThisFragment(lteSimpleSwitchFragment.this);
                }
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the configuration screen for this device at switch index 0.
                navigationListener.pushFragment(SwitchConfigurationFragment.newInstance(eid,0));
            }
        });
    }

    /**
     * Builds the list from items at show time, so it picks up the memory-mode label that
     * updateView last wrote into items[1].
     */
    private void showSetView() {
        mListLongClickDialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_expandable_list_item_1, items));
        listView.setOnItemClickListener(new ShowListViewItemOnClick());
        mListLongClickDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mListLongClickDialog.show();
    }
    private BottomSheetDialog mListLongClickDialog;
    /**
     * Menu labels shown by showSetView. Index 1 is rewritten by updateView to match the current
     * memory mode.
     */
    private String[] items = {"设置点动","断电记忆"};
    private class ShowListViewItemOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The sheet is dismissed before the chosen action runs, so the action's own dialog is
            // not stacked on it.
            if (null != mListLongClickDialog) {
                mListLongClickDialog.dismiss();
            }
            switch (position) {
                case 0: //设置点动
                {
                    showThrobSwitchPopup(1);
                    break;
                }
                case 1: //断电记忆模式

                {
                    showChangeMemoryMode();
                    break;
                }

            }
        }
    }
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fullScreen(true)
                .init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        commandListener = null;
        navigationListener = null;
    }
    @BindView(R.id.linearLayout)
     LinearLayout linearLayout;
    @Override
    public void deviceDataUpdate(String content) {
        if (null != textDialog) {
            textDialog.closeDialog();
        }
        updateView();
    }
    @BindView(R.id.circleButton)
    CircleButton circleButton;
    /**
     * Copies switch 0's status and its setting texts into the views. With no switch 0 the views
     * are left unchanged.
     */
    private void updateView() {

        LTESimpleSwitch.OneSwitch os = mSwitch.getSwitch(0);
        if (null != os) {
            setLocalStatus(os.isStatus());
            tvSwitchKeep.setText(os.getSwitchKeepStr());
            tvSwitchMode.setText(os.getSwitchModeStr());
            tvShortTutelar.setText(os.getShortTutelarStr());
            // Example: with a switch-keep value of 1 the menu offers the off label, and with 0 it
            // offers the on label.
            items[1] = (os.getSwitchKeep() != 0) ? "关闭断电记忆" : "开启断电记忆";
        }
    }
    private void setLocalStatus(boolean isOn) {
        // The two background colours mark on and off.
        if (isOn) {
            linearLayout.setBackgroundColor(Color.parseColor("#FF2C9BEA"));
        } else {
            linearLayout.setBackgroundColor(Color.parseColor("#f3898787"));

        }
    }
    @BindView(R.id.setButton)
    SteButton setButton;
    @BindView(R.id.textView_power)
    TextView tvSwitchKeep;
    @BindView(R.id.textTimeShow)
    TextView tvSwitchMode;
    @BindView(R.id.textView3)
    TextView tvShortTutelar;
    /**
     * 开启全部开关
     */
    private void showOpenAllSwitch(int count) {
        // The dialog stays open until sendJson fails or deviceDataUpdate arrives.
        textDialog.createLoadingDialog(getContext(), "开启中...").show();
        openSwitch(count);
    }
    /**
     * 关闭全部开关
     */
    private void showCloseAllSwitch(int count) {
        textDialog.createLoadingDialog(getContext(), "关闭中...").show();
        closeSwitch(count);
    }
    /**
     * 改变断电记忆模式
     */
    private void showChangeMemoryMode() {
        textDialog.createLoadingDialog(getContext(), "模式修改中...").show();
        changeMemoryMode();
    }
    /**
     * 打开指定数目开关
     */
    private void openSwitch(int count) {
        try {
            JSONArray array = new JSONArray();
            // Example: openSwitch(1) sends "[6,1,1]", and closeSwitch(1) differs only in slot 2,
            // sending "[6,1,0]".
            array.put(0, 6);
            array.put(1, count);
            array.put(2, 1);
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 关闭指定个数开关
     */
    private void closeSwitch(int count) {
        try {
            JSONArray array = new JSONArray();
            array.put(0, 6);
            array.put(1, count);
            array.put(2, 0);
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更改断电记忆模式
     */
    private void changeMemoryMode() {
        try {
            LTESimpleSwitch.OneSwitch os = mSwitch.getSwitch(0);
            if (null == os) {
                return;
            }
            // Slot 3 is 0 when switch keep is nonzero, else 1. Slots 4–6 resend the current
            // status, mode and flash time.
            JSONArray array = new JSONArray();
            // Example: with switch keep 1, status 1, mode 0, flash time 2 and a type code of 3,
            // the array is "[5,3,1,0,1,0,2]".
            array.put(0, 5);
            array.put(1, DeviceType.valueOf(mSwitch.type));
            array.put(2, 1);
            if (os.getSwitchKeep() != 0) {
                array.put(3, 0);
            } else {
                array.put(3, 1);
            }
            array.put(4, os.getSwitchStatus());
            array.put(5, os.getSwitchMode());
            array.put(6, os.getFlashTime());
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Without a network connection the loading dialog is closed here and a prompt is shown, so no
     * command is sent.
     */
    private void sendJson(JSONArray array) throws JSONException {
        if (!Util.isNetworkAvailable(getContext())) {
            textDialog.closeDialog();
            showNoInternetDialog();
            return;
        }
        sendFacilityCommand(eid, mSwitch.getType(), array.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                // Success only means the command left the app; the dialog stays open, now waiting
                // for the device's reply through deviceDataUpdate.
                textDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                // On a send failure the dialog is closed at once, because no device reply will
                // follow.
                textDialog.closeDialog();
                showToast("命令发送失败");
            }
        });
    }
    protected void showNoInternetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_prompt_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setText("   "+getString(R.string.prompt_no_intnet_title));
        dialog.contentView(view)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        dialog.show();
    }
    /**
     * Every command goes through the host's sendCommandSim path.
     */
    private void sendFacilityCommand(String eid, DeviceType type, String command, IMQTTPushCallback callback) {
        if (null != commandListener) {
            commandListener.sendCommandSim(eid, type, command, callback);
        }
    }
    /**
     * 显示点动弹窗
     */
    private void showThrobSwitchPopup(final int index) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_input_twobutton, null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint("请输入点动延时时间 默认2秒");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button button = (Button) view.findViewById(R.id.button1);
        Button button1 = (Button) view.findViewById(R.id.button2);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button1.setText("确定");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    String text = editText.getText().toString();
                    // An empty field skips the check, matching the hinted default.
                    if (text.length() >= 1) {
                        // Digit-only input can still overflow int, for example "99999999999",
                        // which lands in the catch and shows the toast.
                        Integer.parseInt(text);
                    }
                } catch (NumberFormatException e) {
                    showToast("输入数据不合法，请输入纯数字文本");
                }
            }
        });
        dialog.contentView(view)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        dialog.show();
    }
}
