/*
 * Shows each relay of one multi-way switch device as a list row and turns taps, long-press menus
 * and header buttons into JSON array commands for that device. initData looks up the device model
 * by the id passed to newInstance, and the list adapter reads switch count, names and states from
 * that model each time it draws. Every command first shows the shared loading dialog. sendJson
 * then passes the command to the hosting activity through IDeviceSendCommandListener. The dialog
 * is closed when the push fails, when there is no network, or when deviceDataUpdate reports new
 * device data, which also redraws the list.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired.OneSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers as IDeviceMqttDataObserver so deviceDataUpdate can close the pending loading dialog
 * and refresh the rows when device data arrives.
 */
public class wmSwitchListFragment extends BaseFragment implements View.OnClickListener, IDeviceMqttDataObserver {
    private static final String ARG_PARAM1 = "param1";
    
    /**
     * The order matters: ShowListViewItemOnClick switches on the tapped position 0 to 3, which
     * maps to these four labels in this order.
     */
    private static final String ITEMS[] = {"设置点动", "断电记忆", "定时任务", "设置别名"};

    /**
     * Device id taken from the fragment arguments; used to look up mSwitch and as the target of
     * every command.
     */
    private String eid;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tvTitle)
    TextView title;
    @BindView(R.id.ivLiftBtn)
    ImageView back;

    @BindView(R.id.imageView1)
    ImageView allOpen;

    @BindView(R.id.imageView2)
    ImageView allClose;

    @BindView(R.id.imageView3)
    ImageView allThrob;
    @BindView(R.id.toolbar)
    Toolbar  toolbar;


    /**
     * Device model shared with FacilityManger; the adapter reads it live, so changes made
     * elsewhere show up after notifyDataSetChanged.
     */
    private MultipleSwitchWired mSwitch;

    /**
     * One loading dialog reused by every command; each show* helper replaces its content, and
     * sendJson or deviceDataUpdate closes it.
     */
    private TextChangeDialog   textDialog;
    private IFragmentNavigationListener     navigationListener;
    private ListViewAdapter                 adapter;
    private BottomSheetDialog               mListLongClickDialog;
    private IDeviceSendCommandListener      commandListener;


    public wmSwitchListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are optional; if the activity implements neither, commands and navigation
        // are silently dropped.
        if (context instanceof IDeviceSendCommandListener) {
            commandListener = (IDeviceSendCommandListener) context;
        }
        if (context instanceof IFragmentNavigationListener) {
            navigationListener = (IFragmentNavigationListener) context;
        }
    }

    /**
     * The argument is the device id that initData later resolves through FacilityManger.
     */
    public static wmSwitchListFragment newInstance(String param1) {
        wmSwitchListFragment fragment = new wmSwitchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    public void onResume() {
        super.onResume();
        // When the model has no switches yet, this sends action code 0 for all switches without a
        // callback, so no loading dialog is involved.
        if (mSwitch != null) {
            if (mSwitch.getSwitchCount() == 0) {
                // Formats the same [0, type code, action] shape as the all-switch commands built
                // below.
                String command = String.format("[0,%d,0]", DeviceType.valueOf(mSwitch.type));
                sendFacilityCommand(eid, mSwitch.type, command, null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_switchs_list_layout;
    }

    @Override
    protected void initData() {
        // Without arguments, eid and mSwitch stay null and onResume sends nothing.
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM1);
            mSwitch = (MultipleSwitchWired)FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        //修改标题栏为App主色调
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        // Relies on initData having resolved mSwitch; the alias becomes the toolbar title.
        title.setText(mSwitch.getAlias());
        back.setImageResource(R.drawable.tool_bar_back);

        textDialog = new TextChangeDialog();
    }

    @Override
    protected void setListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showListViewItemLangClick(i);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are 0-based but the device numbers switches from 1, with 0 meaning all, so
                // row 2 sends switch 3; a tap flips the current state.
                OneSwitch item = (OneSwitch) adapter.getItem(position);
                if (item.isStatus())  //如果该开关已经开启
                    showCloseAllSwitch(position + 1);
                else
                    showOpenAllSwitch(position + 1);
            }
        });

        back.setOnClickListener(this);
        allOpen.setOnClickListener(this);
        allClose.setOnClickListener(this);
        allThrob.setOnClickListener(this);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary) .fullScreen(true).init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners makes sendFacilityCommand and navigation no-ops after the
        // activity goes away.
        commandListener = null;
        navigationListener = null;
    }

    @Override
    public void onClick(View v) {
        // The three header buttons pass 0, which the command builders treat as every switch at
        // once.
        switch (v.getId()) {
            case R.id.imageView1:
                showOpenAllSwitch(0);
                break;
            case R.id.imageView2:
                showCloseAllSwitch(0);
                break;
            case R.id.imageView3:
                showThrobSwitchPopup(0);
                break;
            case R.id.ivLiftBtn:
                if (navigationListener != null)
                    navigationListener.popThisFragment(this);
                break;
        }
    }

    /**
     * Called on new device data: ends any pending loading dialog and redraws the rows from the
     * updated model.
     */
    @Override
    public void deviceDataUpdate(String param) {
        if (textDialog != null)
            textDialog.closeDialog();
        adapter.notifyDataSetChanged();
    }


    /**
     *  弹出作用于每个开关的弹窗
     * @param i 列表位置
     */
    private void showListViewItemLangClick(int i) {
        // Kept in a field so ShowListViewItemOnClick can dismiss it after a menu choice.
        mListLongClickDialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_expandable_list_item_1, ITEMS);
        listView.setAdapter(arrayAdapter);
        // Captures the 0-based row that was long-pressed, so the chosen menu action applies to
        // that switch.
        listView.setOnItemClickListener(new ShowListViewItemOnClick(i));
        mListLongClickDialog.contentView(view).inDuration(200).outDuration(200).cancelable(true);
        mListLongClickDialog.show();
    }

    /**
     * Handles the long-press menu; index is the 0-based row, and it adds 1 wherever a device
     * switch number is needed.
     */
    private class ShowListViewItemOnClick implements AdapterView.OnItemClickListener {

        int     index;

        ShowListViewItemOnClick(int i) {
            index = i;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses the menu before opening the next dialog, so two bottom sheets never stack.
            if (mListLongClickDialog != null)
                mListLongClickDialog.dismiss();
            switch (position) {
                case 0:
                    showThrobSwitchPopup(index + 1);
                    break;
                case 1:
                    OneSwitch oneSwitch = (OneSwitch) adapter.getItem(index);
                    // Passes the current power-off memory flag so the mode dialog opens showing
                    // the present setting.
                    showChangeModePopup(index + 1, oneSwitch.isRecall());
                    break;
                case 2: {
                    // The timed-task screen is opened for the whole device id, not for the chosen
                    // switch.
                    wmTimeTaskListViewFragment fragment = wmTimeTaskListViewFragment.newInstance(eid);
                    if (navigationListener != null)
                        navigationListener.pushFragment(fragment);
                    break;
                }
                case 3:
                    showSwitchNameChangeDialog(index);
                    break;
            }
        }
    }

    /**
     *  弹窗输入新的开关名字
     * @param index         需要修改名字的开关序号
     */
    private void showSwitchNameChangeDialog(final int index) {
        // Unlike the command paths, this passes the 0-based index straight to changeSwitchName,
        // and no command is sent to the device.
        final OneSwitch item = (OneSwitch) adapter.getItem(index);
        final BottomSheetDialog     dialog = new BottomSheetDialog(getContext());
        View                        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_button_layout, null);
        final EditText              editText = (EditText) view.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The current name is shown as a hint, so leaving the field empty is not treated as
        // keeping it.
        editText.setHint(item.getName());
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Only a completely empty string is rejected; text made of spaces is accepted as a
                // name.
                if ("".equals(text)) {            // 如果文本没有输入数据
                    Toast.makeText(getContext(), "输入为空呦！", Toast.LENGTH_SHORT).show();
                } else {                          // 否则，修改开关名字
                    mSwitch.changeSwitchName(index, text);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        dialog.contentView(view).inDuration(200).outDuration(200).cancelable(true);
        dialog.show();
    }

    /**
     *  弹出对话框开启开关
     * @param formNumber       开关序号，0 表示全部开关
     */
    private void showOpenAllSwitch(int formNumber) {
        // The dialog is shown before the command so sendJson can change its text or close it,
        // whatever the outcome.
        textDialog.createLoadingDialog(getContext(), "开启中...").show();
        openSwitch(formNumber);
    }

    /**
     *  弹出对话框关闭开关
     * @param formNumber        开关序号，0 表示全部开关
     */
    private void showCloseAllSwitch(int formNumber) {
        textDialog.createLoadingDialog(getContext(), "关闭中...").show();
        closeSwitch(formNumber);
    }

    /**
     *  弹出对话框点动开关
     * @param formNumber        开关序号，0 表示全部开关
     * @param time_off          延时时间
     */
    private void showThrobAllSwitch(int formNumber, int time_off) {
        textDialog.createLoadingDialog(getContext(), "开关点动中...").show();
        throbSwitch(formNumber, time_off);
    }

    /**
     * Same pattern as the other show* helpers, for the power-off memory mode.
     */
    private void showChangeMemoryMode(int formNumber, boolean on) {
        textDialog.createLoadingDialog(getContext(), "模式修改中...").show();
        changeMemoryMode(formNumber, on);
    }

    /**
     *  开启开关
     * @param formNumber       开关序号
     */
    private void openSwitch(int formNumber) {
        // Builds [switch, 1] for one switch, e.g. [3,1], or [0, type code, 1] for all; action 1
        // means open.
        try {
            JSONArray array = new JSONArray();
            array.put(0, formNumber);

            if (formNumber == 0) {
                array.put(1, DeviceType.valueOf(mSwitch.getType()));
                array.put(2, 1);
            } else
                array.put(1, 1);
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  关闭开关
     * @param formNumber        开关序号
     */
    private void closeSwitch(int formNumber) {
        // Same layout as openSwitch with action 2: [3,2] for switch 3, [0, type code, 2] for all.
        try {
            JSONArray array = new JSONArray();
            array.put(0, formNumber);

            if (formNumber == 0) {
                array.put(1, DeviceType.valueOf(mSwitch.getType()));
                array.put(2, 2);
            } else
                array.put(1, 2);
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  点动开关
     * @param formNumber        开关序号
     * @param time_off          延时时间
     */
    private void throbSwitch(int formNumber, int time_off) {
        // Same layout with action 3, optionally followed by a delay element.
        try {
            JSONArray array = new JSONArray();
            array.put(0, formNumber);
            if (formNumber == 0) {
                array.put(1, DeviceType.valueOf(mSwitch.getType()));
                array.put(2, 3);
            } else
                array.put(1, 3);
            // A delay of 0 or below adds no element. Larger values are capped at 1000, so input
            // 1500 for switch 3 sends [3,3,1000].
            if (time_off > 0)
                array.put((time_off > 1000 ? 1000 : time_off));
            sendJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * offset points at the action slot: 1 for a single switch, 2 for all; action 8 turns memory on
     * and 9 turns it off, e.g. [0, type code, 8].
     */
    private void changeMemoryMode(int formNumber, boolean on) {
        try {
            JSONArray array = new JSONArray();
            array.put(0, formNumber);
            int offset = 1;
            if (formNumber == 0) {
                array.put(1, DeviceType.valueOf(mSwitch.getType()));
                offset += 1;
            }
            if (on)
                array.put(offset, 8);
            else
                array.put(offset, 9);

            sendJson(array);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     *  发送JSON数组，向服务器发送命令
     * @param array             JSON数组
     */
    private void sendJson(JSONArray array) throws JSONException {
        // Checks connectivity first; with no network, the dialog is closed here because no
        // callback will ever run.
        if (Util.isNetworkAvailable(getContext())) {
            // On a successful push, the dialog stays open with waiting text until deviceDataUpdate
            // closes it; on failure, it closes and a toast is shown.
            sendFacilityCommand(eid, mSwitch.getType(), array.toString(), new IMQTTPushCallback() {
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
        } else {
            textDialog.closeDialog();
            showNoInternetDialog();
        }
    }

    /**
     *  显示无网络弹窗
     */
    protected void showNoInternetDialog() {
        // Bottom sheet with a bounce-in and anticipate-out animation, showing the no-network
        // prompt text.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_prompt_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        textView.setText("   " + getString(R.string.prompt_no_intnet_title));
        dialog.contentView(view).inDuration(400).outDuration(400).inInterpolator(new BounceInterpolator()).outInterpolator(new AnticipateInterpolator()).cancelable(true);
        dialog.show();
    }

    /**
     * The single exit point for commands; does nothing while no activity listener is attached.
     */
    private void sendFacilityCommand(String eid, DeviceType type, String command, IMQTTPushCallback callback) {
        if (commandListener != null) {
            commandListener.sendCommand(eid, type, command, callback);
        }
    }

    // 列表适配器

    static private class Holder {
        ImageView power;
        TextView  nameText;
        TextView  recallText;
        TextView  extraText;
        SlideSwitch switchButton;
        ImageView   statusButton;
        ImageView   thunderButton;
    }

    /**
     * Has no list of its own: count and items come straight from mSwitch on every call.
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A count of 0 gives an empty list, the case onResume reacts to.
            return mSwitch.getSwitchCount();
        }

        @Override
        public Object getItem(int i) {
            return mSwitch.getOneSwitch(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Inflates and wires a row only once; recycled rows reuse the Holder stored in the
            // view tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.socket_layout, null);
                holder = new Holder();
                holder.power = (ImageView) view.findViewById(R.id.imageViewPower);
                holder.nameText = (TextView) view.findViewById(R.id.textView);
                holder.recallText = (TextView) view.findViewById(R.id.textView2);
                holder.extraText = (TextView) view.findViewById(R.id.textView4);
                holder.switchButton = (SlideSwitch) view.findViewById(R.id.switchButton);
                // The slide switch in the shared row layout is hidden; this screen uses the status
                // and thunder image buttons instead.
                holder.switchButton.setVisibility(View.GONE);

                holder.thunderButton = (ImageView) view.findViewById(R.id.ivButton);
                holder.thunderButton.setVisibility(View.VISIBLE);
                holder.thunderButton.setImageResource(R.drawable.thunder_folded);

                holder.statusButton = (ImageView) view.findViewById(R.id.ivStatus);
                holder.statusButton.setVisibility(View.VISIBLE);

                view.setTag(holder);
            } else
                holder = (Holder) view.getTag();

            // Cleared on every bind so a recycled row never shows text left from another row.
            holder.extraText.setText("");

            OneSwitch item = (OneSwitch) getItem(i);
            if (item.isStatus())
                holder.power.setImageResource(R.drawable.power_socket_open);
            else
                holder.power.setImageResource(R.drawable.power_socket_close);
            holder.nameText.setText(item.getName());
            holder.recallText.setText("断电记忆：" + item.getRecall());

            // Listeners are rebuilt on each bind because a recycled row may now stand for a
            // different position.
            holder.thunderButton.setOnClickListener(new OnItemThunderButtonClick(i));
            // The on/off state is captured at bind time; the next notifyDataSetChanged rebinds it
            // with fresh state.
            holder.statusButton.setOnClickListener(new OnItemButtonClick(i, item.isStatus()));
            if (item.isStatus())
                holder.statusButton.setImageResource(R.mipmap.light_bright);
            else
                holder.statusButton.setImageResource(R.mipmap.light_dark);
            return view;
        }
    }

    private class OnItemThunderButtonClick implements View.OnClickListener {
        private int index;

        OnItemThunderButtonClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The thunder button pulses the row's switch with a fixed delay value of 2, without
            // asking for input.
            showThrobAllSwitch(index + 1, 2);
        }
    }

    private class OnItemButtonClick implements View.OnClickListener {

        private int  index;
        private boolean isOpen;

        /**
         * status is the state at bind time and decides whether a tap sends close or open.
         */
        OnItemButtonClick(int index, boolean status) {
            this.index = index;
            isOpen = status;
        }

        @Override
        public void onClick(View view) {
            if (isOpen)
                showCloseAllSwitch(index + 1);
            else
                showOpenAllSwitch(index + 1);
        }
    }


    /**
     * Maps a slide switch's open and close events to commands for the 1-based switch number.
     */
    private class SwitchButtonSlideListener implements SlideSwitch.SlideListener {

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

    /**
     *  开关点动弹窗
     * @param index         开关序号
     */
    private void showThrobSwitchPopup(final int index) {

        //  1. 创建弹窗控件
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // index is already in device numbering here: 0 means all switches, and callers add 1 for a
        // single row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_input_twobutton, null);

        //  2. 输入框初始化
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint("请输入点动延时时间 默认2秒");
        // Number input allows digits only, but parseInt can still fail on values too large for an
        // int, which the catch handles.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        //  3. 左键监听器 : 【取消】
        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setText("取消");
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //  4. 右键监听器 : 【确定】
        Button button2 = (Button) view.findViewById(R.id.button2);
        button2.setText("确定");
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Empty input keeps time 0, so throbSwitch sends no delay element.
                int time = 0;
                try {
                    String timeString = editText.getText().toString();
                    if (timeString.length() >= 1)
                        time = Integer.parseInt(timeString);
                    // Inside the try, so a parse failure shows the toast and sends no command.
                    showThrobAllSwitch(index, time);
                } catch (NumberFormatException ne) {
                    showToast("输入数据不合法，请输入纯数字文本");
                }
            }
        });

        dialog.contentView(view).inDuration(400).outDuration(400).inInterpolator(new BounceInterpolator()).outInterpolator(new AnticipateInterpolator()).cancelable(true);
        dialog.show();
    }


    /**
     *  弹出【断电记忆】修改弹窗
     * @param index         开关编号
     * @param isOpen        当前断电记忆状态
     */
    private void showChangeModePopup(final int index, boolean isOpen) {
        // index is the 1-based switch number; isOpen is its current power-off memory setting.
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch_title, null);
        TextView txCancel = (TextView) view.findViewById(R.id.tx_cancel);
        TextView txFinish = (TextView) view.findViewById(R.id.tx_finish);
        final TextView txTitle = (TextView) view.findViewById(R.id.tx_title);
        SlideSwitch slideSwitch = (SlideSwitch) view.findViewById(R.id.slideSwitch);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

        // A one-element array lets the anonymous slide listener change the chosen value that the
        // finish button reads later.
        final boolean[] isMemoryOpen = {isOpen};

        slideSwitch.setState(isMemoryOpen[0]);
        if (isOpen) {
            txTitle.setText("当前：记忆开");
        } else {
            txTitle.setText("当前：记忆关");
        }

        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                txTitle.setText("当前：记忆开");
                isMemoryOpen[0] = true;
            }

            @Override
            public void close() {
                txTitle.setText("当前：记忆关");
                isMemoryOpen[0] = false;
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 勾选时作用于全部开关
                if (checkBox.isChecked()) {
                    showChangeMemoryMode(0, isMemoryOpen[0]);
                } else {
                    showChangeMemoryMode(index, isMemoryOpen[0]);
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
