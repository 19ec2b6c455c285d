/*
 * Shows a device's day-start and night-start times as a two-row list, queries the device for them
 * and sends edited values back. newInstance stores the device id in the arguments, and initData
 * uses it to look up the Facility and its DeviceTime. One second after loading, sendQueryCommend
 * sends the query under a loading dialog; deviceDataUpdate then copies the DeviceTime fields into
 * the four local time fields, closes the dialog and redraws the rows. Picking a row opens a time
 * picker whose result changes only the local fields and enables Save, which validates the order
 * and sends the set command.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.annotation.SuppressLint;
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

import com.example.liangmutian.mypicker.TimePickerDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.DeviceTime;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

public class LTEMultichannelAlarmTimeSetFragment extends DeviceShowBaseFragment implements TextChangeDialog.ITextChangeDialogCallback {

    /**
     * Row labels, indexed by list position: 0 is the day start and 1 is the night start, matching
     * the position checks in the click listener, OnTimeSelected and getView.
     */
    private static final String ITEMS[] = {"白天开始时间", "夜晚开始时间"};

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
     * Built in initView; deviceDataUpdate and OnTimeSelected call notifyDataSetChanged on it, so
     * they must not run before initView.
     */
    private ListViewAdapter adapter;
    protected Facility dev;
    private String eid;
    protected DeviceTime time;
    /**
     * Working copy of the times shown and sent; it changes only through DeviceTime copies or
     * picker choices, never by writing back into time.
     */
    private int dayHours, dayMinute, nightHours, nightMinute;
    /**
     * Loading dialog shared by the query and save flows; created once in initData and closed by
     * deviceDataUpdate or any send failure.
     */
    private TextChangeDialog dialog;

    public static LTEMultichannelAlarmTimeSetFragment newInstance(String arg1) {
        LTEMultichannelAlarmTimeSetFragment fragment = new LTEMultichannelAlarmTimeSetFragment();
        Bundle args = new Bundle();
        args.putString("param1", arg1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_ltealarm_info_set;
    }

    /**
     * Pulls the current DeviceTime values into the working fields, which replaces any unsaved
     * picker edits, then dismisses the waiting dialog.
     */
    @Override
    public void deviceDataUpdate(String eid) {
        dayHours = time.dayStartH;
        dayMinute = time.dayStartM;
        nightHours = time.nightStartH;
        nightMinute = time.nightStartM;
        dialog.closeDialog();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        // Without arguments there is no device id, so the fragment removes itself and leaves dev,
        // time and dialog unset.
        if(getArguments() == null){
            if(navigationListener != null)
                navigationListener.popThisFragment(this);
            return;
        }
        eid = getArguments().getString("param1");
        dev = FacilityManger.getInstance().getFacility(eid);
        initTimeObject();
        if(dialog == null) dialog = new TextChangeDialog(this);
        // All four values at zero counts as "not yet received", so the working fields keep their
        // zero defaults until deviceDataUpdate copies real values.
        if(time.dayStartH != 0 || time.dayStartM != 0
                || time.nightStartH != 0 || time.nightStartM != 0) { //已经获取到设备时间，直接使用
            dayHours = time.dayStartH;
            dayMinute = time.dayStartM;
            nightHours = time.nightStartH;
            nightMinute = time.nightStartM;
        }
    }

    /**
     * Overridable hook; the default casts dev to LTEMultichannelAlarm, so it fails with a
     * ClassCastException for any other Facility type.
     */
    protected void initTimeObject() {
        time = ((LTEMultichannelAlarm)dev).getDeviceTime();
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("时间设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Disabled until a time is picked, and disabled again after a successful send.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    showTimeSelectDialog(position, dayHours, dayMinute);
                }else{
                    showTimeSelectDialog(position, nightHours, nightMinute);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(navigationListener != null)
                    navigationListener.popThisFragment(LTEMultichannelAlarmTimeSetFragment.this);
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a night start earlier than the day start, comparing hours first and
                // minutes only when the hours match; for example day 08:30 and night 08:15 is
                // rejected.
                if(nightHours < dayHours){
                    showToast("白天开始时间必须小于夜晚开始时间！");
                }else if(nightHours == dayHours && nightMinute < dayMinute){
                    showToast("白天开始时间必须小于夜晚开始时间！");
                }else{
                    dialog.createLoadingDialog(mActivity, "修改中...");
                    // Packs the working times into the set command; day 6:30 and night 18:05 gives
                    // "[4,6,30,18,5]".
                    String cmd = String.format("[4,%d,%d,%d,%d]", dayHours, dayMinute, nightHours, nightMinute);
                    sendSimCmd(eid, dev.type, cmd, new IMQTTPushCallback() {
                        @Override
                        public void onSuccess() {
                            // On a successful send the loading text switches to waiting; the
                            // dialog stays open until deviceDataUpdate or a failure closes it.
                            btSave.setEnabled(false);
                            dialog.changeText("等待设备响应...");
                        }

                        @Override
                        public void onFailure() { dialog.closeDialog(); }
                    });
                }
            }
        });
    }

    /**
     * Delays the first query by 1000 ms instead of sending it straight away.
     */
    @Override
    protected void loadNetworkData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendQueryCommend();
            }
        },1000);
    }

    private void sendQueryCommend(){
        dialog.createLoadingDialog(mActivity, "加载中...");
        String value = getQueryTimeCommend();
        sendSimCmd(eid, dev.type, value, new IMQTTPushCallback() {
            @Override
            public void onSuccess() { dialog.changeText("等待设备响应..."); }

            @Override
            public void onFailure() { dialog.closeDialog(); }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void showTimeSelectDialog(final int position, int hour, int min){
        TimePickerDialog dialog = new TimePickerDialog.Builder(mActivity).setHour(hour).setMin(min).setOnTimeSelectedListener(new OnTimeSelected(position)).create();
        dialog.show();
    }

    class OnTimeSelected implements TimePickerDialog.OnTimeSelectedListener{

        private int index;

        OnTimeSelected(int index){
            this.index = index;
        }

        /**
         * result[0] is the hour and result[1] the minute; index 0 writes the day fields and any
         * other index writes the night fields.
         */
        @Override
        public void onTimeSelected(int[] result) {
            if(index == 0){
                dayHours = result[0];
                dayMinute = result[1];
            }else{
                nightHours = result[0];
                nightMinute = result[1];
            }

            adapter.notifyDataSetChanged();
            btSave.setEnabled(true);
        }
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on each call and formats the time with two-digit padding, so hour 6
         * and minute 5 show as "06:05".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
            TextView title = (TextView) view.findViewById(R.id.textView1);
            TextView info = (TextView) view.findViewById(R.id.textView2);
            title.setText((String)getItem(position));
            if(position == 0){
                info.setText(String.format("%02d:%02d", dayHours, dayMinute));
            }else{
                info.setText(String.format("%02d:%02d", nightHours, nightMinute));
            }
            return view;
        }
    }

    @Override
    public void onTimeOut() {
        // Re-sends the query only while no time has ever been received (all four values still
        // zero) and the fragment is shown; once any value is non-zero, timeouts do nothing.
        if(time.dayStartH == 0 && time.dayStartM == 0
                && time.nightStartH == 0 && time.nightStartM == 0 && isShow) {
            sendQueryCommend();
        }
    }

    /**
     * Overridable query string; the default sent by sendQueryCommend is "[5]".
     */
    protected String getQueryTimeCommend(){
        return "[5]";
    }
}
