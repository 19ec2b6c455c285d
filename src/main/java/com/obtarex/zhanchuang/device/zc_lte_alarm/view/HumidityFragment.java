/*
 * Shows one humidity sub-unit of a multi-channel alarm device. A header shows the current
 * temperature and humidity, the alarm text, a day or night icon and the active limits, and a list
 * of history line charts sits below it. initData finds the device and sensor from the fragment
 * arguments, and initView builds the header and list and fills them. deviceDataUpdate closes any
 * open dialog and refills the header. History for the past days is queried once through
 * HistoryHandler, delivered to refreshView, and cached in the host's IDataKeeper for reuse.
 * Cancelling an alarm and fetching missing limits are sent as commands through sendSimCmd.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.IDataKeeper;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.HumiditySensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.HumiditySensorInfo;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.DeviceCharts;
import com.obtarex.zhanchuang.show.history.view.IMainHistoryView;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HumidityFragment extends DeviceShowBaseFragment implements IMainHistoryView {

    /**
     * The key is the same for every instance, so the cached history list is shared, and each
     * fragment picks its own entry by sensorIndex.
     */
    private static final String HISTORY_DATA_MODEL_KEY = "HumidityDeviceCharts";
    /**
     * Argument key written by newInstance and read back by initData.
     */
    protected static final String ARG_PARAM_INDEX = "TemperatureFragment_index";
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;   //标题
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;    // 左边栏, 返回按钮
    @BindView(R.id.ivRightBtn)
    ImageView ivMore; //右边栏, 更多按钮
    @BindView(R.id.rv1)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * The header views below are not bound by BindView. addHeaderView assigns them from the
     * inflated header, so they stay null until initView has run it.
     */
    private RelativeLayout rlCancelAlarmBtn;
    private ImageView ivDayTimeShow;
    private TextView tvTempShow;
    private TextView tvHumShow;
    private TextView tvTempMax;
    private TextView tvTempMin;
    private TextView tvHumMax;
    private TextView tvHumMin;
    private TextView tvErrorShow;
    /**
     * Created lazily on the first cancel tap and reused afterwards. deviceDataUpdate also closes
     * it, which is what ends the "waiting for device" state after a successful send.
     */
    protected TextChangeDialog dialog;

    private String eid;
    private LTEMultichannelAlarm mAlarm;
    private HumiditySensor sensor;
    /**
     * Also selects this sensor's entry in the shared history list in refreshHistoryView.
     */
    private int sensorIndex;   //表示tab的第几个加载fragment
    private DecimalFormat df = new DecimalFormat("0.0");
    private IDataKeeper dataKeeper;
    private SimpleDateFormat timeFormat;
    /**
     * Current time in seconds. convert scrolls each chart to this x value so the newest data is in
     * view.
     */
    private long newTime;
    /**
     * Today's local midnight in seconds. The history query starts two days before it.
     */
    private long zeroTime;
    private RecyclerViewAdapter adapter;
    /**
     * Chart x values are in seconds. The cast applies to value before the multiplication, so the
     * value is truncated to whole seconds, turned into milliseconds, and formatted as month-day
     * hour:minute.
     */
    private IAxisValueFormatter x = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return timeFormat.format((long) value * 1000L);
        }
    };

    public HumidityFragment() {
    }

    /**
     * The device id goes under "param1" and the tab index under ARG_PARAM_INDEX. initData reads
     * both back, so the fragment must be created here and not through the empty constructor.
     */
    public static HumidityFragment newInstance(String eid,int index) {
        HumidityFragment fragment = new HumidityFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        args.putInt(ARG_PARAM_INDEX,index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // History caching and loading need the host to implement IDataKeeper. Otherwise dataKeeper
        // stays null and initHistoryData does nothing.
        if (context instanceof IDataKeeper){
            dataKeeper = (IDataKeeper) context;
        }
    }

    @Override
    public void deviceDataUpdate(String eid) {
        // New device data is taken as the device's answer to a pending cancel, so the loading
        // dialog is dismissed before the header is redrawn.
        if (this.dialog != null) {
            this.dialog.closeDialog();
        }
        updateDisplay();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_background));
    }

    @Override
    protected void initData() {
        // mAlarm and sensor are set only when arguments exist, and initView uses both. The casts
        // also require the facility to be an LTEMultichannelAlarm and the sensor at sensorIndex to
        // be a HumiditySensor; otherwise a ClassCastException is thrown.
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            sensorIndex = getArguments().getInt(ARG_PARAM_INDEX);
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
            sensor = (HumiditySensor) mAlarm.getSensor(sensorIndex);
        }
        // Set before any chart is bound, because the x-axis formatter reads it.
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    }

    @Override
    protected void initView(View view) {
        // Toolbar初始化
        tvDeviceName.setTextColor(getResources().getColor(R.color.black));
        tvDeviceName.setText(mAlarm.getChildName(sensor.getId()));
        ivBack.setImageResource(R.mipmap.back_black);
        ivMore.setImageResource(R.mipmap.me_setting_black);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);
        mRv.setBackgroundColor(getResources().getColor(R.color.color_background));
        // The list starts with no rows. History rows arrive later through setNewData, while the
        // header view stays on top.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        // updateDisplay writes into the header views, so the header must be inflated and assigned
        // first. initHistoryData then comes last because it may fill rows at once from the cache.
        addHeaderView();
        updateDisplay();
        initHistoryData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(HumidityFragment.this);
                }
            }
        });
        rlCancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                dialog.createLoadingDialog(mActivity, "取消中...");
                // The command carries the sensor id, so id 3 gives "[A,3,0]".
                String option = String.format("[A,%d,0]", sensor.getId());
                sendSimCmd(eid, mAlarm.type, option, new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        // On success the dialog stays open with new text. It is closed by
                        // deviceDataUpdate when the device's data next arrives, or here if sending
                        // fails.
                        dialog.changeText("等待设备响应...");
                    }

                    @Override
                    public void onFailure() {
                        dialog.closeDialog();
                    }
                });

            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    // Opens the settings page for the same device and sensor index.
                    navigationListener.pushFragment(HumiditySetFragment.newInstance(eid, sensorIndex));
                }
            }
        });
    }

    /**
     * 设备数据刷新
     */
    private void updateDisplay() {
        // Values are shown with one decimal, so 23.46 shows as "23.5".
        tvTempShow.setText(String.format("%.1f", sensor.getTemperature()));
        tvHumShow.setText(String.format("%.1f", sensor.getHumidity()));
        tvErrorShow.setText(sensor.getTempAlarmStatus() + " " + sensor.getHumAlarmStatus());
        // isDayTime picks both the icon and, below, which set of limits (day or night) is shown.
        if (mAlarm.isDayTime()) {
            ivDayTimeShow.setImageResource(R.mipmap.colourful_sun);
        } else {
            ivDayTimeShow.setImageResource(R.mipmap.colourful_moon);
        }

        // Limits come from the alarm's stored settings for this sensor id. null means they have
        // not been received yet.
        int[] arrayData = mAlarm.getSensorInfo(sensor.getId());
        if (arrayData != null) {
            HumiditySensorInfo sensorInfo = new HumiditySensorInfo(arrayData);
            if (mAlarm.isDayTime()) {
                // Raw limits are tenths, so 305 shows as 30.5 and 655 as 65.5%rH.
                tvTempMax.setText(String.format("温度上限:%.1f℃", (float) sensorInfo.getDayTempMax() / 10));
                tvTempMin.setText(String.format("湿度上限:%.1f%%rH", (float) sensorInfo.getDayHumMax() / 10));
                tvHumMax.setText(String.format("温度下限:%.1f℃", (float) sensorInfo.getDayTempMin() / 10));
                tvHumMin.setText(String.format("湿度下限:%.1f%%rH", (float) sensorInfo.getDayHumMin() / 10));
            } else {
                tvTempMax.setText(String.format("温度上限:%.1f℃", (float) sensorInfo.getNightTempMax() / 10));
                tvTempMin.setText(String.format("湿度上限:%.1f%%rH", (float) sensorInfo.getNightHumMax() / 10));
                tvHumMax.setText(String.format("温度下限:%.1f℃", (float) sensorInfo.getNightTempMin() / 10));
                tvHumMin.setText(String.format("湿度下限:%.1f%%rH", (float) sensorInfo.getNightHumMin() / 10));
            }

        } else {
            tvTempMax.setText("加载中...");
            tvTempMin.setText("加载中...");
            tvHumMax.setText("加载中...");
            tvHumMin.setText("加载中...");
            // Sends "[7]" with no callback. The labels keep the placeholder text until a later
            // updateDisplay finds the settings.
            sendSimCmd(eid, mAlarm.type, "[7]", null);
        }
    }

    /**
     * 为RecyclerView加载头布局
     */
    private void addHeaderView() {
        // The list's parent supplies layout params, but the view is not attached here because the
        // adapter attaches it as its header.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_4052_layout, (ViewGroup) mRv.getParent(), false);
        ivDayTimeShow = (ImageView) headView.findViewById(R.id.ivDayTime);
        rlCancelAlarmBtn = (RelativeLayout) headView.findViewById(R.id.rlCancelAlarm);
        tvTempShow = (TextView) headView.findViewById(R.id.tvTemp);
        tvHumShow = (TextView) headView.findViewById(R.id.tvHum);
        tvTempMax = (TextView) headView.findViewById(R.id.tvTempMax);
        tvTempMin = (TextView) headView.findViewById(R.id.tvTempMin);
        tvHumMax = (TextView) headView.findViewById(R.id.tvHumMax);
        tvHumMin = (TextView) headView.findViewById(R.id.tvHumMin);
        tvErrorShow = (TextView) headView.findViewById(R.id.tvStatus);
        adapter.addHeaderView(headView);
    }

    @SuppressLint("SimpleDateFormat")
    private void initHistoryData(){
        // Without a data keeper no history is shown or requested.
        if (dataKeeper != null){
            List<DeviceCharts> deviceCharts = (List<DeviceCharts>) dataKeeper.getData(HISTORY_DATA_MODEL_KEY);
            if (deviceCharts != null){
                // On a cache hit only newTime is refreshed for chart scrolling. zeroTime keeps its
                // old value because no query is made.
                newTime = new Date().getTime()/1000;
                refreshHistoryView(deviceCharts);
            }else {
                HistoryHandler handler = new HistoryHandler();
                Date newsDate = new Date();
                // Seconds since local midnight are computed from the formatted hour, minute and
                // second. At 08:30:15 this is 8*3600 + 30*60 + 15 = 30615, and subtracting it from
                // the current seconds gives midnight.
                String[]hms = new SimpleDateFormat("HH-mm-ss").format(newsDate).split("-");
                long studyTime = Integer.parseInt(hms[0])*3600 + Integer.parseInt(hms[1])*60 + Integer.parseInt(hms[2]);
                zeroTime = newsDate.getTime()/1000 - studyTime;
                newTime = newsDate.getTime()/1000;
                // The range runs from midnight two days ago to now, in seconds passed as strings.
                // The result returns through refreshView, since this fragment is the
                // IMainHistoryView.
                handler.queryMainFacilityHistoryData(mActivity,eid,mAlarm.type,String.valueOf(zeroTime-2*24*60*60),String.valueOf(newTime),this);
            }
        }
    }

    private void refreshHistoryView(List<DeviceCharts> deviceCharts) {
        if (deviceCharts != null && !deviceCharts.isEmpty()){
            // Expects one DeviceCharts per sensor, in sensor order. A list shorter than
            // sensorIndex + 1 throws IndexOutOfBoundsException.
            DeviceCharts charts = deviceCharts.get(sensorIndex);
            List<ChartData> chartDataList = charts.getChartDataList();
            if (chartDataList != null){
                // Replaces all chart rows and keeps the header. A null chart list leaves the
                // current rows as they are.
                adapter.setNewData(chartDataList);
            }
        }
    }

    @Override
    public void refreshView(List<DeviceCharts> deviceCharts) {
        if (dataKeeper != null){
            // Caches the whole list under the shared key, so other instances of this fragment
            // reuse it without another query.
            dataKeeper.saveData(HISTORY_DATA_MODEL_KEY,deviceCharts);
        }
        refreshHistoryView(deviceCharts);
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<ChartData, BaseViewHolder> {

        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.item_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ChartData data) {
            // The first colour set is the default. A series whose getLienName equals "湿度" switches
            // to the second gradient and line colour.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#f2efe7"), Color.parseColor("#f5d876")});
            int lineColor = Color.parseColor("#d9492c");
            if ("湿度".equals(data.getLienName())) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#eef7fc"), Color.parseColor("#7ddfff")});
                lineColor = Color.parseColor("#2c7eee");
            }
            TextView tvName = helper.getView(R.id.tvTitle);
            TextView tvInfo = helper.getView(R.id.tvSub);
            // The subtitle is the mean with one decimal followed by the series unit mark.
            tvInfo.setText(String.format("平均%s %.1f%s", data.getLienName(), data.getMeanValue(), data.getMark()));
            tvName.setTextColor(lineColor);
            tvName.setText(data.getLienName());
            LineChart chart = helper.getView(R.id.chart);

            int textColor = Color.parseColor("#b0bac9");
            int axisLineColor = Color.parseColor("#E9E7E7");

            XAxis xAxis = chart.getXAxis();
            // 更改x轴显示位置
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(x);

            xAxis.setTextColor(textColor);
            xAxis.setAxisLineColor(axisLineColor);
            xAxis.setGridColor(axisLineColor);
            xAxis.setLabelRotationAngle(-20);

            final YAxis leftYAxis = chart.getAxisLeft();
            YAxis rightYAxis = chart.getAxisRight();
            // 关闭右边 y轴
            rightYAxis.setEnabled(false);
            leftYAxis.setLabelCount(4);

            leftYAxis.setTextColor(textColor);
            leftYAxis.setAxisLineColor(axisLineColor);
            leftYAxis.setGridColor(axisLineColor);
            // The axis floor sits 5 units below the data minimum, so a minimum of 40 starts the
            // axis at 35.
            leftYAxis.setAxisMinimum(data.getMin() - 5);
            leftYAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return df.format(value) + data.getMark();
                }
            });

            Legend l = chart.getLegend();
            l.setForm(Legend.LegendForm.NONE);
            l.setTextColor(Color.WHITE);

            Description description = new Description();
            description.setEnabled(false);
            chart.setDescription(description);


            LineDataSet lineDataset = new LineDataSet(data.getEntries(), "");
            lineDataset.setDrawCircles(false);
            lineDataset.setDrawValues(false);
            lineDataset.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            lineDataset.setColor(lineColor);

            lineDataset.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                lineDataset.setFillDrawable(gradientDrawable);
            } else {
                lineDataset.setFillColor(Color.BLACK);
            }
            lineDataset.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The fill reaches down to the axis floor set above instead of to zero, so the
                    // shaded area always ends at the bottom of the chart.
                    return leftYAxis.getAxisMinimum();
                }
            });

            chart.animateX(1500);
            LineData lineData = new LineData(lineDataset);
            chart.setData(lineData);
            // Zooming 5x horizontally leaves about a fifth of the range visible. moveViewToX then
            // scrolls to newTime so the latest points show, and dragging reveals earlier ones.
            Matrix matrix = new Matrix();
            matrix.postScale(5f, 1f);
            chart.getViewPortHandler().refresh(matrix, chart, false);
            chart.moveViewToX(newTime);
            // x values are seconds, so axis labels are placed at least 30 seconds apart.
            xAxis.setGranularity(30f);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns the layout that supplies the toolbar and list bound above by BindView.
        return R.layout.activity_zcadd;
    }
}
