/*
 * Shows one power alarm device: three voltage readings in a digital-font header, then one line
 * chart per voltage pair drawn from today's history. initData looks up the device by the eid extra
 * and closes the screen when none is found. It asks the device for values if none are cached, then
 * queries history from local midnight to now; the results arrive through refreshView and go into
 * the adapter. Commands go out through sendCmd, which keeps a shared loading dialog open until
 * onDeviceDataComing reports data for this eid and redraws the header. The toolbar fades from
 * transparent to the primary color as the header scrolls away, and a bottom sheet opens the alarm
 * phone, history and parameter screens.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCPowerAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZCPowerAlarmActivity extends BasisActivity implements IHistoryView, View.OnClickListener {
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rvList)
    RecyclerView mRv;

    private ImageView ivCancelAlarm;

    /**
     * Device id taken from the launching intent. It is the lookup key, the command target and the
     * filter for incoming device data.
     */
    private String eid;
    private ZCPowerAlarm alarm;

    /**
     * HH:mm formatter for the chart X axis. initHistoryData creates it before starting the history
     * query, so it exists before any chart data arrives.
     */
    private SimpleDateFormat timeFormat;

    /**
     * Header text views for the three voltages, filled by upDate from entries 0, 1 and 2 of the
     * device's vArray.
     */
    private TextView tvA, tvB, tvC;

    /**
     * Scroll distance over which the toolbar fades in, computed in addHeaderView.
     */
    private int headerViewHeight;

    /**
     * One loading dialog reused by every command. sendCmd creates it on first use; it closes when
     * a send fails or when this device next reports data.
     */
    private TextChangeDialog textDialog;

    private RecyclerViewAdapter adapter;

    /**
     * Bottom sheet entries. Their order must match cases 0, 1 and 2 in the item click handler.
     */
    private static final String[] ITEMS =
            new String[]{"报警电话", "数据记录", "参数设置"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltetemp_hum_alarm;
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Tells ImmersionBar which view is the status bar spacer and which is the title bar, so
        // the toolbar is laid out beneath the status bar.
        ImmersionBar.with(this).statusBarView(R.id.top_view).titleBar(R.id.toolbar)
                .init();
    }

    @Override
    protected void initData() {
        eid = getIntent().getStringExtra("eid");
        if (eid != null) {
            alarm = (ZCPowerAlarm) FacilityManger.getInstance().getFacility(eid);
        }
        // Covers both a missing eid extra and an eid for which getFacility yields null. The screen
        // closes rather than run with no device.
        if (alarm == null) {
            Log.d("TAG", "设备对象为空");
            finish();
            return;
        }
        // No voltages are cached yet, so this asks the device for them. Until vArray holds at
        // least three values, upDate leaves the header alone.
        if (alarm.getvArray() == null) {
            sendCmd("[4,4010]", null);
        }
        initHistoryData();
    }

    @SuppressLint("SimpleDateFormat")
    private void initHistoryData() {
        timeFormat = new SimpleDateFormat("HH:mm");

        HistoryHandler handler = new HistoryHandler();
        Date now = new Date();
        String currentTime = new SimpleDateFormat("HH-mm-ss").format(now);
        String[] timeArray = currentTime.split("-");
        // Seconds since midnight: at 14:30:15 this is 14*3600 + 30*60 + 15 = 52215. Subtracting
        // that from the current epoch seconds gives today's midnight.
        int currentS = Integer.parseInt(timeArray[0]) * 3600 + Integer.parseInt(timeArray[1]) * 60 + Integer.parseInt(timeArray[2]);
        handler.queryFacilityHistoryData(mActivity, eid, alarm.type,
                String.valueOf(now.getTime() / 1000 - currentS),
                String.valueOf(now.getTime() / 1000),
                this);
    }

    @Override
    protected void initView() {
        // initData may already have called finish for a missing device; without this guard every
        // alarm access below would throw.
        if (alarm == null) return;
        ivBack.setImageResource(R.mipmap.back_white);
        ivMore.setImageResource(R.mipmap.me_setting);
        tvDeviceName.setText(alarm.getName());

        mRv.setBackgroundColor(getResources().getColor(R.color.black));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(linearLayoutManager);
        // The list starts with no rows; charts appear once refreshView supplies the history data.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);

        // This must run after the adapter exists, because it attaches the header to it. It must
        // also run before upDate, which writes into the header's text views.
        addHeaderView();
        upDate();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running vertical offset. dy is positive when scrolling down and negative when
            // scrolling up, so the sum tracks the distance from the top.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy = totalDy + dy;

                // Within the header range the blend factor is totalDy / headerViewHeight. With a
                // 390 px range and 195 px scrolled, scale is 0.5, so the toolbar sits halfway
                // between transparent and the primary color.
                if (totalDy <= headerViewHeight) {
                    // fade the toolbar in while the header scrolls away
                    float scale = (float) totalDy / headerViewHeight;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0x00000000, ContextCompat.getColor(mActivity, R.color.colorPrimary), scale));
                } else {
                    // Past the header the factor is pinned at 1 (full primary color), so further
                    // scrolling never pushes the blend beyond its end.
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0x00000000, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1));
                }
            }
        });
    }

    private void addHeaderView() {
        // Inflated against the list's parent with attachToRoot false, so its layout params resolve
        // without attaching it; the adapter adds it as a header below.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_power_alarm_layout, (ViewGroup) mRv.getParent(), false);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/DS-DIGIB.TTF");
        tvA = headView.findViewById(R.id.tvA);
        tvB = headView.findViewById(R.id.tvB);
        tvC = headView.findViewById(R.id.tvC);

        tvA.setTypeface(tf, Typeface.ITALIC);
        tvB.setTypeface(tf, Typeface.ITALIC);
        tvC.setTypeface(tf, Typeface.ITALIC);

        ivCancelAlarm = headView.findViewById(R.id.ivCancelAlarm);
        ivCancelAlarm.setOnClickListener(this);

        RelativeLayout rl = headView.findViewById(R.id.relativeLayout2);
        adapter.addHeaderView(headView);
        ViewGroup.LayoutParams p = rl.getLayoutParams();
        ViewGroup.LayoutParams mTP = mToolbar.getLayoutParams();
        // Fade distance is the header block's height minus the toolbar and status bar heights; for
        // example, 600 - 150 - 60 = 390 px.
        headerViewHeight = p.height - mTP.height - ImmersionBar.getStatusBarHeight(mActivity);
    }

    @SuppressLint("DefaultLocale")
    private void upDate() {
        List vArray = alarm.getvArray();
        // At least three values are needed. A shorter or missing array leaves the header's
        // previous text in place.
        if (vArray == null || vArray.size() <= 2) return;
        // %04d pads to four digits, so 220 shows as 0220.
        tvA.setText(String.format("%04d", vArray.get(0)));
        tvB.setText(String.format("%04d", vArray.get(1)));
        tvC.setText(String.format("%04d", vArray.get(2)));
    }

    @Override
    public void refreshView(HistoryDataModel model) {
        // Replaces all chart rows with the history result. convert chooses styling by row
        // position, so list order decides which voltage pair each chart is labelled as.
        adapter.setNewData(model.getChartList());
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        // Data for other devices is ignored. The data string is not parsed here: the pending
        // command's dialog closes and upDate rereads the values from alarm.
        if (this.eid.equals(eid)) {
            if (textDialog != null) textDialog.closeDialog();
            upDate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLiftBtn:
                finish();
                break;
            case R.id.ivRightBtn:
                showListViewMoreButtonClick();
                break;
            case R.id.ivCancelAlarm:
                // Sends the cancel command to this device. The loading dialog stays open until the
                // device reports data.
                sendCmd("[9,4010,0]", null);
                break;
        }
    }

    /**
     * Sends cmd to this device, but only after a network check; with no network it shows the
     * no-network dialog and sends nothing. On success the dialog switches to a waiting message and
     * stays open. On failure it closes and a toast appears. back is optional, and every call in
     * this class passes null.
     */
    private void sendCmd(String cmd, final ISendCmdCallBack back) {
        if (!Util.isNetworkAvailable(this)) {
            showNoNetworkDialog();
            return;
        }
        if (textDialog == null) {
            textDialog = new TextChangeDialog();
        }
        textDialog.createLoadingDialog(this, "发送命令...");
        sendFacilityCommand(eid, alarm.getType(), cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                textDialog.changeText("等待设备响应...");
                if (back != null) {
                    back.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                textDialog.closeDialog();
                showToast("命令发送失败");
                if (back != null) {
                    back.onFailure();
                }
            }
        });
    }

    private void showListViewMoreButtonClick() {
        // Bottom sheet listing ITEMS. Each pick dismisses the sheet before opening the matching
        // screen.
        final BottomSheetDialog mDialog = new BottomSheetDialog(this);

        View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        ListView listView = mDialogView.findViewById(R.id.listView);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_expandable_list_item_1, ITEMS);
        listView.setAdapter(arrayAdapter);
        mDialog.contentView(mDialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                mDialog.dismiss();
                switch (which) {
                    case 0:
                        Intent info = new Intent(mActivity, PowerAlarmInfoSetActivity.class);
                        info.putExtra("eid", eid);
                        startActivity(info);
                        break;
                    case 1:
                        Intent intent = new Intent(mActivity, HistoryActivity.class);
                        intent.putExtra("eid", eid);
                        intent.putExtra("type", DeviceType.valueOf(alarm.type));
                        intent.putExtra("name", alarm.name);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent arguIntent = new Intent(mActivity, PowerAlarmArguSetActivity.class);
                        // Passes the device's current settings and waits for edited values under
                        // request code 140, which onActivityResult handles. getSetArray must
                        // return an ArrayList for this cast to succeed.
                        arguIntent.putIntegerArrayListExtra("array", (ArrayList<Integer>) alarm.getSetArray());
                        startActivityForResult(arguIntent, 140);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data, nothing is sent.
        if (data == null) return;
        if (requestCode == 140) {
            List<Integer> array = data.getIntegerArrayListExtra("array");
            // Puts 5, the device type value and the power type ahead of the edited settings to
            // form the command list.
            array.add(0, 5);
            array.add(1, DeviceType.valueOf(alarm.type));
            array.add(2, alarm.getPowerType());

            // Joins the list into a bracketed, comma-separated string. Settings [220,10], with
            // type value 7 and power type 1, become "[5,7,1,220,10]". The three prefixed values
            // mean the list is never empty, so the closing bracket is always written.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < array.size(); i++) {
                sb.append(array.get(i));
                if (i == array.size() - 1) {
                    sb.append("]");
                    break;
                }
                sb.append(",");
            }
            sendCmd(sb.toString(), null);
        }
    }

    /**
     * List adapter that draws one history chart per row. The header added in addHeaderView sits
     * ahead of these rows.
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<ChartData, BaseViewHolder> {
        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.listview_temp_hum_alarm_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ChartData data) {
            // Layout position counts the header as 0, so the first chart row is 1. Rows 1, 2 and 3
            // get the A-B, B-C and A-C voltage styles, and any later row falls back to the A-B
            // style.
            int layoutId = holder.getLayoutPosition();
            int fillRes;
            int color;
            int ivRes;
            String chartName;
            switch (layoutId) {
                case 2: {
                    ivRes = R.mipmap.power_alarm_2;
                    fillRes = (R.drawable.shape_fill_gradient_style_5);
                    color = Color.parseColor("#FF8C54FF");
                    chartName = "B-C电压";
                    break;
                }
                case 3: {
                    ivRes = R.mipmap.power_alarm_3;
                    fillRes = (R.drawable.shape_fill_gradient_style_4);
                    color = Color.parseColor("#FFF37A4F");
                    chartName = "A-C电压";
                    break;
                }
                case 1:
                default: {
                    ivRes = R.mipmap.power_alarm_1;
                    fillRes = (R.drawable.shape_fill_gradient_style_3);
                    color = Color.parseColor("#FF3475FA");
                    chartName = "A-B电压";
                    break;
                }
            }
            TextView tvTitle = holder.getView(R.id.tvTitle);
            tvTitle.setText(String.format("近期%s变化",chartName));
            tvTitle.setTextColor(color);
            holder.setImageResource(R.id.iv1, ivRes);
            LineChart lineChart = holder.getView(R.id.chart);
            int textColor = Color.parseColor("#ffb0bac9");
            int lineColor = Color.parseColor("#FFE9E7E7");
            //定制X轴
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forces exactly ten evenly spaced labels across the X range.
            xAxis.setLabelCount(10, true);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // X values are epoch seconds. Multiplying by 1000 gives the milliseconds the
                    // HH:mm formatter expects, so 3600 formats as one hour past the epoch in local
                    // time.
                    return timeFormat.format((long) value * 1000L);
                }
            });
            xAxis.setTextColor(textColor);
            xAxis.setAxisLineColor(lineColor);
            xAxis.setGridColor(lineColor);
            //定制左侧Y轴
            YAxis yAxisLeft = lineChart.getAxisLeft();
            //定制右侧Y轴
            YAxis yAxisRight = lineChart.getAxisRight();
            yAxisRight.setEnabled(false);
            yAxisLeft.setLabelCount(4);
            yAxisLeft.setTextColor(textColor);
            yAxisLeft.setAxisLineColor(lineColor);
            yAxisLeft.setGridColor(lineColor);
            // The axis floor sits 5 units below the lowest value, so the lowest point does not lie
            // on the axis line.
            yAxisLeft.setAxisMinimum(data.getMin() - 5f);
            yAxisLeft.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Labels drop the fraction and append the series' unit mark: 220.7 with a mark
                    // of V reads 220V.
                    return (int) value + data.getMark();
                }

            });
            //图例
            Legend legend = lineChart.getLegend();
            legend.setForm(Legend.LegendForm.NONE);
            legend.setTextColor(Color.WHITE);
            //描述
            Description description = new Description();
            description.setEnabled(false);
            lineChart.setDescription(description);

            // create a dataset
            LineDataSet lineDataSet = new LineDataSet(data.getEntries(), "");
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setColor(color);
            lineDataSet.setDrawFilled(true);
            // Gradient drawable fills need API 18 or newer; older systems get a plain black fill
            // instead.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(mActivity, fillRes);
                lineDataSet.setFillDrawable(drawable);
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }

            //开始绘图
            lineChart.animateX(1500);
            // set data
            LineData lineData = new LineData(lineDataSet);
            // Data is set last, so the chart draws with the styling configured above.
            lineChart.setData(lineData);
        }
    }

    /**
     * Optional hook that lets a caller of sendCmd react after the send succeeds or fails; a null
     * callback is skipped.
     */
    private interface ISendCmdCallBack {
        void onSuccess();

        void onFailure();
    }
}
