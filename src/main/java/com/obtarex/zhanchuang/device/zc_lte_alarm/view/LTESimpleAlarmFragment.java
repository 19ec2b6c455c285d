/*
 * Shows a single-sensor LTE alarm device as one list: a header with the current temperature, day
 * and night limits and alarm text, a footer with signal, battery and two input points, and
 * line-chart rows in between. initData looks up the device by the id in the arguments. initView
 * then builds the header and footer, fills them through updateDisplay, and loads the charts. Chart
 * data comes from the host activity's IDataKeeper cache, or else from a query covering local
 * midnight to now. The cancel-alarm and time-calibration commands go through sendSimCmd and share
 * one TextChangeDialog, which deviceDataUpdate closes when new device data arrives.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.github.mikephil.charting.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.IDataKeeper;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4040;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.InputSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Temp4040Sensor;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单 通道报警器
 */
public class LTESimpleAlarmFragment extends DeviceShowBaseFragment implements IHistoryView {

    /**
     * Key for the history model in the host's IDataKeeper, so every fragment of the same host
     * reads and writes the same cached model.
     */
    private static final String HISTORY_DATA_MODEL_KEY = "HistoryDataModel";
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
    /**
     * Device id taken from the "param1" argument; it is used for the facility lookup, every
     * command and the history query.
     */
    private String eid;
    /**
     * Set only when arguments exist; updateDisplay returns early while it is null.
     */
    private Dev4040 mAlarm;
    /**
     * Header views from here down to tvErrorShow are assigned only in addHeaderView, so they are
     * usable only after initView has run.
     */
    private ImageView ivDayTimeShow;
    private TextView tvTempShow;
    private TextView tvDayMax;
    private TextView tvDayMin;
    private TextView tvNightMax;
    private TextView tvNightMin;
    private TextView tvErrorShow;
    /**
     * Footer views from here down to inputLayout are assigned only in addFootView.
     */
    private TextView tvSignal;//网络强度
    private TextView tvVoltage;//电池电压
    private TextView tvInputOne;//输入点 1 状态：
    private TextView tvInputTwo; //输入点 2 状态：
    private LinearLayout inputLayout;
    private RelativeLayout rlCancelAlarmBtn;//取消报警按钮
    private RecyclerViewAdapter adapter;
    private BaseSensor mainSensor;
    private IDataKeeper dataKeeper;
    /**
     * Formats y-axis values to one decimal, e.g. 23.46 becomes "23.5".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Used by the x-axis formatter; created in initData, so it must exist before any chart row is
     * bound.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Created lazily and reused by both the cancel and the calibration commands, so at most one
     * loading dialog is tracked at a time.
     */
    private TextChangeDialog dialog;

    public LTESimpleAlarmFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the device id under "param1", the key initData reads back.
     */
    public static LTESimpleAlarmFragment newInstance(String param1) {
        LTESimpleAlarmFragment fragment = new LTESimpleAlarmFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fresh device data is treated as the reply to a pending command, so the waiting dialog is
     * closed before the header and footer are repainted.
     */
    @Override
    public void deviceDataUpdate(String updateData) {
        if (dialog != null) {
            dialog.closeDialog();
        }
        updateDisplay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mAlarm = (Dev4040) FacilityManger.getInstance().getFacility(eid);
            mainSensor = mAlarm.getMainSensor();
        }
        // Created even without arguments, so the chart formatter never finds it null once initData
        // has run.
        timeFormat = new SimpleDateFormat("HH:mm");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //在Fragment与Activity进行绑定时，初始化IDataKeeper对象，使得同一host的Fragment可以共享历史数据
        if (context instanceof IDataKeeper) {
            dataKeeper = (IDataKeeper) context;
        }
    }

