/*
 * Shows one alarm device's child units as a list of on/off states and lets the user flip one after
 * confirming in a bottom sheet, which sends a command through sendSimCmd. initData looks up the
 * device model by the eid argument, and initView attaches the adapter and fills it from any cached
 * sensor info. One second after loadNetworkData, loadData requests the data only if none is
 * cached, behind a loading dialog. deviceDataUpdate closes that dialog and refreshes the list, and
 * onTimeOut repeats the request while data is still missing and the fragment is shown. The adapter
 * and the tap handler both read the shared infoList snapshot.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensorInfo;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

/**
 * 子机开关设置
 */
public class LTEMultichannelAlarmChildSetFragment extends DeviceShowBaseFragment implements TextChangeDialog.ITextChangeDialogCallback {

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
    private ListViewAdapter adapter;

    private String eid;

    private LTEMultichannelAlarm mAlarm;

    /**
     * One int[] per child, taken from mAlarm.getSensorInfo(); while null the list has no rows and
     * taps are ignored.
     */
    private List<int[]> infoList;

    /**
     * Shared by the initial load and by every toggle; closed on a device update or on a send
     * failure.
     */
    private TextChangeDialog textChangeDialog;

    @Override
    public void deviceDataUpdate(String Eid) {
        // The incoming update is the response the loading dialog waits for, so the dialog is
        // closed before the list is redrawn.
        if (textChangeDialog!=null){
            textChangeDialog.closeDialog();
        }
        updateDisplay();
    }

    public LTEMultichannelAlarmChildSetFragment() {
    }

    public static LTEMultichannelAlarmChildSetFragment newInstance(String eid) {
        LTEMultichannelAlarmChildSetFragment fragment = new LTEMultichannelAlarmChildSetFragment();
        Bundle args = new Bundle();
        // The key "param1" must match the one initData reads back.
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();//通过颜色属性来修改颜色
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            // The cast expects the facility registered under eid to be an LTEMultichannelAlarm;
            // the methods below use mAlarm without a null check.
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
        }
        if (textChangeDialog == null) {
            textChangeDialog = new TextChangeDialog(this);
        }
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("子机开关设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("");
        // The save button stays blank and disabled because each toggle is sent right away from the
        // confirm dialog.
        btSave.setEnabled(false);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        // Fills the list at once if the device model already holds sensor info.
        updateDisplay();

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null)
                    navigationListener.popThisFragment(LTEMultichannelAlarmChildSetFragment.this);
            }
        });
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               showVerifyWindow(position);
           }
       });
    }

    @Override
    protected void loadNetworkData() {
        // The Handler posts to the calling thread's looper, so loadData runs there after 1*1000 =
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },1*1000);

    }

    public void loadData() {
        // Sends nothing when info is already cached, since updateDisplay has filled the list.
        infoList = mAlarm.getSensorInfo();
        if (infoList == null) {
            if (textChangeDialog==null){
                textChangeDialog = new TextChangeDialog();
            }
            textChangeDialog.createLoadingDialog(mActivity, "加载中...");
            // 请求子机开关数据
            sendSimCmd(eid, mAlarm.type, "[7]", new IMQTTPushCallback() {
                @Override
                public void onSuccess() {
                    // Success only means the command went out; the dialog stays open until
                    // deviceDataUpdate closes it.
                    textChangeDialog.changeText("等待设备响应...");
                }

                @Override
                public void onFailure() {
                    textChangeDialog.closeDialog();
                }
            });
        }
    }

    private void showVerifyWindow(int position) {
        // Before any data arrives there are no rows, so this guards against a stray call.
        if (infoList==null)
            return;
        // position indexes infoList directly, matching getItemId.
        TemperatureSensorInfo info = new TemperatureSensorInfo(infoList.get(position));
        BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_one_text_two_button, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.textView);
        // The prompt asks to close a child that is on and to open one that is off.
        if (info.isSensorSwitch()) {
            tvTitle.setText(String.format("你确定要关闭 子机 %s ?", mAlarm.getChildName(info.getId())));
        } else {
            tvTitle.setText(String.format("你确定要开启 子机 %s ?", mAlarm.getChildName(info.getId())));
        }
        TextView tvFinish = (TextView) view.findViewById(R.id.tx_finish);
        tvFinish.setTextColor(getResources().getColor(R.color.colorPrimary));
        TextView tvCancel = (TextView) view.findViewById(R.id.tx_cancel);
        tvCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String order = "";
                // 最后一位为目标开关状态: 已开则关闭, 已关则开启
                if (info.isSensorSwitch()) {
                    // All other fields are sent back unchanged, so only the switch flips. For
                    // example, child 3 that is on with values 30, 10, 25, 5, 1 gives
                    // "[6,3,0,30,10,25,5,1,0]".
                    order = String.format("[6,%d,0,%d,%d,%d,%d,%d,0]", info.getId(),
                            info.getDayTempMax(),
                            info.getDayTempMin(),
                            info.getNightTempMax(),
                            info.getNightTempMin(),
                            info.getTempAlarmSwitchValue());
                } else {
                    order = String.format("[6,%d,0,%d,%d,%d,%d,%d,1]", info.getId(),
                            info.getDayTempMax(),
                            info.getDayTempMin(),
                            info.getNightTempMax(),
                            info.getNightTempMin(),
                            info.getTempAlarmSwitchValue());
                }
                // Normally created in initData; this creates one only if it is still missing.
                if (textChangeDialog==null){
                    textChangeDialog = new TextChangeDialog();
                }
                textChangeDialog.createLoadingDialog(mActivity, "修改中...");
                sendSimCmd(eid, mAlarm.type, order, new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        textChangeDialog.changeText("等待设备响应...");
                    }

                    @Override
                    public void onFailure() {
                        textChangeDialog.closeDialog();
                    }
                });
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both animations take 200 ms; cancelable lets the user dismiss the sheet without sending
        // anything.
        dialog.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }

    private void updateDisplay() {
        // Reads the list again from the device model and notifies the adapter only when data
        // exists.
        infoList = mAlarm.getSensorInfo();
        if (infoList != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeOut() {
        // Retries only while data is still missing and isShow is set, so a hidden fragment sends
        // no request.
        infoList = mAlarm.getSensorInfo();
        if (infoList == null) {
            if (isShow) {
                loadData();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A count of 0 for null data means getItem and getView are never called before data
            // arrives.
            if (infoList != null)
                return infoList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row only when there is none to recycle; a recycled row brings back its
            // Holder through its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.textView1);
                holder.info = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Rebuilds the sensor view of the row's int[] on every bind, so the row shows the
            // current snapshot.
            TemperatureSensorInfo info = new TemperatureSensorInfo((int[]) getItem(position));
            holder.title.setText(mAlarm.getChildName(info.getId()));
            holder.info.setText(info.isSensorSwitch() ? "开" : "关");
            return convertView;
        }
    }

    /**
     * Keeps a row's two text views so that rebinding skips findViewById.
     */
    static class Holder {
        TextView title;
        TextView info;
    }
}
