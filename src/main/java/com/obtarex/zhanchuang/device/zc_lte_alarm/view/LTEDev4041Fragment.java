/*
 * Shows one device's live temperature, alarm status, power state and temperature limits, with a
 * list of history line charts below, all inside a single RecyclerView whose header holds the live
 * values. initData looks up the device object by the id passed in the arguments. initView builds
 * the header, fills it from that object and loads history, either from the host's data keeper or
 * by querying from local midnight two days back up to now. Incoming device data reaches
 * deviceDataUpdate, which closes any waiting command dialog and redraws the header. The
 * cancel-alarm button sends a command, and the settings menu pushes one of two settings fragments
 * through the base class's navigation listener.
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
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4041;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LTEDev4041Fragment extends DeviceShowBaseFragment implements IHistoryView {
    /**
     * Key for caching the history model in the host's data keeper, so a re-created fragment reuses
     * it instead of querying again.
     */
    private static final String HISTORY_DATA_MODEL_KEY = "HistoryDataModel";
    /**
     * Set in initData from the facility registry; initView, updateDisplay and the click handlers
     * dereference it, so the arguments must carry a registered id.
     */
    private Dev4041 mAlarm;
    private String eid;
    private ImageView ivDayTimeShow;
    /**
     * Set only when the host Context implements IDataKeeper; while null, history is neither loaded
     * nor cached.
     */
    private IDataKeeper dataKeeper;
    /**
     * Created lazily on the first cancel-alarm click and reused afterwards; closed on send failure
     * or when device data arrives.
     */
    private TextChangeDialog dialog;
    private TextView tvTempShow,tvTempMax,tvTempMin,tvErrorShow;
    /**
     * One-decimal pattern used for the Y axis labels of every chart.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Epoch seconds at the time history was loaded; each chart scrolls its X axis to this value.
     */
    private long newTime;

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
    private RecyclerViewAdapter adapter;
    /**
     * Comes from the header view, so it is null until addHeaderView has run.
     */
    private RelativeLayout rlCancelAlarmBtn;

    public LTEDev4041Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param eid
     * @return A new instance of fragment LTEDev4041Fragment.
     */
    public static LTEDev4041Fragment newInstance(String eid) {
        LTEDev4041Fragment fragment = new LTEDev4041Fragment();
        Bundle args = new Bundle();
        // Stored under "param1", the same key initData reads back.
        args.putString("param1",eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing IDataKeeper is kept; any other Context leaves history loading
        // switched off.
        if (context instanceof IDataKeeper) {
            dataKeeper = (IDataKeeper)context;
        }
    }

    @Override
    public void deviceDataUpdate(String alarmStatus) {
        // A device update is taken as the reply to a pending command, so the "waiting" dialog is
        // dismissed before the header is redrawn.
        if (dialog != null) {
            dialog.closeDialog();
        }
        updateDisplay();
    }

    /**
     * Created in initData; the X formatter below dereferences it, so initData must run before any
     * chart is drawn.
     */
    private SimpleDateFormat timeFormat;
    private IAxisValueFormatter x = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // X values are epoch seconds: the float is cast to long, then multiplied by 1000 to
            // get milliseconds, so 60 becomes 60000.
            return timeFormat.format((long) value * 1000L);
        }
    };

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
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            // The cast requires the facility registered under this id to be a Dev4041; any other
            // type throws ClassCastException.
            mAlarm = (Dev4041)FacilityManger.getInstance().getFacility(eid);
        }
        // 时间显示格式
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    @Override
    protected void initView(View view) {
        tvDeviceName.setText(mAlarm.name);
        ivBack.setImageResource(R.mipmap.back_black);
        ivMore.setImageResource(R.mipmap.me_setting_black);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        // Must come before updateDisplay, which writes into the header's views.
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
                    navigationListener.popThisFragment(LTEDev4041Fragment.this);
                }
            }
        });
        // Needs rlCancelAlarmBtn from the header, so this must run after initView.
        rlCancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                dialog.createLoadingDialog(mActivity,"取消中...");
                // On success the dialog switches to a waiting message and stays open until
                // deviceDataUpdate closes it; only failure closes it here.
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
            public void onClick(View v) {
                showListViewMoreButtonClick();
            }
        });
    }

    private void addHeaderView() {
        View headView = LayoutInflater.from(mActivity)
                .inflate(R.layout.head_view_4052_layout, (ViewGroup) mRv.getParent(), false);
        ivDayTimeShow = headView.findViewById(R.id.ivDayTime);
        rlCancelAlarmBtn = headView.findViewById(R.id.rlCancelAlarm);
        tvTempShow = headView.findViewById(R.id.tvTemp);
        tvTempMax = headView.findViewById(R.id.tvTempMax);
        tvTempMin = headView.findViewById(R.id.tvTempMin);
        tvErrorShow = headView.findViewById(R.id.tvStatus);
        // The header layout is reused: the humidity area is removed entirely, while the day/time
        // icon is hidden but keeps its space.
        headView.findViewById(R.id.humLayout).setVisibility(View.GONE);
        ivDayTimeShow.setVisibility(View.INVISIBLE);
        adapter.addHeaderView(headView);
    }

    /**
     * 更新温度、报警状态、断电状态、温度上/下限
     */
    private void updateDisplay() {
        tvTempShow.setText(String.format("%.1f",mAlarm.getTemp()));
        tvErrorShow.setText(mAlarm.getAlarmStatus());
        // A low-power device gets a power-off marker appended to its name in the title.
        if (!mAlarm.isLowPower()) {
            tvDeviceName.setText(mAlarm.name);
        } else {
            tvDeviceName.setText(mAlarm.name + " 已断电");
        }
        int[] info = mAlarm.getInfo();
        if (info != null) {
            // Limits arrive in tenths of a degree, at index 1 for the upper and index 2 for the
            // lower limit, so a stored 255 shows as 25.5.
            tvTempMax.setText(String.format("温度上限:%.1f",info[1]/10f));
            tvTempMin.setText(String.format("温度下限:%.1f",info[2]/10f));
        } else {
            // Placeholders stay until the info array arrives; loadNetworkData requests it.
            tvTempMax.setText("加载中...");
            tvTempMin.setText("加载中...");
        }
    }

    @Override
    protected void loadNetworkData() {
        // Asks for the info array only while it is still unknown; the reply comes back through
        // deviceDataUpdate, which redraws the limits.
        if (mAlarm.getInfo() == null) {
            sendSimCmd(eid,mAlarm.type,"[2aa]",null);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initHistoryData() {
        if (dataKeeper != null) {
            HistoryDataModel dataModel = (HistoryDataModel) dataKeeper.getData(HISTORY_DATA_MODEL_KEY);
            if (dataModel != null) {
                // On the cached path newTime is the current time, even though the cached data may
                // be older.
                newTime = System.currentTimeMillis() / 1000l;
                refreshHistoryView(dataModel);
            } else {
                HistoryHandler handler = new HistoryHandler();
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss");
                String[] times = format.format(date).split("-");
                // Seconds since local midnight: for a time of 14-30-05 this gives 14*3600 + 30*60
                // + 5 = 52205.
                int sec = Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
                newTime = date.getTime() / 1000l;
                // The start is now minus sec minus 172800, which is local midnight two days before
                // today, and the end is now, both sent as decimal strings of seconds; the result
                // arrives in refreshView.
                handler.queryFacilityHistoryData(mActivity, eid,
                        mAlarm.type, (date.getTime() / 1000l - sec - 2 * 24 * 3600) + "",
                        newTime + "", this);
            }
        }
    }

    private void refreshHistoryView(HistoryDataModel historyDataModel) {
        // A null or empty chart list leaves whatever the adapter already shows.
        if (historyDataModel.getChartList() == null || historyDataModel.getChartList().size() < 1) {
            return;
        }
        adapter.setNewData(historyDataModel.getChartList());

    }

    @Override
    public void refreshView(HistoryDataModel historyDataModel) {
        // The model is cached even when it holds no charts, so later visits skip the query and
        // show nothing.
        if (dataKeeper != null) {
            // 保存历史数据
            dataKeeper.saveData(HISTORY_DATA_MODEL_KEY, historyDataModel);
        }
        refreshHistoryView(historyDataModel);
    }

    private void showListViewMoreButtonClick() {
        List<ListViewModel> lst = new ArrayList<>();
        lst.add(new ListViewModel(R.mipmap.icon_setting, "传感器设置"));
        lst.add(new ListViewModel(R.mipmap.me_7, "报警设置"));
        new BottomDialogHelper(lst).show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (navigationListener == null) {
                    return ;
                }
                // Positions follow the order in which the two menu entries were added above.
                switch (position) {
                    case 0:
                        navigationListener.pushFragment(LTEDev4041SetFragment.newInstance(eid));
                        break;
                    case 1:
                        navigationListener.pushFragment(LTEMultichannelAlarmSetFragment.newInstance(eid));
                        break;
                }
            }
        });
    }

    /**
     * One row per ChartData, each drawn as a scrollable line chart; the header with live values is
     * added separately.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<ChartData,BaseViewHolder> {
        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.item_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ChartData data) {
            // Default colours for the fill gradient and the line; they are replaced below for a
            // line named "湿度".
            GradientDrawable topColor = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{ Color.parseColor("#f2efe7"), Color.parseColor("#f5d876") });
            int textColor = Color.parseColor("#d9492c");
            if ("湿度".equals(data.getLienName())) {
                topColor = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{ Color.parseColor("#eef7fc"), Color.parseColor("#7ddfff") });
                textColor = Color.parseColor("#2c7eee");
            }
            // 布局控件
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextView tvSub = helper.getView(R.id.tvSub);
            tvSub.setText(String.format("平均%s %.1f%s",data.getLienName(),data.getMeanValue(),data.getMark()));
            tvTitle.setTextColor(textColor);
            tvTitle.setText(data.getLienName());
            final LineChart mChart = helper.getView(R.id.chart);
            int textColor2 = Color.parseColor("#b0bac9");
            int lineColor2 = Color.parseColor("#E9E7E7");
            // X轴
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(x);
            xAxis.setTextColor(textColor2);//设置字体颜色
            xAxis.setAxisLineColor(lineColor2);//设置x轴颜色
            xAxis.setGridColor(lineColor2);//网格线颜色
            xAxis.setLabelRotationAngle(-20);//设置labels旋转的角度
            // y轴
            final YAxis leftAxis = mChart.getAxisLeft();
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);//不启用右轴
            leftAxis.setLabelCount(4);//设置左侧Y轴显示标签的个数
            leftAxis.setTextColor(textColor2);            //设置颜色
            leftAxis.setAxisLineColor(lineColor2);        //设置y轴颜色
            leftAxis.setGridColor(lineColor2);            //网格线颜色
            // The axis starts 5 units below the data minimum, and the fill formatter below reads
            // the same minimum, so the shaded area reaches the bottom of the axis.
            leftAxis.setAxisMinimum(data.getMin() - 5f);
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return df.format(value) + data.getMark();
                }
            });
            Legend legend = mChart.getLegend();
            legend.setForm(Legend.LegendForm.NONE);
            legend.setTextColor(Color.WHITE);
            Description description = new Description();
            description.setEnabled(false);
            mChart.setDescription(description);

            LineDataSet lineDataSet = new LineDataSet(data.getEntries(), "");
            // 去掉数据点
            lineDataSet.setDrawCircles(false);
            // 去掉图中值字符串显示
            lineDataSet.setDrawValues(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setColor(textColor);//折线颜色
            lineDataSet.setDrawFilled(true);
            // Fill drawables need API 18 or newer; older devices get a solid black fill instead of
            // the gradient.
            if (Utils.getSDKInt() >= 18) {
                lineDataSet.setFillDrawable(topColor);
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // Reads the axis minimum set above, so the fill baseline follows that value.
                    return leftAxis.getAxisMinimum();
                }
            });

            mChart.animateX(1500);
            // 添加数据
            mChart.setData(new LineData(lineDataSet));

            // Scaling X by 5 and Y by 1 shows about a fifth of the time range at once; the view
            // then jumps to newTime so the latest part is visible, and dragging pans back.
            Matrix m = new Matrix();
            m.postScale(5,1);
            mChart.getViewPortHandler().refresh(m, mChart, false);
            mChart.moveViewToX(newTime);
            // X units are seconds, so labels stay at least 30 seconds apart when zoomed in.
            xAxis.setGranularity(30f);

            // 可以拖动
            mChart.setTouchEnabled(true);
            mChart.setDragEnabled(true);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

}
