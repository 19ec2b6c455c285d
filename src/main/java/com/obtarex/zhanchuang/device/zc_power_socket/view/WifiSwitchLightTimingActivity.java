/*
 * Shows and edits the list of timed tasks kept on a WifiSwitchLight found through FacilityManger
 * by the "eid" extra. The list adapter reads the tasks straight from the device object, and the
 * list is redrawn when onDeviceDataComing reports data for the same eid or after a local delete.
 * Tasks change by sending command strings such as "[7, 1, i]" through sendFacilityCommand. A query
 * is sent on start and on pull-to-refresh, an add after ModifyTimingDataActivity returns, and a
 * delete after a long-press confirmation. Add and delete show a non-cancelable loading sheet that
 * a delayed query closes after two seconds.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_power_socket.model.TimeTask;
import com.obtarex.zhanchuang.device.zc_power_socket.model.WifiSwitchLight;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.rey.material.app.BottomSheetDialog;

import java.util.Arrays;

public class WifiSwitchLightTimingActivity extends BasisActivity implements View.OnClickListener {

    private WifiSwitchLight wifiSwitchLight;
    private String eid;
    private PullRefreshLayout pullRefreshLayout;
    private ListViewAdapter adapter;

    /**
     * Loading sheet shared by showLoadingDialog and the delayed runnables. Each call replaces the
     * field, and a runnable dismisses whichever sheet the field holds when it runs.
     */
    public BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void initData() {
        FacilityManger facilityManger = FacilityManger.getInstance();
        eid = getIntent().getStringExtra("eid");
        // The cast assumes the facility stored under this eid is a WifiSwitchLight; the adapter
        // and every command read from it.
        wifiSwitchLight = (WifiSwitchLight) facilityManger.getFacility(eid);
    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_switch_light_timing;
    }

    @Override
    protected void onStart() {
        super.onStart();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTimingListQueryCommand();
            }
        }, 300);
    }

    private void init() {
        ImageView imageViewRight;
        ImageView imageViewBack;
        TextView textView;
        ListView listView;

        imageViewBack = (ImageView) findViewById(R.id.ivLiftBtn);
        imageViewBack.setImageResource(R.drawable.tool_bar_back);
        imageViewRight = (ImageView) findViewById(R.id.ivRightBtn);
        imageViewRight.setImageResource(R.drawable.tool_bar_add);
        textView = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.listViewTiming);

        textView.setText(getString(R.string.title_timing_activity));
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemOnLongClick());
        listView.setDividerHeight(0);
        // The android.R.id.empty view is shown while the device holds no tasks.
        listView.setEmptyView(findViewById(android.R.id.empty));

        imageViewBack.setOnClickListener(this);
        imageViewRight.setOnClickListener(this);


        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setRefreshStyle(0);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendTimingListQueryCommand();
                // The refresh indicator is cleared right after sending, without waiting for the
                // device's reply; the rows change later through onDeviceDataComing.
                pullRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Data for other devices is ignored. The adapter reads wifiSwitchLight directly, so a
        // redraw is all that is done here.
        if (this.eid.equals(eid)) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showLoadingDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(getString(R.string.prompt_update_task));
        mBottomSheetDialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(false);
        mBottomSheetDialog.show();
    }

    private void showDeleteDialog(final String data, final int index) {
        final BottomSheetDialog mSheetDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.two_button_layout_title, null);
        Button button1 = (Button) contentView.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSheetDialog.dismiss();
            }
        });
        Button button2 = (Button) contentView.findViewById(R.id.button2);
        button2.setText(getString(R.string.action_delete));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The confirm sheet closes, the loading sheet opens, and the
                // task is parsed, removed locally and redrawn before the delete command goes out.
                // Two seconds later a fresh query runs and the loading sheet closes. The device
                // gets the task's data plus 100000000, so "12" is sent as 100000012. A non-numeric
                // data string throws NumberFormatException before anything is removed.
                mSheetDialog.dismiss();
                showLoadingDialog();
                int dataOrder = Integer.parseInt(data);
                wifiSwitchLight.delTimeTask(index);
                adapter.notifyDataSetChanged();
                sendDeleteTimingCommand(dataOrder + 100000000);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendTimingListQueryCommand();
                        mBottomSheetDialog.dismiss();
                    }
                }, 2000);
            }
        });
        mSheetDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(false);
        mSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRightBtn:
                // Passes null model, action and time so the editor starts empty. An edited row
                // passes its own values instead, and both come back through request code 1.
                Intent intent = new Intent(WifiSwitchLightTimingActivity.this, ModifyTimingDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("model", null);
                bundle.putString("action", null);
                bundle.putString("time", null);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.ivLiftBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                try {
                    // The editor's result comes from the "int_data" extra. A value of 1 sends
                    // nothing, while any other value is sent as an add command and the list is
                    // queried again two seconds later. A missing result intent or bundle raises
                    // NullPointerException, which is caught and logged, so nothing is sent.
                    int i = data.getExtras().getInt("int_data");
                    if (i != 1) {
                        showLoadingDialog();
                        sendAddTimingCommand(i);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendTimingListQueryCommand();
                                mBottomSheetDialog.dismiss();
                            }
                        }, 2000);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //*****************************************
    //                                 C O M M A N D
    //*****************************************
    private void sendTimingListQueryCommand() {
        // Offline, only a toast is shown and nothing is sent; the add and delete commands below
        // use the same check.
        if (Util.isNetworkAvailable(this)) {
            DeviceType deviceType = wifiSwitchLight.getType();
            // Arrays.toString produces the wire text "[7, 0, 2102]". The second element selects
            // the operation: 0 for this query, 1 for add and 2 for delete in the two methods
            // below.
            int[] intData = new int[]{7, 0, 2102};
            String data = Arrays.toString(intData);
            sendFacilityCommand(eid, deviceType, data, null);
        } else {
            showToast(getString(R.string.prompt_no_intnet_title));
        }
    }

    private void sendAddTimingCommand(int i) {
        if (Util.isNetworkAvailable(this)) {
            int[] intData = new int[]{7, 1, i};
            String data = Arrays.toString(intData);
            DeviceType deviceType = wifiSwitchLight.getType();
            sendFacilityCommand(eid, deviceType, data, null);
        } else {
            showToast(getString(R.string.prompt_no_intnet_title));
        }
    }

    private void sendDeleteTimingCommand(int i) {
        if (Util.isNetworkAvailable(this)) {
            int[] intData = new int[]{7, 2, i};
            String data = Arrays.toString(intData);
            DeviceType deviceType = wifiSwitchLight.getType();
            sendFacilityCommand(eid, deviceType, data, null);
        } else {
            showToast(getString(R.string.prompt_no_intnet_title));
        }
    }


    /**
     * Caches a row's text views in the row's tag so that a recycled row skips findViewById.
     */
    static class Holder {
        TextView textView1;
        TextView textView2;
        SlideSwitch switchButton;
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wifiSwitchLight.getTimeTaskCount();
        }

        @Override
        public Object getItem(int position) {
            return wifiSwitchLight.getTimeTask(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.timing_listview_item_layout, null);
                holder = new Holder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            TimeTask tt = (TimeTask) getItem(position);
            // The first line joins the action, a localized time label and the time; the second
            // line shows the model.
            String textStr = tt.getAction() + getString(R.string.prompt_time) + tt.getTime();
            holder.textView1.setText(textStr);
            holder.textView2.setText(tt.getModel());

            return convertView;
        }
    }

    private class ItemOnLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            TimeTask tt = (TimeTask) adapter.getItem(position);
            // Passes the task's data string and its list position. The position removes the local
            // copy, and the data builds the delete command. Returning true consumes the long press
            // so that no click follows.
            showDeleteDialog(tt.getData(), position);
            return true;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TimeTask tt = (TimeTask) adapter.getItem(position);
            Intent intent = new Intent(WifiSwitchLightTimingActivity.this, ModifyTimingDataActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("model", tt.getModel());
            bundle.putString("action", tt.getAction());
            bundle.putString("time", tt.getTime());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }
}
