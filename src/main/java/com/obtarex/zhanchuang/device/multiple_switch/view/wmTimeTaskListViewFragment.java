/*
 * Lists the timed tasks of one multi-switch device and lets the user create, edit and delete them
 * by sending commands to the device. When the fragment attaches, it looks up the device by eid
 * through FacilityManger, keeps its type and task list, shows a loading dialog and sends a
 * request. A device reply whose first element is 249 closes that dialog and redraws the list. The
 * "new" button and row taps push an edit fragment whose result returns through onActivityResult; a
 * long press asks for confirmation before sending the task's delete command.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired;
import com.obtarex.zhanchuang.device.multiple_switch.model.wm_TimeTask;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Device payloads arrive through deviceDataUpdate from the IDeviceMqttDataObserver interface,
 * while commands leave through the host's IDeviceSendCommandListener.
 */
public class wmTimeTaskListViewFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IDeviceMqttDataObserver {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wm_time_task_list_view;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private IDeviceSendCommandListener commandListener;
    private IFragmentNavigationListener navigationListener;

    /**
     * Bundle key for eid; fragment arguments survive system recreation of the fragment, unlike the
     * plain field.
     */
    private static final String KEY_1 = "key_1";
    public String eid;
    private DeviceType type;
    private ArrayList<wm_TimeTask> taskList;
    private ListViewAdapter adapter;
    private TextChangeDialog dialog;

