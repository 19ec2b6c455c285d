/*
 * Shows and edits the settings of one channel of a multi-channel switch device in a two-row list:
 * the power-off memory setting and the action mode, both read live from the device object found by
 * eid. The arguments carry the eid and a zero-based channel index. initData resolves the device,
 * initView sets the title and creates the loading dialog, and setListener wires up the list. A row
 * tap builds a seven-element JSON array that toggles one setting and copies the others, then sends
 * it through the host activity's command listener. The loading dialog waits until the host calls
 * deviceDataUpdate, which closes it and redraws the list from the device's new state.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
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
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.model.LTESimpleSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class SwitchConfigurationFragment extends BaseFragment implements IDeviceMqttDataObserver,
                                                                           View.OnClickListener {

    /**
     * Set from the host in onAttach and cleared in onDetach; while it is null, commands are
     * dropped without notice.
     */
    private IDeviceSendCommandListener commandListener;
    private IFragmentNavigationListener navigationListener;
    /**
     * Looked up by eid in initData. Its switch at index is read again on each tap and each row
     * draw, so the list shows the latest state the device object holds.
     */
    private LTESimpleSwitch dev;
    /**
     * Row order matters: position 0 is the power-off memory row and position 1 is the action mode
     * row, both in onListItemClick and in ListAdapter.getView.
     */
    private static final String[] items = new String[]{"断电记忆", "动作模式"};
    private static final String ARG_PARAM1 = "param_eid";
    private static final String ARG_PARAM2 = "param_index";
    private TextChangeDialog textDialog;
    private String eid;
    /**
     * Zero-based channel; the title and the command array both use index + 1, so index 0 is shown
     * and sent as channel 1.
     */
    private int index;
    private ListAdapter adapter;

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.button)
    Button btSave;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Stores the device eid and zero-based channel index in the arguments bundle, where initData
     * reads them back.
     */
    public static SwitchConfigurationFragment newInstance(String param1, int param2) {
        SwitchConfigurationFragment fragment = new SwitchConfigurationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SwitchConfigurationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two listeners are taken separately, so a host may supply either one;
        // WiredMultipleSwitchActivity implements both.
        if (context instanceof IDeviceSendCommandListener) {
            commandListener = (IDeviceSendCommandListener) context;
        }
        if (context instanceof IFragmentNavigationListener) {
            navigationListener = (IFragmentNavigationListener) context;
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
            index = getArguments().getInt(ARG_PARAM2);
            dev = (LTESimpleSwitch) FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ivBack.setImageResource(R.drawable.tool_bar_back);
        if (dev != null) {
            // For example, index 2 gives a title naming channel 3.
            tvTitle.setText(String.format("第%d路开关设置", index + 1));
        }
        // Created once and reused by every command, so changeText and closeDialog act on whichever
        // dialog createLoadingDialog opened last.
        textDialog = new TextChangeDialog();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        // The adapter is created here, and deviceDataUpdate relies on it existing when it calls
        // notifyDataSetChanged.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    /**
     * Position 0 flips the power-off memory flag straight away. Position 1 flips the action mode,
     * asking for a delay only when the current mode is nonzero, because the mode then sent is 0. A
     * null channel makes the tap do nothing.
     */
    protected void onListItemClick(int position) {
        LTESimpleSwitch.OneSwitch os = dev.getSwitch(index);
        if(os == null)
            return;
        switch (position) {
            case 0:
                showChangeMemoryMode();// 断电记忆模式修改
                break;
            case 1:
                // Mode 0 leads to a command with mode 1 and delay 0; any other mode leads to the
                // delay prompt and a command with mode 0.
                if (os.getSwitchMode() == 0) {
                    showChangeSwitchMode(false, 0);// 动作模式修改
                } else {
                    showThrobSwitchPopup();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host references stops a detached fragment from calling into the activity;
        // sendFacilityCommand and onClick both test these for null.
        commandListener = null;
        navigationListener = null;
    }

    /**
     * Reads a delay from a number-only field. Blank input keeps the default of 2, and text that
     * Integer.parseInt rejects shows a toast and sends nothing.
     */
    private void showThrobSwitchPopup(){
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_title_input_twobutton, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.editText);
        editText.setHint("请输入点动延时时间 默认2秒");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btDismiss = (Button) contentView.findViewById(R.id.button1);
        Button btConfirm = (Button) contentView.findViewById(R.id.button2);
        btDismiss.setText("取消");
        btDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setText("确定");
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before parsing, so retrying after an invalid entry needs a new
                // tap on the row.
                dialog.dismiss();
                int time = 2;
                try {
                    String str = editText.getText().toString();
                    if (str.length() >= 1) {
                        // For example, "5" gives 5, and "1500" parses and is later capped to 999
                        // in changeSwitchMode; "99999999999" overflows int and lands in the catch.
                        time = Integer.parseInt(str);
                    }
                    showChangeSwitchMode(true, time);// 动作模式修改
                } catch (NumberFormatException e) {
                    showToast("输入数据不合法，请输入纯数字文本");
                }
            }
        });
        dialog.contentView(contentView)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        dialog.show();
    }

    private void showChangeMemoryMode() {
        // The loading dialog stays up until deviceDataUpdate, missing network or a failed publish closes it.
        textDialog.createLoadingDialog(getContext(), "断电记忆修改中...").show();
        changeMemoryMode();
    }

    /**
     * Array layout: [0] the constant 0x05, [1] the device type from dev.type, [2] the one-based
     * channel, [3] the memory flag, [4] the switch status, [5] the mode, [6] the flash time. Only
     * [3] changes: a keep of 0 becomes 1 and any other value becomes 0. For example, index 0 with
     * keep 0 sends 1 at [2] and 1 at [3].
     */
    private void changeMemoryMode() {
        try {
            LTESimpleSwitch.OneSwitch os = dev.getSwitch(index);
            if(os == null)
                return;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 0x05);
            jsonArray.put(1, DeviceType.valueOf(dev.type));
            jsonArray.put(2, index + 1);
            if (os.getSwitchKeep() == 0) {
                jsonArray.put(3, 1); //【3】断电记忆模式待修改
            } else {
                jsonArray.put(3, 0); //【3】断电记忆模式待修改
            }
            jsonArray.put(4, os.getSwitchStatus());
            jsonArray.put(5, os.getSwitchMode());
            jsonArray.put(6, os.getFlashTime());
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the loading text for the target mode, then sends; throbMode true means the device is
     * set to mode 0.
     */
    private void showChangeSwitchMode(boolean throbMode, int time) {
        if(throbMode) {
            textDialog.createLoadingDialog(getContext(), "点动模式修改中...").show();
        } else {
            textDialog.createLoadingDialog(getContext(), "自锁模式修改中...").show();
        }
        changeSwitchMode(throbMode, time);
    }

    /**
     * Uses the same seven-slot layout as changeMemoryMode, but [3] and [4] are copied and only [5]
     * and [6] are set. Time is capped at 999, so 1500 sends 999 and 2 sends 2; the self-lock path
     * passes 0.
     */
    private void changeSwitchMode(boolean throbMode, int time) {
        try {
            LTESimpleSwitch.OneSwitch os = dev.getSwitch(index);
            if(os == null)
                return;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 0x05);
            jsonArray.put(1, DeviceType.valueOf(dev.type));
            jsonArray.put(2, index + 1);
            jsonArray.put(3, os.getSwitchKeep());//【3】 断电记忆模式
            jsonArray.put(4, os.getSwitchStatus());
            if(throbMode) {
                jsonArray.put(5, 0); //【5】点动
            } else {
                jsonArray.put(5, 1); //【5】自锁
            }
            jsonArray.put(6, time <= 999 ? time : 999);
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through the host's observer list. Any message, not only a reply to the last command,
     * closes the dialog and redraws both rows from the device object.
     */
    @Override
    public void deviceDataUpdate(String dataJson) {
        if (textDialog != null) {
            textDialog.closeDialog();
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // setListener registers only the back icon with this listener.
        switch (v.getId()) {
            // popThisFragment also removes this fragment from the host's data observers before
            // popping it.
            case R.id.ivLiftBtn:
                if (navigationListener != null) {
                    navigationListener.popThisFragment(this);
                }
                break;
        }
    }

    private void sendFacilityCommand(String eid, DeviceType type, String command, IMQTTPushCallback callback) {
        if (commandListener != null) {
            commandListener.sendCommandSim(eid, type, command, callback);
        }
    }

    /**
     * Checks connectivity first, and sends nothing when offline. Online, the array's text form
     * goes through the host's sendCommandSim, and onSuccess only swaps the dialog text to a wait
     * for the device's reply.
     */
    private void sendJson(JSONArray ja) throws JSONException {
        if (!Util.isNetworkAvailable(getContext())) {
            textDialog.closeDialog();
            showNoInternetDialog();
            return;
        }
        sendFacilityCommand(eid, dev.getType(), ja.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                textDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                textDialog.closeDialog();
                showToast("命令发送失败");
            }
        });
    }

    protected void showNoInternetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.bottom_prompt_layout, null);
        TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
        textView1.setText("   " + getString(R.string.prompt_no_intnet_title));
        dialog.contentView(contentView)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_time_task_list_view;
    }

    /**
     * Always has two rows. getView reads the channel on every call, so notifyDataSetChanged shows
     * whatever values the device object now holds.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses a recycled row and its Holder, so findViewById runs only once per row view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.textView1.setText((String) getItem(position));
            // The row values come from getSwitchKeepStr and getSwitchModeStr on the current
            // channel, so they reflect the last data applied to dev.
            LTESimpleSwitch.OneSwitch os = dev.getSwitch(index);
            switch (position) {
                case 0:
                    holder.textView2.setText(os.getSwitchKeepStr());
                    break;
                case 1:
                    holder.textView2.setText(os.getSwitchModeStr());
                    break;
            }
            return convertView;
        }
    }

    private static class Holder {
        TextView textView1, textView2;
    }
}
