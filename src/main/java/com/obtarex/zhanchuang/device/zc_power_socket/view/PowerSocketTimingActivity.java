/*
 * Lists the timer tasks of one power socket, lets the user add or edit them in
 * ModifyTimingDataActivity, and lets a long press delete one. Every change goes out through
 * sendFacilityCommand as a string payload. The list is refilled only when onDeviceDataComing
 * reports data for this socket's eid, and it copies the tasks held by the shared PowerSocket
 * object. Queries are sent 300 ms after each start, on pull to refresh, and 2 seconds after an add
 * or delete, when the loading sheet opened by showLoadingDialog is also closed. initData must run
 * before any command is sent, because each command reads eid and powerSocket.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.model.PowerSocket;
import com.obtarex.zhanchuang.device.zc_power_socket.model.TimeTask;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能插座定时任务管理界面
 */

public class PowerSocketTimingActivity extends BasisActivity implements View.OnClickListener {
    /**
     * Shared device object from FacilityManger; its time tasks are the source that the list is
     * copied from.
     */
    private PowerSocket powerSocket;
    private ListViewAdapter adapter;
    /**
     * Backing rows for the adapter. They are replaced wholesale in onDeviceDataComing and
     * shortened locally on delete.
     */
    private List<TimeTask> list = new ArrayList<>();
    private String eid;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Holds the sheet from the latest showLoadingDialog call; the delayed runnables dismiss
     * whichever sheet this field holds when they fire.
     */
    public BottomSheetDialog mBottomSheetDialog;
    @Override
    protected void initData() {
        FacilityManger facilityManger =FacilityManger.getInstance();
        // The eid extra selects the device; SocketActivity passes it under this same key.
        eid =getIntent().getStringExtra("eid");
        powerSocket = (PowerSocket)facilityManger.getFacility(eid);
    }

    @Override
    protected void initView() {
      init();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarView(R.id.top_view)
                .fullScreen(true)
                .init();
    }

    private void init(){
        ImageView add =(ImageView)findViewById(R.id.ivLiftBtn);
        add.setImageResource(R.drawable.tool_bar_back);
        ImageView  user =(ImageView)findViewById(R.id.ivRightBtn);
        user.setImageResource(R.drawable.tool_bar_add);
        TextView title =(TextView)findViewById(R.id.tvTitle);
        ListView  listView =(ListView)findViewById(R.id.listViewTiming);
        title.setText(getString(R.string.title_timing_activity));
        adapter =new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemOnLongClick());
        listView.setDividerHeight(0);
        listView.setEmptyView(findViewById(android.R.id.empty));

        add.setOnClickListener(this);
        user.setOnClickListener(this);