    /**
     * Sets both the field and the arguments: the field serves immediate use, and the arguments
     * restore eid when the system rebuilds the fragment with the field null.
     */
    public static wmTimeTaskListViewFragment newInstance(String eid) {
        wmTimeTaskListViewFragment fragment = new wmTimeTaskListViewFragment();
        fragment.eid = eid;
        Bundle args = new Bundle();
        args.putString(KEY_1, eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null only when the fragment was built without newInstance, and then
        // the eid field is left as it is.
        if (getArguments() != null) {
            eid = getArguments().getString(KEY_1); }
    }

    /**
     * The fragment itself handles row taps, long presses, the button and the back icon, and the
     * adapter reads taskList.
     */
    @Override
    protected void initView(View view){
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(0);

        Button button = (Button) view.findViewById(R.id.button);
        button.setText("新建");
        button.setOnClickListener(this);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("定时任务");

        ImageView ivLiftBtn = (ImageView) view.findViewById(R.id.ivLiftBtn);
        ivLiftBtn.setImageResource(R.drawable.tool_bar_back);
        ivLiftBtn.setOnClickListener(this);
    }
    /**
     * 初始化沉浸式
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fullScreen(true)    //有导航栏的情况下,activity全屏显示,也就是activity最下面被导航栏覆盖,不被压缩
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is kept only if the host implements it; otherwise it stays null, and
        // loadData, navigation and deletes quietly do nothing.
        if (context instanceof IDeviceSendCommandListener)
            commandListener = (IDeviceSendCommandListener) context;
        if (context instanceof IFragmentNavigationListener)
            navigationListener = (IFragmentNavigationListener) context;

        // loadData runs here, right after the listeners are taken from the host, and before
        // onCreate, so eid is read from the arguments when the field has not been set yet.
        if (eid == null && getArguments() != null)
            eid = getArguments().getString(KEY_1);
        loadData();
    }

    /**
     * Requires commandListener to be set, and the facility registered under eid must be a
     * MultipleSwitchWired because of the cast below.
     */
    private void loadData(){
        // 向设备发送指令请求定时任务数据
        if (commandListener != null){

            MultipleSwitchWired facility = (MultipleSwitchWired) FacilityManger.getInstance().getFacility(eid);
            type = facility.type;
            // The adapter reads this taskList field; if commandListener was null, taskList stays
            // null and getCount reports 0 rows.
            taskList = (ArrayList<wm_TimeTask>) facility.getTimeTasks();

            // The dialog is held in a field so that deviceDataUpdate can close it and
            // onActivityResult can reuse it for the add command.
            dialog = new TextChangeDialog();
            dialog.createLoadingDialog(getContext(),"等待设备响应...",10);
            commandListener.sendCommand(
                    eid,
                    type,
                    "[249,249]",
                    null
            );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host references means callbacks arriving after detach cannot reach the old
        // activity.
        commandListener = null;
        navigationListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button:
                if (navigationListener != null){
                    // A blank task goes to the editor with request code 100 and no saved delete
                    // command, so its result is sent only as an add.
                    wm_TimeTaskEditFragment fragment = wm_TimeTaskEditFragment.newInstance(new wm_TimeTask());
                    fragment.setTargetFragment(this,100);
                    navigationListener.pushFragment(fragment);
                }
                break;
            case R.id.ivLiftBtn:
                if (navigationListener != null)
                    navigationListener.popThisFragment(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with a non-null "task" extra leads to commands; onActivityResult
        // does not check the request code.
        if (resultCode == Activity.RESULT_OK){
            wm_TimeTask task = data.getParcelableExtra("task");
            if (task == null)
                return;
            // For an edited task, the old delete command is sent before the add command, so the
            // device drops the previous entry before the edited one is stored.
            if (task.getOldDeleteCmd() != null){
                deleteTimeTask(task.getOldDeleteCmd());
            }

            dialog.createLoadingDialog(getContext(),"添加定时任务...",10);
            String cmd = task.getAddCommand();
            commandListener.sendCommand(
                    eid,
                    type,
                    cmd,
                    null
            );
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        wm_TimeTask task = (wm_TimeTask) adapter.getItem(position);
        if (navigationListener != null){
            // The delete command is recorded before editing, so it still matches the device entry
            // even after the editor changes the task's fields.
            task.saveOldDeleteCmd();
            wm_TimeTaskEditFragment fragment = wm_TimeTaskEditFragment.newInstance(task);
            fragment.setTargetFragment(this,100);
            navigationListener.pushFragment(fragment);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        wm_TimeTask task = (wm_TimeTask) adapter.getItem(position);
        showDeleteTimeTaskVerifyDialog(task);
        // Returning true consumes the long press, so onItemClick is not also fired for the same
        // touch.
        return true;
    }

    private void showDeleteTimeTaskVerifyDialog(final wm_TimeTask task){
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_text_two_button, null);
        // The view with id tx_finish, held in cancel, confirms deletion; tx_cancel, held in power,
        // only dismisses the sheet.
        final TextView cancel = (TextView) customView.findViewById(R.id.tx_finish);
        TextView power = (TextView) customView.findViewById(R.id.tx_cancel);
        TextView tv = (TextView)customView.findViewById(R.id.textView);
        tv.setText("确认删除此项定时任务？");
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTimeTask(task.getDelCommand());
                dialog.dismiss();
            }
        });
        // Because the sheet is cancelable, back or an outside tap dismisses it without deleting.
        dialog.contentView(customView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }

    /**
     * No loading dialog is shown and taskList is not changed here, so the list updates only if a
     * later 249 reply arrives.
     */
    private void deleteTimeTask(String cmd){
        if (commandListener != null){
            commandListener.sendCommand(
                    eid,
                    type,
                    cmd,
                    null
            );
        }
    }

    /**
     * Parses the payload as a JSON array and switches on its first integer. For example,
     * "[249,...]" closes the loading dialog and redraws rows from taskList, while 250 and any
     * other value change nothing. A payload that is not a JSON array, or whose first element is
     * not an int, is logged and ignored.
     */
    @Override
    public void deviceDataUpdate(String payload) {
        try {
            JSONArray jsonArray = new JSONArray(payload);
            int flag = jsonArray.getInt(0);
            switch (flag){
                case 249:
                    if (dialog != null)
                        dialog.closeDialog();
                    adapter.notifyDataSetChanged();
                    break;
                case 250:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's three text views in the row's tag so that recycled rows skip findViewById.
     */
    private static class Holder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (taskList != null)
                return taskList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and tags a new row only when no recycled view is offered, then fills either
         * kind from the task at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.timing_listview_item_layout, null);

                holder = new Holder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);

                convertView.setTag(holder);
            }

            holder = (Holder) convertView.getTag();
            wm_TimeTask item = (wm_TimeTask) getItem(position);
            // The first line shows the cycle text, the literal " 时间：", and then the time text, for
            // example "<cycle> 时间：<time>".
            holder.textView1.setText(item.getCycleStr() + " 时间：" + item.getTimeStr());
            holder.textView2.setText(item.getSwitchStr());
            holder.textView3.setText(item.getActionStr());

            return convertView;
        }
    }
}
