/*
 * Shows and edits three daily start times (morning, afternoon, night) of a Custom6001 device, each
 * stored as a total minute count. initData looks up the device by the eid argument and reads its
 * times. When there are none, it sends a query command through sendSimCmd and keeps a loading
 * dialog open until deviceDataUpdate reloads them. Each time is split into hour and minute fields,
 * which the list adapter formats as rows. Tapping a row opens a time picker that writes the chosen
 * time back into those fields, and Save recombines them, checks their order and sends a set
 * command.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.example.liangmutian.mypicker.TimePickerDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.device.custom.model.Custom6001;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

public class Custom6001TimeSetFragment extends DeviceShowBaseFragment {
    /**
     * Bundle key under which newInstance stores the device id; initData reads it back.
     */
    protected static final String ARG_PARAM_EID = "param1";
    /**
     * Row labels, in the same order as indexes 0, 1 and 2 of times and of the am, pm and night
     * field pairs used by the adapter, the click handler and OnTimeSelected.
     */
    private static final String ITEMS[] = new String[] {
            "上午开始时间",
            "下午开始时间",
            "夜晚开始时间",
    };

    /**
     * Device looked up from FacilityManger by eid in initData; it is cast to Custom6001 whenever
     * the times are read.
     */
    protected Facility dev;
    private String eid;

    /**
     * Start times as read from the device, indexed 0 morning, 1 afternoon, 2 night; each entry is
     * a minute count, so 450 means 07:30.
     */
    protected int times[];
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

    /**
     * Editable copies of the three times split into hours and minutes; the list shows these and
     * Save recombines them, while times itself is only ever reassigned from the device.
     */
    private int amHours, amMinute, pmHours, pmMinute, nightHours, nightMinute;

    /**
     * Loading dialog shared by the query and save requests; it is closed on a send failure or when
     * deviceDataUpdate runs.
     */
    private TextChangeDialog dialog;

    /**
     * Passes the device id through the fragment arguments, which Android keeps when it recreates
     * the fragment.
     */
    public static Custom6001TimeSetFragment newInstance(String eid) {
        Custom6001TimeSetFragment fragment = new Custom6001TimeSetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EID, eid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-reads the times from dev, splits each minute count into hour and minute (780 gives 13 and
     * 0), closes the open loading dialog and redraws the rows; the eid argument is not consulted.
     */
    @Override
    public void deviceDataUpdate(String eid) {
        times = ((Custom6001)dev).getDeviceTimes();
        amHours = times[0] / 60;
        amMinute = times[0] % 60;
        pmHours = times[1] / 60;
        pmMinute = times[1] % 60;
        nightHours = times[2] / 60;
        nightMinute = times[2] % 60;
        dialog.closeDialog();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Command text that asks the device for its times; being protected, a subclass can return its
     * own query.
     */
    protected String getQueryTimeCommend() {
        return "[3aa]";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltealarm_info_set;
    }

    @Override
    protected void initData() {
        // Without arguments there is no device id, so the fragment removes itself and stops before
        // dev is touched.
        if (getArguments() == null) {
            if (navigationListener != null) navigationListener.popThisFragment(this);
            return;
        }
        eid = getArguments().getString(ARG_PARAM_EID);
        dev = FacilityManger.getInstance().getFacility(eid);

        // Must come after the lookup of dev, because it casts dev to Custom6001 to read the times.
        initTimeObject();

        // Created before sendQueryCommend, which opens it straight away.
        if (dialog == null) dialog = new TextChangeDialog();
        // With no times, the device is queried and the fields stay at their default zero until
        // deviceDataUpdate fills them; otherwise the known times are split now.
        if (times == null) sendQueryCommend();
        else {
            amHours = times[0] / 60;
            amMinute = times[0] % 60;
            pmHours = times[1] / 60;
            pmMinute = times[1] % 60;
            nightHours = times[2] / 60;
            nightMinute = times[2] % 60;
        }
    }

    /**
     * Loads times from the device object; a subclass can override this to supply them another way.
     */
    protected void initTimeObject() {
        times = ((Custom6001)dev).getDeviceTimes();
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("时间设置");
        ivBack.setImageResource(R.mipmap.back_white);
        btSave.setText("保存");
        // Save stays disabled until a picker returns a time, so an unchanged screen cannot send a
        // set command.
        btSave.setEnabled(false);

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the picker preset to the row's current time; any position other than 0 or
                // 1 maps to night.
                if (position == 0) {
                    showTimeSelectDialog(position, amHours, amMinute);
                } else if (position == 1) {
                    showTimeSelectDialog(position, pmHours, pmMinute);
                } else {
                    showTimeSelectDialog(position, nightHours, nightMinute);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null)
                    navigationListener.popThisFragment(Custom6001TimeSetFragment
                            .this);
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recombines each pair into a minute count: 13:05 gives 13 * 60 + 5 = 785.
                int newAmTime = amHours * 60 + amMinute;
                int newPmTime = pmHours * 60 + pmMinute;
                int newNightTime = nightHours * 60 + nightMinute;

                // Times must not decrease from morning to afternoon to night; equal times pass
                // since only a strictly smaller later time is rejected, and a rejection sends
                // nothing and leaves Save enabled.
                if (newPmTime < newAmTime) {
                    showToast("上午开始时间必须小于下午开始时间！");
                    return;
                }
                if (newNightTime < newPmTime) {
                    showToast("下午开始时间必须小于夜晚开始时间！");
                    return;
                }

                dialog.createLoadingDialog(mActivity, "修改中...");

                // For 07:30, 13:00 and 19:30 this builds [3,450,780,1170].
                String cmd = String.format("[3,%d,%d,%d]", newAmTime, newPmTime, newNightTime);
                // After a successful send Save is disabled and the dialog stays open until
                // deviceDataUpdate closes it and reloads the times; on failure the dialog closes
                // and Save stays enabled.
                sendSimCmd(eid, dev.type, cmd, new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        btSave.setEnabled(false);
                        dialog.changeText("等待设备响应...");
                    }

                    @Override
                    public void onFailure() {
                        dialog.closeDialog();
                    }
                });
            }
        });
    }

    /**
     * Opens the loading dialog and sends the query; after a successful send the dialog waits for
     * deviceDataUpdate, and on failure it closes with the fields unchanged.
     */
    private void sendQueryCommend() {
        dialog.createLoadingDialog(mActivity, "加载中...");
        String cmd = getQueryTimeCommend();
        sendSimCmd(eid, dev.type, cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                dialog.changeText("等待设备响应...");
            }

            @Override
            public void onFailure() {
                dialog.closeDialog();
            }
        });
    }

    /**
     * Builds a picker preset to the given time; index tells OnTimeSelected which field pair to
     * update.
     */
    @SuppressLint("SimpleDateFormat")
    private void showTimeSelectDialog(int index, int hours, int minute) {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(mActivity)
                .setHour(hours)
                .setMin(minute)
                .setOnTimeSelectedListener(new OnTimeSelected(index));
        builder.create().show();
    }

    /**
     * Picker callback bound to one row index; i holds the chosen hour at 0 and the minute at 1,
     * and any index other than 0 or 1 updates night.
     */
    class OnTimeSelected implements TimePickerDialog.OnTimeSelectedListener {
        private int index;

        OnTimeSelected(int index) {
            this.index = index;
        }

        @Override
        public void onTimeSelected(int[] i) {
            if (index == 0) {
                amHours = i[0];
                amMinute = i[1];
            } else if (index == 1) {
                pmHours = i[0];
                pmMinute = i[1];
            } else {
                nightHours = i[0];
                nightMinute = i[1];
            }
            // Redraws the rows and enables Save, since the fields may now differ from the device.
            adapter.notifyDataSetChanged();
            btSave.setEnabled(true);
        }
    }

    /**
     * Fixed three-row adapter: labels come from ITEMS and values from the hour and minute fields,
     * not from times.
     */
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
         * Inflates a new row on each call and formats each part with two digits, so 7 and 5 show
         * as 07:05.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.listview_item_shedcontrol_set_layout, null);
            TextView textView1 = view.findViewById(R.id.textView1);
            TextView textView2 = view.findViewById(R.id.textView2);

            textView1.setText((String) getItem(position));
            if (position == 0) {
                textView2.setText(String.format("%02d:%02d", amHours, amMinute));
            } else if (position == 1) {
                textView2.setText(String.format("%02d:%02d", pmHours, pmMinute));
            } else {
                textView2.setText(String.format("%02d:%02d", nightHours, nightMinute));
            }

            return view;
        }
    }
}
