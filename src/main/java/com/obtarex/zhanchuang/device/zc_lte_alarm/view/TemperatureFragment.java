/*
 * Shows one temperature channel of a multichannel alarm: current reading, alarm status, day or
 * night thresholds and a history chart. initData resolves the alarm and the channel from the
 * arguments. initView then builds a list whose header holds the live values and whose single row
 * holds the chart. deviceDataUpdate redraws the header whenever the device reports. History is
 * fetched through HistoryHandler, arrives in refreshView and is cached in the host's IDataKeeper
 * so later instances reuse it. The header sends a cancel-alarm command, and the settings icon
 * opens TemperatureSetFragment for the same channel.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensorInfo;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemperatureFragment extends DeviceShowBaseFragment implements IHistoryView {
    /**
     * Bundle key for the channel index; the device eid goes under "param1".
     */
    protected static final String ARG_PARAM_INDEX = "TemperatureFragment_index";
    private static final String HISTORY_DATA_MODEL_KEY = "HistoryDataModel";

    private LTEMultichannelAlarm mAlarm;
    private TemperatureSensor sensor;

    /**
     * Host activity's cache; stays null when the host does not implement IDataKeeper, which turns
     * history off.
     */
    private IDataKeeper dataKeeper;

    private TextView tvErrorShow, tvTempShow, tvTempMax, tvTempMin;

    /**
     * Set when history is loaded and used to scroll the chart to the present.
     */
    private long newTime;//当前时间(秒)

    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    @BindView(R.id.rv1)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private RelativeLayout rlCancelAlarmBtn;
    private ImageView ivDayTimeShow;

    private TextChangeDialog dialog;
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Chart x values are seconds, so they are scaled to milliseconds before formatting; 60 becomes
     * 60000 ms. It reads timeFormat, which initData must set before any chart draws.
     */
    private IAxisValueFormatter x = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return timeFormat.format((long) value * 1000L);
        }
    };

    private SimpleDateFormat timeFormat;

    private RecyclerViewAdapter adapter;
    /**
     * Position passed to getSensor. It is not the same as sensor.getId(), which keys commands,
     * names, thresholds and chart data.
     */
    private int sensorIndex;
    private String eid;

    /**
     * param1 is the device eid used to look up the facility; param2 is the channel index.
     */
    public static TemperatureFragment newInstance(String param1, int param2) {
        TemperatureFragment fragment = new TemperatureFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt(ARG_PARAM_INDEX, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDataKeeper) {
            this.dataKeeper = (IDataKeeper) context;
        }
    }

    @Override
    public void deviceDataUpdate(String data) {
        if (dialog != null) {
            dialog.closeDialog();
        }
        updateDisplay();
    }

    @Override
    protected void initData() {
        // Without arguments mAlarm and sensor stay null, yet initView reads both, so arguments
        // from newInstance are required. The facility must be an LTEMultichannelAlarm and the
        // channel a TemperatureSensor, or the casts throw.
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            sensorIndex = getArguments().getInt(ARG_PARAM_INDEX);
            mAlarm = (LTEMultichannelAlarm) FacilityManger.getInstance().getFacility(eid);
            sensor = (TemperatureSensor) mAlarm.getSensor(sensorIndex);
        }
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(R.id.toolbar).init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_background));
    }

    @Override
    protected void initView(View rootView) {
        tvDeviceName.setText(mAlarm.getChildName(sensor.getId()));
        ivBack.setImageResource(R.mipmap.back_black);
        ivMore.setImageResource(R.mipmap.me_setting_black);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);
        // Starts empty; the chart row arrives later through setNewData.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        // Order matters: updateDisplay writes into header views, so the header must be added
        // first, and initHistoryData needs the adapter.
        addHeaderView();
        updateDisplay();
        initHistoryData();
    }

    private void addHeaderView() {
        // Passing the parent gives the header proper layout params, while false leaves attaching
        // to the adapter.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_4052_layout, (ViewGroup) mRv.getParent(), false);
        ivDayTimeShow = headerView.findViewById(R.id.ivDayTime);
        rlCancelAlarmBtn = headerView.findViewById(R.id.rlCancelAlarm);
        tvTempShow = headerView.findViewById(R.id.tvTemp);
        tvTempMax = headerView.findViewById(R.id.tvTempMax);
        tvTempMin = headerView.findViewById(R.id.tvTempMin);
        tvErrorShow = headerView.findViewById(R.id.tvStatus);
        LinearLayout humLayout = headerView.findViewById(R.id.humLayout);

        // The humidity section is hidden because this screen shows temperature only.
        humLayout.setVisibility(View.GONE);
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(TemperatureFragment.this);
                }
            }
        });
        //取消报警
        rlCancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One dialog is reused across clicks and is also closed by deviceDataUpdate.
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                dialog.createLoadingDialog(mActivity, "取消中...");
                // The command carries the channel id; id 3 gives "[A,3,0]". onSuccess only means
                // the message went out, so the dialog keeps waiting for the device's report.
                sendSimCmd(eid, mAlarm.type, String.format("[A,%d,0]", sensor.getId()), new IMQTTPushCallback() {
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
        });

        //设置按钮点击事件
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    // The settings screen gets the same eid and index so it edits this channel.
                    navigationListener.pushFragment(TemperatureSetFragment.newInstance(eid, sensorIndex));
                }
            }
        });
    }

    private void updateDisplay() {
        tvTempShow.setText(String.format("%.1f", sensor.getTemperature()));
        tvErrorShow.setText(sensor.getAlarmStatus());
        if (mAlarm.isDayTime()) {
            ivDayTimeShow.setImageResource(R.mipmap.colourful_sun);
        } else {
            ivDayTimeShow.setImageResource(R.mipmap.colourful_moon);
        }

        // Thresholds are looked up by channel id; null means they are not loaded yet.
        int[] info = mAlarm.getSensorInfo(sensor.getId());
        if (info != null) {
            // Limits are stored in tenths of a degree, so a raw 255 shows as 25.5.
            TemperatureSensorInfo temperatureSensorInfo = new TemperatureSensorInfo(info);
            // Only the pair for the current period is shown, chosen by the alarm's day flag.
            if (mAlarm.isDayTime()) {
                tvTempMax.setText(String.format("白天上限:%.1f", temperatureSensorInfo.getDayTempMax() / 10f));
                tvTempMin.setText(String.format("白天下限:%.1f", temperatureSensorInfo.getDayTempMin() / 10f));
            } else {
                tvTempMax.setText(String.format("夜晚上限:%.1f", temperatureSensorInfo.getNightTempMax() / 10f));
                tvTempMin.setText(String.format("夜晚下限:%.1f", temperatureSensorInfo.getNightTempMin() / 10f));
            }
        } else {
            // Each redraw that still finds no thresholds shows placeholders and sends the "[7]"
            // request again, with no callback.
            tvTempMax.setText("加载中...");
            tvTempMin.setText("加载中...");
            // 阈值未加载时向设备请求
            sendSimCmd(eid, mAlarm.type, "[7]", null);
        }
    }

    /*获取历史数据 */
    @SuppressLint("SimpleDateFormat")
    private void initHistoryData() {
        // Without a host cache no history is requested or shown.
        if (dataKeeper == null) {
            return;
        }
        HistoryDataModel model = (HistoryDataModel) dataKeeper.getData(HISTORY_DATA_MODEL_KEY);
        // A cached model skips the query; newTime is reset to now so the chart still scrolls to
        // the present.
        if (model != null) {
            newTime = System.currentTimeMillis() / 1000;
            refreshHistoryView(model);
        } else {
            HistoryHandler historyHandler = new HistoryHandler();
            //当前时间获取
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH-mm-ss");
            // The time is formatted as hours-minutes-seconds and split on dashes to get seconds
            // since local midnight; 14:30:15 gives 14*3600+30*60+15 = 52215.
            String dateTime = simpleDateFormat.format(date);
            //截取
            String[] info = dateTime.split("-");
            //当前时间转化成秒
            int secondsToday = Integer.parseInt(info[0]) * 3600 + Integer.parseInt(info[1]) * 60 + Integer.parseInt(info[2]);

            //获取到系统时间
            newTime = date.getTime() / 1000;

            //查询2天前的系统时间
            long oldtime = newTime - 172800 - secondsToday;
            // The start is 172800 seconds (two days) before the last local midnight, so the range
            // covers today and the two whole days before it. At 14:30:15 that is now minus 172800
            // minus 52215. Results come back through refreshView because this fragment is passed
            // as the view.
            historyHandler.queryFacilityHistoryData(mActivity, eid, mAlarm.type, String.valueOf(oldtime), String.valueOf(newTime), this);
        }
    }

    @Override
    public void refreshView(HistoryDataModel model) {
        // Caching lets a recreated fragment show the data without querying again.
        if (dataKeeper != null) {
            dataKeeper.saveData(HISTORY_DATA_MODEL_KEY, model);
        }
        refreshHistoryView(model);
    }

    /**
     * The chart list is indexed by channel id, not by sensorIndex, so it must hold an entry at
     * position sensor.getId(). An empty or null list leaves the current row as it is.
     */
    private void refreshHistoryView(HistoryDataModel model) {
        // 更新数据
        if (model.getChartList() == null || model.getChartList().size() < 1) {
            return;
        }
        Log.d("History", "" + sensorIndex);
        ChartData data = model.getChartList().get(sensor.getId());
        Log.d("History", "名字：" + data.getChartName());
        List<ChartData> chartDatas = new ArrayList<>();
        // Only this channel's chart is shown, as a single row under the header.
        chartDatas.add(data);
        adapter.setNewData(chartDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    /**
     * Turns each ChartData into one card with a title, a line giving the mean and a filled curve.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<ChartData, BaseViewHolder> {

        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.item_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChartData item) {
            // The warm palette is the default; a line named with the humidity label switches to
            // blue.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                    Color.parseColor("#f2efe7"), Color.parseColor("#f5d876"),
            });
            int colorLine = Color.parseColor("#d9492c");
            if ("湿度".equals(item.getLienName())) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        Color.parseColor("#eef7fc"), Color.parseColor("#7ddfff"),
                });
                colorLine = Color.parseColor("#2c7eee");
            }
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextView tvSub = helper.getView(R.id.tvSub);
            // The subtitle shows the mean with one decimal followed by the unit mark.
            tvSub.setText(String.format("平均%s %.1f%s", item.getLienName(), item.getMeanValue(), item.getMark()));
            tvTitle.setTextColor(colorLine);
            tvTitle.setText(item.getLienName());
            LineChart chart = helper.getView(R.id.chart);
            int left = Color.parseColor("#b0bac9");
            int left_line = Color.parseColor("#E9E7E7");
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    //设置x坐标轴显示位置
            xAxis.setValueFormatter(x);    //X坐标轴自定义格式化方法
            xAxis.setTextColor(left);               //设置坐标轴字体颜色
            xAxis.setAxisLineColor(left_line);        //设置坐标轴轴线颜色
            xAxis.setGridColor(left_line);            //设置网格线颜色
            xAxis.setLabelRotationAngle(-20f);   //设置X轴坐标标注文字的角度，正值表示顺时针旋转

            final YAxis leftYAxis = chart.getAxisLeft();
            YAxis rightYAxis = chart.getAxisRight();
            rightYAxis.setEnabled(false);
            leftYAxis.setLabelCount(4);//设置y轴左边标注显示的个数
            leftYAxis.setTextColor(left);                    //设置左边y轴字体颜色
            leftYAxis.setAxisLineColor(left_line);           //设置y轴颜色
            leftYAxis.setGridColor(left_line);               //设置网格线颜色
            // The axis starts 5 below the lowest value, so a minimum of 18 gives 13, leaving room
            // under the curve.
            leftYAxis.setAxisMinimum(item.getMin() - 5);                          //设置y轴最小值
            leftYAxis.setValueFormatter(new IAxisValueFormatter() {         //自定义y轴格式化方法
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Labels use one decimal plus the unit, so 13 becomes "13.0" followed by the
                    // mark.
                    return df.format(value) + item.getMark();
                }
            });

            //获得图例
            Legend mLegend = chart.getLegend();
            mLegend.setForm(Legend.LegendForm.NONE);  //设置图例的形状
            mLegend.setTextColor(Color.WHITE);

            // no description text
            Description description = new Description();
            description.setEnabled(false);
            chart.setDescription(description);

            //数据描述
            LineDataSet lineDataSet = new LineDataSet(item.getEntries(), "");
            lineDataSet.setDrawCircles(false); //去掉表示拐点的圆
            lineDataSet.setDrawValues(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setColor(colorLine);
            lineDataSet.setDrawFilled(true);
            // Drawable fills need API 18 or higher; older devices get a plain black fill.
            if (Utils.getSDKInt() >= 18) {
                lineDataSet.setFillDrawable(gradientDrawable);
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }
            //填充图形到区域的边界
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return leftYAxis.getAxisMinimum();
                }
            });
            chart.animateX(1500);//X轴方向动画
            LineData lineData = new LineData(lineDataSet);
            chart.setData(lineData);
            //对图形的x轴的长度进行设置
            Matrix m = new Matrix();
            // A 5x horizontal zoom shows about a fifth of the range at once; the rest is reached
            // by dragging, which is enabled below.
            m.postScale(5f, 1f);//两个参数分别是x,y轴的缩放比例
            chart.getViewPortHandler().refresh(m, chart, false);
            //将X轴进行移动
            chart.moveViewToX(newTime);
            //设置x周标注的跨度
            xAxis.setGranularity(30f);
            //设置图形可以触摸
            chart.setTouchEnabled(true);
            //设置图形可以拖拽
            chart.setDragEnabled(true);
        }
    }
}
