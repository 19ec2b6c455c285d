/*
 * Shows each channel of one multi-channel switch device as a list row, and turns taps, slides and
 * dialog choices into JSON-array commands for that device. The device model is looked up by the
 * eid argument in initData, and the list adapter reads it live, so every refresh redraws from the
 * model's current channel states. Each control command first opens the shared loading dialog, then
 * goes through sendJson, which checks the network and hands the text to the host's
 * IDeviceSendCommandListener; the send callback retitles or closes that dialog. deviceDataUpdate
 * closes the dialog and redraws the list. In open and close commands, channel 0 addresses all
 * channels and 1 to N a single one.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * LTE多路开关列表列表显示<br>
 */
public class lteMultipleSwitchListFragment extends BaseFragment
        implements View.OnClickListener, IDeviceMqttDataObserver {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.ivLiftBtn)
    ImageView back;
    /**
     * allOpen and allClose send open or close to every channel at once, using channel index 0 in
     * onClick.
     */
    @BindView(R.id.imageView1)
    ImageView allOpen;
    @BindView(R.id.imageView2)
    ImageView allClose;
    @BindView(R.id.imageView3)
    ImageView allThrob;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Hidden in initView.
     */
    @BindView(R.id.flashLayout)
    LinearLayout flashLayout;

    /**
     * Key under which newInstance stores the eid and initData reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Identifies the device both for the FacilityManger lookup and for every command sent from
     * this screen.
     */
    private String eid;


    private ListViewAdapter adapter;
    /**
     * Model shared through FacilityManger; the adapter reads the channel count and states straight
     * from it. It stays null when the fragment has no arguments.
     */
    private LTESimpleSwitch mSwitch;
    /**
     * Both listeners are the host activity. onAttach sets each one only when the activity
     * implements that interface, and onDetach clears them, so commands sent after detach are
     * dropped in sendFacilityCommand.
     */
    private IDeviceSendCommandListener commandListener;
    private IFragmentNavigationListener navigationListener;

    /**
     * One loading dialog is reused by every command. It opens before sending, is retitled when the
     * send succeeds, and closes on send failure, when offline, or on a device update.
     */
    private TextChangeDialog textDialog;
    /**
     * Kept in a field so the menu-item handler can dismiss the long-press menu.
     */
    private BottomSheetDialog mListLongClickDialog;
    //长按事件选择项
    private static final String[] ITEMS = new String[]{"设置点动", "断电记忆"};

    public lteMultipleSwitchListFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_switchs_list_layout;
    }

    @Override
    public void initImmersionBar(){
        super.initImmersionBar();
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof IDeviceSendCommandListener)
            commandListener = (IDeviceSendCommandListener) context;
        if (context instanceof IFragmentNavigationListener)
            navigationListener = (IFragmentNavigationListener) context;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param eid参数.
     * @return A new instance of fragment lteMultipleSwitchListFragment.
     */
    public static lteMultipleSwitchListFragment newInstance(String param) {
        // The eid travels in the arguments Bundle, which Android keeps when it recreates the
        // fragment.
        lteMultipleSwitchListFragment fragment = new lteMultipleSwitchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 当界面返回显示，此时已无任何数据可显示，发送查询指令
         */
        if (mSwitch != null && mSwitch.getSwitchCount() == 0) {
            // Sends the query [0, typeCode, 0]. %d needs DeviceType.valueOf to return an integral
            // code. This runs only when a model exists but holds no channels, and it passes no
            // callback.
            String command = String.format("[0,%d,0]", DeviceType.valueOf(mSwitch.type));
            sendFacilityCommand(eid, mSwitch.type, command, null);
        }
    }

    @Override
    protected void initData() {
        // Without arguments, eid and mSwitch stay null, and initView would then throw on
        // mSwitch.getAlias().
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
            // The cast assumes the facility registered under this eid is an LTESimpleSwitch; any
            // other type throws ClassCastException.
            this.mSwitch = (LTESimpleSwitch) FacilityManger.getInstance().getFacility(eid);

        }
    }

    @Override
    protected void initView(View view) {

        flashLayout.setVisibility(View.GONE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        this.adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        title.setText(mSwitch.getAlias());
        back.setImageResource(R.drawable.tool_bar_back);
        // The show* methods call textDialog without a null check, so they depend on this line
        // having run.
        textDialog = new TextChangeDialog();

    }

    @Override
    protected void setListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                showListViewItemLangClick(position);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LTESimpleSwitch.OneSwitch switchStatus = (LTESimpleSwitch.OneSwitch) adapter.getItem(position);
                // Toggles the channel: a nonzero status sends close, otherwise open. Positions are
                // 0-based and channel numbers start at 1, so the row at position 2 targets channel
                // 3.
                if (switchStatus.getSwitchStatus() != 0) {
                    showCloseAllSwitch(position + 1);
                } else {
                    showOpenAllSwitch(position + 1);
                }
            }
        });
        back.setOnClickListener(this);
        allOpen.setOnClickListener(this);
        allClose.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        commandListener = null;
        navigationListener = null;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回上一页
            case R.id.ivLiftBtn:
                if (navigationListener != null) {
                    navigationListener.popThisFragment(this);
                }
                break;
            case R.id.imageView1:
                // Index 0 means all channels, so the toolbar open-all sends [6,0,1].
                showOpenAllSwitch(0);
                break;
            case R.id.imageView2:
                showCloseAllSwitch(0);
                break;
        }
    }

    @Override
    public void deviceDataUpdate(String data) {
        // Closes any loading dialog left open by a command. The data string itself is not read
        // here.
        if (textDialog != null) {
            textDialog.closeDialog();
        }
        // The adapter re-reads mSwitch, so rows show whatever state the model holds now.
        adapter.notifyDataSetChanged();
    }

    /**
     * 长按列表弹出窗口
     **/
    private void showListViewItemLangClick(int switch_index) {
        // A new menu is built on every long press; the field lets ShowListViewItemOnClick dismiss
        // it.
        mListLongClickDialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        ListView menu = (ListView) view.findViewById(R.id.listView);
        // Menu positions follow ITEMS: 0 is jog setting, 1 is power-off memory.
        menu.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_expandable_list_item_1, ITEMS));
        menu.setOnItemClickListener(new ShowListViewItemOnClick(switch_index));
        mListLongClickDialog
                .contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);

        mListLongClickDialog.show();
    }

    /**
     * Carries the long-pressed row's 0-based position into the menu handler.
     */
    private class ShowListViewItemOnClick implements AdapterView.OnItemClickListener {
        int index;

        ShowListViewItemOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListLongClickDialog != null) {
                mListLongClickDialog.dismiss();
            }
            switch (position) {
                case 0:
                    showThrobSwitchPopup(index);
                    break;
                case 1: {
                    LTESimpleSwitch.OneSwitch ochild_switch = (LTESimpleSwitch.OneSwitch) adapter.getItem(index);
                    // A nonzero getSwitchKeep is read as memory currently on, and it preselects
                    // the slide switch in the mode popup.
                    showChangeModePopup(index, ochild_switch.getSwitchKeep() != 0);
                }
                break;
            }
        }
    }

    /**
     * 状态切换提示框<br>
     *
     * @param switch_index 0-控制全部开关响应，1-N 控制具体某路开关
     */
    private void showOpenAllSwitch(int switch_index) {
        // The dialog opens before the command is sent, so sendJson's offline path and callbacks
        // have a dialog to close or retitle.
        textDialog.createLoadingDialog(getContext(), "开启中...").show();
        openSwitch(switch_index);
    }

    /**
     * 状态切换提示框<br>
     *
     * @param switch_index 0-控制全部开关响应，1-N 控制具体某路开关
     */
    private void showCloseAllSwitch(int switch_index) {
        textDialog.createLoadingDialog(getContext(), "关闭中...").show();
        closeSwitch(switch_index);
    }

    /**
     * 改变记忆模式<br>
     *
     * @param switch_index 开关在列表中的位置
     * @param isMemory     记忆模式状态
     */
    private void showChangeMemoryMode(int switch_index, boolean isMemory) {
        textDialog.createLoadingDialog(getContext(), "模式修改中...").show();
        changeMemoryMode(switch_index, isMemory);
    }

    /**
     * 开启开关操作<br>
     *
     * @param switch_index 0-控制全部开关响应，1-N 控制具体某路开关
     */
    private void openSwitch(int switch_index) {
        // Builds [6, channel, 1]. The catch is there because JSONArray.put(int, int) declares
        // JSONException.
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 6);
            jsonArray.put(1, switch_index);  //开关
            jsonArray.put(2, 1);  //状态
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭开关操作<br>
     *
     * @param switch_index 0-控制全部开关响应，1-N 控制具体某路开关
     */
    private void closeSwitch(int switch_index) {
        // Builds [6, channel, 0]. Sliding off the row at position 1 sends [6,2,0].
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, 6);
            jsonArray.put(1, switch_index);
            jsonArray.put(2, 0);
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改断电记忆模式<br>
     *
     * @param switch_index 开关在列表中的位置，发送时加1
     * @param isMemory     记忆模式 true-开启，false-关闭
     */
    private void changeMemoryMode(int switch_index, boolean isMemory) {
        try {
            // getSwitch takes the 0-based position. If it returns null, the method returns without
            // sending anything.
            LTESimpleSwitch.OneSwitch ochild_switch = mSwitch.getSwitch(switch_index);
            if (ochild_switch == null) {
                return;
            }
            JSONArray jsonArray = new JSONArray();
            // Layout is [5, typeCode, position+1, memory flag, current status, mode, flash time],
            // so only the memory flag differs from the channel's present settings. For example,
            // position 0 with memory on gives [5, code, 1, 1, status, mode, time].
            jsonArray.put(0, 5);
            jsonArray.put(1, DeviceType.valueOf(mSwitch.type));  //设备类型
            jsonArray.put(2, switch_index + 1);  //开关
            if (isMemory) {
                jsonArray.put(3, 1);
            } else {
                jsonArray.put(3, 0);  //记忆模式
            }
            jsonArray.put(4, ochild_switch.getSwitchStatus());  //状态
            jsonArray.put(5, ochild_switch.getSwitchMode());  //模式
            jsonArray.put(6, ochild_switch.getFlashTime());  //点动时间
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对指令发送处理<br>
     * <p>
     * 还提供了当前状态的相关处理。
     */
    private void sendJson(JSONArray jsonObject) throws JSONException {
        /**
         * 屏蔽离线状态
         */
        if (!Util.isNetworkAvailable(getContext())) {
            // When offline, this closes the dialog the caller opened and shows the no-network
            // prompt instead of sending.
            textDialog.closeDialog();
            showNoInternetDialog();
            return;
        }

        // onSuccess only means the command was handed off. The dialog then waits for the device,
        // and deviceDataUpdate closes it.
        sendFacilityCommand(eid, mSwitch.getType(), jsonObject.toString(), new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                /**
                 * 提示对话框修改为等待设备状态
                 */
                textDialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                /**
                 * 命令发送失败，提示用户
                 */
                textDialog.closeDialog();
                showToast("命令发送失败");
            }
        });
    }

    protected void showNoInternetDialog() {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bottom_prompt_layout, null);
        TextView viewById = (TextView) inflate.findViewById(R.id.textView1);
        // The leading spaces indent the prompt text inside the bottom sheet.
        viewById.setText("   " + getString(R.string.prompt_no_intnet_title));

        bottomSheetDialog
                .contentView(inflate)
                .inDuration(400)
                .outDuration(400)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true);

        bottomSheetDialog.show();

    }

    private void sendFacilityCommand(String eid, DeviceType type, String json, final IMQTTPushCallback listener) {
        // If no host listener is attached, nothing is sent and neither callback method ever runs.
        if (commandListener != null)
            commandListener.sendCommandSim(eid, type, json, listener);
    }

    /**
     * 关于设置点动弹出提示框<br>
     * <p>
     * 只校验输入是否为数字。
     *
     * @param switch_index 开关在列表中的位置
     */
    private void showThrobSwitchPopup(final int switch_index) {

        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_input_twobutton, null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint("请输入点动延时时间 默认2秒");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button button1 = (Button) view.findViewById(R.id.button1);
        Button button2 = (Button) view.findViewById(R.id.button2);
        button1.setText("取消");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button2.setText("确定");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation, so it closes even when the input is
                // bad.
                dialog.dismiss();
                try {
                    String time = editText.getText().toString();
                    // Empty input skips parsing and shows no warning. Non-numeric text, or a
                    // number outside int range, throws NumberFormatException and shows the toast.
                    if (time.length() >= 1) {
                        Integer.parseInt(time);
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

    /**
     * 断电记忆模式选择窗口<br>
     * <p>
     *
     * @param switch_index 开关在列表中的位置
     * @param isMemory     开关当前记忆模式状态
     */
    private void showChangeModePopup(final int switch_index, boolean isMemory) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch_title, null);
        TextView button1 = (TextView) contentView.findViewById(R.id.tx_cancel);
        TextView button2 = (TextView) contentView.findViewById(R.id.tx_finish);
        final TextView mode_text = (TextView) contentView.findViewById(R.id.tx_title);
        final SlideSwitch slideSwitch = (SlideSwitch) contentView.findViewById(R.id.slideSwitch);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
        /**
         * 临时保存开关当前状态
         */
        final boolean[] isState = {isMemory};
        slideSwitch.setState(isState[0]);
        if (isMemory) {
            mode_text.setText("当前：记忆开");
        } else {
            mode_text.setText("当前：记忆关");
        }
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                mode_text.setText("当前：记忆开");
                isState[0] = true;
            }

            @Override
            public void close() {
                mode_text.setText("当前：记忆关");
                isState[0] = false;
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With the checkbox ticked, position 0 is passed instead of the chosen row.
                // changeMemoryMode then sends channel 1, together with channel 1's current status,
                // mode and flash time.
                if (checkBox.isChecked()) {
                    showChangeMemoryMode(0, isState[0]);
                } else {
                    showChangeMemoryMode(switch_index, isState[0]);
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


    /**
     * 适配器类实现<br>
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read from the model on every call, so a model that holds no channels
            // shows an empty list.
            return mSwitch.getSwitchCount();
        }

        @Override
        public Object getItem(int position) {
            return mSwitch.getSwitch(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            Holder holder;

            // Each row view is inflated and its children looked up only once. Recycled views get
            // their Holder back from the view tag.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.socket_layout, null);
                holder = new Holder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageViewPower);
                holder.textView1 = (TextView) view.findViewById(R.id.textView);
                holder.textView2 = (TextView) view.findViewById(R.id.textView2);
                holder.textView4 = (TextView) view.findViewById(R.id.textView4);
                holder.textView5 = (TextView) view.findViewById(R.id.textView5);
                holder.switchButton = (SlideSwitch) view.findViewById(R.id.switchButton);
                // These visibility settings are applied only at inflation, because recycled rows
                // keep them.
                holder.switchButton.setVisibility(View.VISIBLE);
                holder.imageView2 = (ImageView) view.findViewById(R.id.ivButton);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3 = (ImageView) view.findViewById(R.id.ivStatus);
                holder.imageView3.setVisibility(View.VISIBLE);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            LTESimpleSwitch.OneSwitch sw = (LTESimpleSwitch.OneSwitch) getItem(position);
            holder.switchButton.setState(sw.isStatus());
            // A fresh listener is set on every bind, so a recycled row acts on its current
            // position rather than the one it first showed.
            holder.switchButton.setSlideListener(new SwitchButtonSlideListener(position));

            // The power icon follows isStatus, the same flag that sets the slide switch state.
            if (sw.isStatus()) {
                holder.imageView.setImageResource(R.drawable.power_socket_open);
            } else {
                holder.imageView.setImageResource(R.drawable.power_socket_close);
            }
            // Labels are 1-based, to match the channel numbers sent in commands.
            holder.textView1.setText((position + 1) + " 路开关");
            holder.textView2.setText(sw.getSwitchKeepStr());
            holder.textView4.setText(sw.getSwitchModeStr());
            holder.textView5.setText(sw.getShortTutelarStr());
            return view;
        }

    }

    /**
     * 内部类列表View适配器<br>
     */
    private static class Holder {
        /**
         * Caches one row's child views, so getView avoids repeated findViewById calls.
         */
        SlideSwitch switchButton;
        ImageView imageView;
        ImageView imageView2;
        ImageView imageView3;
        TextView textView1;
        TextView textView2;
        TextView textView4;
        TextView textView5;
    }

    /**
     * 按键外部关联监听器类<br>
     */
    private class OnItemButtonClick implements View.OnClickListener {
        /**
         * isOpen is the channel's state when the listener was built. A click sends the opposite
         * state to channel index+1.
         */
        private int index;
        private boolean isOpen;

        OnItemButtonClick(int index, boolean isOpen) {
            this.index = index;
            this.isOpen = isOpen;
        }

        @Override
        public void onClick(View v) {
            if (isOpen) {
                showCloseAllSwitch(index + 1);
            } else {
                showOpenAllSwitch(index + 1);
            }
        }
    }

    /**
     * 切换按钮滑块的监听器<br>
     */
    private class SwitchButtonSlideListener implements SlideSwitch.SlideListener {
        /**
         * 0-based list position. Sliding open or closed sends that action to channel position+1.
         */
        private int position;

        SwitchButtonSlideListener(int pos) {
            position = pos;
        }

        @Override
        public void open() {
            showOpenAllSwitch(position + 1);
        }

        @Override
        public void close() {
            showCloseAllSwitch(position + 1);
        }
    }

}