    /**
     * Order matters: the adapter must exist before the header and footer are attached to it, and
     * their fields must be assigned before updateDisplay writes to them. History loads last and
     * fills the rows between header and footer.
     */
    @Override
    protected void initView(View view) {
        tvDeviceName.setText(mAlarm.getName());
        ivBack.setImageResource(R.mipmap.back_white);
        ivMore.setImageResource(R.mipmap.me_setting);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);
        mRv.setBackgroundColor(getResources().getColor(R.color.black));
        // Starts with no rows; chart rows arrive only through refreshHistoryView.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        addHeaderView();
        addFootView();
        updateDisplay();
        initHistoryData();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .titleBar(R.id.toolbar)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(LTESimpleAlarmFragment.this);
                }
            }
        });
        // Only addHeaderView assigns rlCancelAlarmBtn, so this needs the header to have been built
        // first.
        rlCancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                // On success the dialog stays open with new text until deviceDataUpdate closes it;
                // on failure it is closed at once.
                dialog.createLoadingDialog(mActivity, "取消中...");
                sendSimCmd(eid, mAlarm.type, "[9,0]", new IMQTTPushCallback() {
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
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListViewMoreButtonClick();
            }
        });
    }

    private void addHeaderView() {
        // Inflated against the list's parent for layout params but not attached; the adapter owns
        // the view.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_4050_layout, (ViewGroup) mRv.getParent(), false);
        ivDayTimeShow = headerView.findViewById(R.id.ivDayTime);
        rlCancelAlarmBtn = headerView.findViewById(R.id.rlCancelAlarm);
        tvTempShow = headerView.findViewById(R.id.tvTemp);
        tvDayMax = headerView.findViewById(R.id.tvDayMax);
        tvDayMin = headerView.findViewById(R.id.tvDayMin);
        tvNightMax = headerView.findViewById(R.id.tvNightMax);
        tvNightMin = headerView.findViewById(R.id.tvNightMin);
        tvErrorShow = headerView.findViewById(R.id.tvErrorShow);
        // The asset font is applied in italics to the temperature reading only.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "font/DS-DIGIB.TTF");
        tvTempShow.setTypeface(typeface, Typeface.ITALIC);
        adapter.addHeaderView(headerView);
    }

    @SuppressLint("ResourceAsColor")
    private void addFootView() {
        // Reuses the multichannel layout, hides its layout_3 section and clears the background so
        // the black list shows through.
        View footView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_multichannel_layout, (ViewGroup) mRv.getParent(), false);
        tvSignal = footView.findViewById(R.id.tvSignal);
        tvVoltage = footView.findViewById(R.id.tvVoltage);
        tvInputOne = footView.findViewById(R.id.tvInputOne);
        tvInputTwo = footView.findViewById(R.id.tvInputTwo);
        inputLayout = footView.findViewById(R.id.inputLayout);
        LinearLayout layout = footView.findViewById(R.id.layout_3);
        layout.setVisibility(View.GONE);
        LinearLayout layout2 = footView.findViewById(R.id.layout);
        layout2.setBackgroundColor(Color.TRANSPARENT);
        adapter.addFooterView(footView);
    }

    /**
     * Re-reads the main sensor on each call. Views are filled only when the sensor type is 0,
     * where it is cast to Temp4040Sensor; for any other type the header and footer keep their old
     * text.
     */
    private void updateDisplay() {
        if (mAlarm == null)
            return;
        mainSensor = mAlarm.getMainSensor();
        if (mainSensor.getSensorType() == 0) {
            Temp4040Sensor tempMainSensor = (Temp4040Sensor) mainSensor;

            // Uses the default locale, e.g. 23.46 gives "23.5 ".
            tvTempShow.setText(String.format("%.1f ", tempMainSensor.getTemp()));
            tvErrorShow.setText(tempMainSensor.getAlarmCodeStr());
            if (tempMainSensor.isDay()) {
                ivDayTimeShow.setImageResource(R.mipmap.sun_w);
            } else {
                ivDayTimeShow.setImageResource(R.mipmap.moon_w);
            }
            tvDayMax.setText(String.format("白天上限:%.1f", tempMainSensor.getDayTempMax()));
            tvDayMin.setText(String.format("白天下限:%.1f", tempMainSensor.getDayTempMin()));
            tvNightMax.setText(String.format("夜晚上限:%.1f", tempMainSensor.getNightTempMax()));
            tvNightMin.setText(String.format("夜晚下限:%.1f", tempMainSensor.getNightTempMin()));

            // %% prints a literal percent sign, e.g. 80 gives "网络强度：80%".
            tvSignal.setText(String.format("网络强度：%d%%", mAlarm.getSignalPercentage()));
            tvVoltage.setText(String.format("电池电压：%.1fv", mAlarm.getBatteryVoltage()));
            List<InputSensor> inputSensors = mAlarm.getInputSensors();
            // The row is shown only with at least two input sensors, and only the first two are
            // displayed; with fewer the whole row is hidden.
            if (inputSensors.size() >= 2) {
                inputLayout.setVisibility(View.VISIBLE);
                tvInputOne.setText(String.format("输入点1状态：%s", inputSensors.get(0).isInputStatus() ? "闭合" : "断开"));
                tvInputTwo.setText(String.format("输入点2状态：%s", inputSensors.get(1).isInputStatus() ? "闭合" : "断开"));
            } else {
                inputLayout.setVisibility(View.GONE);
            }

        }
    }

    private void showListViewMoreButtonClick() {
        List<ListViewModel> models = new ArrayList<>();
        models.add(new ListViewModel(R.mipmap.me_1, "传感器设置"));
        models.add(new ListViewModel(R.mipmap.me_3, "时间设置"));
        models.add(new ListViewModel(R.mipmap.me_7, "报警设置"));
        models.add(new ListViewModel(R.mipmap.me_4, "校准设备时间"));
        // Positions in onItemClick follow the order the models were added above.
        new BottomDialogHelper(models).show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //传感器设置
                        if (navigationListener != null) {
                            navigationListener.pushFragment(LTESimpleAlarmSetFragment.newInstance(eid));
                        }
                        break;
                    case 1:
                        //时间设置
                        if (navigationListener != null) {
                            navigationListener.pushFragment(LTESimpleAlarmTimeSetFragment.newInstance(eid));
                        }
                        break;
                    case 2:
                        //报警设置
                        if (navigationListener != null) {
                            navigationListener.pushFragment(LTEMultichannelAlarmSetFragment.newInstance(eid));
                        }
                        break;
                    case 3:
                        //校准时间
                        sendCalibrationCmd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void initHistoryData() {
        // Without an IDataKeeper host nothing is loaded, and the list keeps only its header and
        // footer.
        if (dataKeeper != null) {
            HistoryDataModel model = (HistoryDataModel) dataKeeper.getData(HISTORY_DATA_MODEL_KEY);
            if (model != null) {
                //如果父组件的宿主Activity已经保存了历史数据，优先使用历史数据展示
                refreshHistoryView(model);
            } else {
                //父组件宿主Activity不含有历史数据，请求当天零点至今的数据
                HistoryHandler handler = new HistoryHandler();
                Date date = new Date();
                // Seconds since local midnight are built from the hour, minute and second fields,
                // e.g. 08:30:15 gives 8*3600+30*60+15 = 30615. Subtracting that from the current
                // epoch seconds gives today's midnight.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
                String currentTime = dateFormat.format(date);
                String[] strings = currentTime.split("-");
                int second = Integer.parseInt(strings[0]) * 60 * 60 + Integer.parseInt(strings[1]) * 60 + Integer.parseInt(strings[2]);
                long startTime = date.getTime() / 1000 - second;
                long endTime = date.getTime() / 1000;
                // Both bounds are sent as epoch seconds in strings; the result comes back through
                // refreshView, since this fragment is the IHistoryView.
                handler.queryFacilityHistoryData(mActivity, eid, mAlarm.type, String.valueOf(startTime), String.valueOf(endTime), this);
            }
        }
    }

    /**
     * Caches the fresh model in the host before drawing, so a later fragment of the same host
     * reuses it instead of querying again.
     */
    @Override
    public void refreshView(HistoryDataModel model) {
        if (dataKeeper != null) {
            dataKeeper.saveData(HISTORY_DATA_MODEL_KEY, model);
        }
        refreshHistoryView(model);
    }

    private void refreshHistoryView(HistoryDataModel model) {
        // A null or empty chart list leaves the existing rows untouched; otherwise the rows are
        // replaced, one per ChartData.
        if (model.getChartList() == null || model.getChartList().size() < 1) {
            return;
        }
        adapter.setNewData(model.getChartList());
    }

    private void sendCalibrationCmd() {
        // The command is the current time string from Util.getCurrentTime2; the dialog flow
        // matches the cancel button.
        String cmd = Util.getCurrentTime2();
        if (dialog == null) {
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity, "校准中...");
        sendSimCmd(eid, mAlarm.type, cmd, new IMQTTPushCallback() {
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

    //折线图
    class RecyclerViewAdapter extends BaseQuickAdapter<ChartData, BaseViewHolder> {

        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.listview_temp_hum_alarm_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChartData item) {
            int textColor = Color.parseColor("#FFE3321B");
            TextView view = helper.getView(R.id.tvTitle);
            view.setText(String.format("近期%s变化", item.getLienName()));
            view.setTextColor(textColor);
            helper.setImageResource(R.id.iv1, R.mipmap.lte_temp);
            LineChart mChart = helper.getView(R.id.chart);
            int rtColor = Color.parseColor("#ffb0bac9");
            int rtColor2 = Color.parseColor("#FFE9E7E7");
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // With force set to true, exactly 10 labels are spread evenly from the axis minimum to
            // the maximum.
            xAxis.setLabelCount(10, true);
            // X values are read as epoch seconds by the shared formatter x.
            xAxis.setValueFormatter(x);
            xAxis.setTextColor(rtColor);
            xAxis.setAxisLineColor(rtColor2);
            xAxis.setGridColor(rtColor2);

            YAxis leftAxis = mChart.getAxisLeft();
            YAxis rightAxis = mChart.getAxisRight();

            rightAxis.setEnabled(false);
            leftAxis.setLabelCount(4);
            leftAxis.setTextColor(rtColor);
            leftAxis.setAxisLineColor(rtColor2);
            leftAxis.setGridColor(rtColor2);

            // Starts the axis 5 below the item's minimum, e.g. a minimum of 18 starts it at 13, so
            // the line does not sit on the bottom edge; the maximum stays automatic.
            leftAxis.setAxisMinimum(item.getMin() - 5);
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Each label is the value at one decimal followed by the item's mark, e.g. 20
                    // gives "20.0" and then the mark.
                    return df.format(value) + item.getMark();
                }
            });

            Legend l = mChart.getLegend();
            l.setForm(Legend.LegendForm.NONE);
            l.setTextColor(Color.WHITE);

            Description description = new Description();
            description.setEnabled(false);
            mChart.setDescription(description);

            // create a dataset and give it a type
            LineDataSet set1;

            set1 = new LineDataSet(item.getEntries(), "");
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setColor(textColor);
            set1.setDrawFilled(true);
            // The gradient drawable fill is used only on API 18 or higher; older versions fall
            // back to a solid black fill.
            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shape_fill_gradient_style_1));
            } else {
                // drawable not available
                set1.setFillColor(Color.BLACK);
            }
            mChart.animateX(1500);
            // set data
            mChart.setData(new LineData(set1));
        }
    }

    private IAxisValueFormatter x = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float is cast to long before multiplying, so fractional seconds are dropped. The
            // milliseconds are then shown as HH:mm in the default time zone, e.g. 1.5 gives 1000
            // ms.
            return timeFormat.format((long) value * 1000L);
        }
    };
}