        pullRefreshLayout = (PullRefreshLayout)findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setRefreshStyle(0);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing is switched off right after the query is sent, so the spinner does
                // not wait for the device's reply. The rows change later, in onDeviceDataComing.
                sendTimingListQueryCommand();
                pullRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The query is posted 300 ms after every start, including a return from the editor, so the
        // list is queried again each time the screen comes back.
        Handler handler =new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTimingListQueryCommand();
            }
        },300);
    }

    /**
     * The query payload is the current time string from Util. The reply is not read here; it
     * arrives through onDeviceDataComing.
     */
    private void sendTimingListQueryCommand(){
  if (Util.isNetworkAvailable(this)) {
      sendFacilityCommand(eid,powerSocket.getType(), Util.getCurrentTime(), null);
  }else {
      showToast(getString(R.string.prompt_no_intnet_title));
  }
    }

    /**
     * Sends the integer returned by the editor as decimal text, so 1234 becomes "1234".
     */
    private void sendAddTimingCommand(int mes){
        if (Util.isNetworkAvailable(this)){
            Log.d("TAG","添加命令："+mes);
            sendFacilityCommand(eid,powerSocket.getType(), String.valueOf(mes), null);
        }else {
            showToast(getString(R.string.prompt_no_intnet_title));
        }
    }

    /**
     * Uses the same transport as the add command; the caller has already offset the task's data by
     * 100000000.
     */
    private void sendDeleteTimingCommand(int i){
        if (Util.isNetworkAvailable(this)){
        Log.d("TAG","删除命令："+i);
        sendFacilityCommand(eid,powerSocket.getType(), String.valueOf(i), null);
    }else {
        showToast(getString(R.string.prompt_no_intnet_title));
    }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_socket_timing;
    }


    @Override
    public void onClick(View v) {
        // The add button opens the editor with null model, action and time, while item clicks pass
        // the task's values. Both use request code 1, so onActivityResult handles add and edit the
        // same way.
        switch (v.getId()){
            case R.id.ivRightBtn:
                Intent intent =new Intent(this,ModifyTimingDataActivity.class);
                Bundle bundle =new Bundle();
                bundle.putString("model",null);
                bundle.putString("action",null);
                bundle.putString("time",null);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
                break;
            case R.id.ivLiftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Callbacks for other devices are ignored. Rows are rebuilt from PowerSocket, not parsed
        // from data, so row order follows the getTimeTask indices.
        if (this.eid.equals(eid)){
            list.clear();
            for (int i = 0; i < powerSocket.getTimeTaskCount(); i++) list.add(powerSocket.getTimeTask(i));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==1){
            try{
            // A null result Intent or null extras throws NullPointerException, which is caught
            // below, so nothing is sent. A result of 1 also sends nothing.
            int ints=data.getExtras().getInt("int_data");
            if (ints!=1){
                showLoadingDialog();
            sendAddTimingCommand(ints);
            // After 2 seconds the list is queried again and the loading sheet is closed, whether
            // or not the device has answered.
            Handler handler =new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   sendTimingListQueryCommand();
                    mBottomSheetDialog.dismiss();
                }
            },2000);
            }
            }catch (NullPointerException n){
                n.printStackTrace();
            }
        }
    }

    class ItemOnLongClick implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes list directly, because getItem returns list.get(position).
            TimeTask timeTask =(TimeTask)adapter.getItem(position);
            showDeleteDialog(timeTask.getData(),position);
            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TimeTask timeTask = (TimeTask)adapter.getItem(position);
            Intent intent =new Intent(PowerSocketTimingActivity.this,ModifyTimingDataActivity.class);
            Bundle bundle =new Bundle();
            bundle.putString("model",timeTask.getModel());
            bundle.putString("action",timeTask.getAction());
            bundle.putString("time", timeTask.getTime());
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        }
    }

    private void showLoadingDialog(){
        // A new sheet is built on each call and the field is overwritten, so only the latest sheet
        // can be dismissed through it.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View contentView =LayoutInflater.from(PowerSocketTimingActivity.this).inflate(R.layout.loading_dialog,null);
        TextView textView =(TextView)contentView.findViewById(R.id.textView);
        textView.setText(getString(R.string.prompt_update_task));
        // The sheet is not cancelable, so it stays until a delayed runnable dismisses it.
        mBottomSheetDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(false);
        mBottomSheetDialog.show();
    }

    private void showDeleteDialog(final String data, final int i){
        final BottomSheetDialog mSheetDialog =new BottomSheetDialog(PowerSocketTimingActivity.this);
        View contentView =LayoutInflater.from(PowerSocketTimingActivity.this).inflate(R.layout.two_button_layout_title,null);
        Button button1 =(Button)contentView.findViewById(R.id.button1);
        button1.setText(getString(R.string.action_cancel));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mSheetDialog.dismiss();
            }
        });
        Button button =(Button)contentView.findViewById(R.id.button2);
        button.setText(getString(R.string.action_delete));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSheetDialog.dismiss();
                showLoadingDialog();
                // data must be integer text, or parseInt throws NumberFormatException. Example:
                // data "25" gives mss 25, which is sent below as 100000025.
                int mss=Integer.parseInt(data);
                // The row is removed from the local list before the command goes out. The view
                // is refreshed straight away.
                list.remove(i);
                adapter.notifyDataSetChanged();
                sendDeleteTimingCommand(mss+100000000);
                Handler handler =new Handler();
                // This is the same 2-second query as after an add; the device's list then replaces
                // the locally trimmed one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendTimingListQueryCommand();
                        mBottomSheetDialog.dismiss();
                    }
                },2000);
            }
        });
        // Unlike the loading sheet, this one can be dismissed by the user, and doing so sends no
        // delete.
        mSheetDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mSheetDialog.show();
    }

    private class ListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns the list size; 0 when the list is empty lets the ListView show the
            // android.R.id.empty view set in init.
            if (!list.isEmpty()){
                return list.size();
            }else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids do not stay with a task across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Each row is inflated once and then reused; the Holder stored as the tag avoids
            // repeated findViewById calls.
            if (convertView ==null){
                LayoutInflater inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =inflater.inflate(R.layout.timing_listview_item_layout,null);
                holder =new Holder();
                holder.textView1 =(TextView)convertView.findViewById(R.id.textView1);
                holder.textView2 =(TextView)convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            }else {
                holder =(Holder)convertView.getTag();
            }
            TimeTask timeTask =(TimeTask)getItem(position);
            // The first line joins the action, the prompt_time string and the time; the second
            // line shows the model.
            holder.textView1.setText(timeTask.getAction()+ getString(R.string.prompt_time)+timeTask.getTime());
            holder.textView2.setText(timeTask.getModel());
            return convertView;
        }
    }

    static class Holder{
        TextView textView1,textView2;
        SlideSwitch switchButton;
    }
}
