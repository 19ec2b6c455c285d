/*
 * Shows one Custom6001 device as a black screen: a RecyclerView whose header holds the live
 * readings, whose rows are today's history charts, and whose footer is a five-action grid.
 * initData looks up the device model by the id passed to newInstance, and initView builds the
 * list, renders the current state, loads history and, if the device has no present info yet, sends
 * a query. Commands go out through sendSimCmd under a single shared loading dialog. The dialog
 * changes its text when the publish succeeds, and it closes on failure or when deviceDataUpdate
 * reports new device data and redraws the header. History results are cached in the host activity
 * through IDataKeeper, so a rebuilt fragment reuses them instead of querying again.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.obtarex.zhanchuang.device.custom.model.Custom6001;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Custom6001Fragment extends DeviceShowBaseFragment implements IHistoryView{

    /**
     * Cache key shared by refreshView, which stores the history model, and initHistoryData, which
     * reads it back before deciding whether to query.
     */
    private static final String HISTORY_DATA_MODEL_KEY="HistoryDataModel";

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
     * Set only in onAttach when the host activity implements IDataKeeper; while it is null,
     * initHistoryData neither reads a cache nor starts a history query.
     */
    private IDataKeeper dataKeeper;


    private ImageView ivDayTimeShow;
    private RelativeLayout rlCancelAlarmBtn;
    private TextView tvFireStatus;
    private TextView tvTempShow;
    private TextView tvTempMax;
    private TextView tvTempMin;
    private TextView tvTempStart;
    private TextView tvTempStop;
    private RecyclerView footRv;
    private ImageView ivTempMax;
    private ImageView ivTempMin;
    private ImageView ivTempStart;
    private ImageView ivTempStop;
    private TextView tvErrorShow;

    /**
     * Resolved in initData and dereferenced without checks in initView, updateDisplay and every
     * command, so the id argument must name a facility whose object really is a Custom6001, or the
     * cast throws.
     */
    private Custom6001 mAlarm;

    private String eid;

    private RecyclerViewAdapter adapter;
    private FootViewAdapter footViewAdapter;

    /**
     * One dialog instance, created lazily, serves every command; deviceDataUpdate closes it no
     * matter which command opened it.
     */
    private TextChangeDialog dialog;

    /**
     * Created in initData and read by the x-axis formatter, so charts can be bound only after
     * initData has run.
     */
    private SimpleDateFormat timeFormat;
    private DecimalFormat df=new DecimalFormat("0.0");


    /**
     * Chart x values are Unix seconds, and multiplying by 1000 gives the milliseconds
     * SimpleDateFormat expects; for example 3600 becomes 3,600,000 ms and is shown as HH:mm in the
     * device's default time zone.
     */
    private IAxisValueFormatter x=new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return timeFormat.format((long) value * 1000L);
        }
    };

    /**
     * The id is stored under "param1", the same key initData reads it back from.
     */
    public static Custom6001Fragment newInstance(String param1) {
        Custom6001Fragment fragment = new Custom6001Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .titleBar(R.id.toolbar)
                .init();
        // The toolbar background is set to black as well as the status bar, so the bar and the
        // title area match.
        toolbar.setBackgroundColor(getResources().getColor(R.color.black));
    }


    @Override
    protected void initData() {


        // Without arguments, eid and mAlarm stay null and initView fails at mAlarm.getName(), so
        // callers should always go through newInstance.
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            mAlarm = (Custom6001) FacilityManger.getInstance().getFacility(eid);
        }
         timeFormat = new SimpleDateFormat("HH:mm");

        // List order matters: the positions 0 to 4 are what the footer click switch in setListener
        // dispatches on.
        List<ListViewModel> listViewModels = new ArrayList<>();
        listViewModels.add(new ListViewModel(R.mipmap.me_4, "手动点火"));
        listViewModels.add(new ListViewModel(R.mipmap.me_1, "校准时间"));
        listViewModels.add(new ListViewModel(R.mipmap.me_3, "时间设置"));
        listViewModels.add(new ListViewModel(R.mipmap.me_7, "报警设置"));
        listViewModels.add(new ListViewModel(R.mipmap.me_0, "控制设置"));
        footViewAdapter = new FootViewAdapter(listViewModels);
    }

    @Override
    protected void initView(View view) {

        tvDeviceName.setText(mAlarm.getName());
        ivBack.setImageResource(R.mipmap.back_white);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);

        mRv.setBackgroundColor(getResources().getColor(R.color.black));
        // The adapter starts with no chart rows; addHeaderView must run before updateDisplay
        // because it creates every view that updateDisplay writes to.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        addHeaderView();
        addFootView();
        updateDisplay();

        initHistoryData();

        // No present-info array means the device model has not yet received its settings, so they
        // are requested; the reply arrives through deviceDataUpdate.
        if (mAlarm.getPresentInfoArray()==null){
            sendQueryCmd();
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(Custom6001Fragment.this);
                }
            }
        });

        // rlCancelAlarmBtn is found in addHeaderView, so this listener depends on initView having
        // run first.
        rlCancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog==null){
                    dialog = new TextChangeDialog();
                }
                dialog.createLoadingDialog(mActivity,"取消中...");
                // A successful publish only means the command was sent; the dialog stays open with
                // new text until deviceDataUpdate closes it.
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

            }
        });

        footViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions 2 to 4 open settings screens for the same device id, while 0 and 1
                // send commands directly from this screen.
                switch (position){
                    case 4:
                        if (navigationListener!=null)
                            navigationListener.pushFragment(Custom6001ControlSetFragment.newInstance(eid));
                        break;
                    case 3:
                        if (navigationListener!=null)
                            navigationListener.pushFragment(Custom6001AlarmSetFragment.newInstance(eid));
                        break;
                    case 2:
                        if (navigationListener!=null)
                            navigationListener.pushFragment(Custom6001TimeSetFragment.newInstance(eid));
                        break;
                    case 1:
                        sendCalibrationCmd();
                        break;
                    case 0:
                        sendFireCmd();
                        break;
                        default:
                            break;
                }
            }
        });
    }

    /**
     * Any data push for the device closes the pending dialog and re-renders the header from
     * mAlarm; the chart rows are left unchanged.
     */
    @Override
    public void deviceDataUpdate(String eid) {
        if (dialog!=null){
            dialog.closeDialog();
        }

        updateDisplay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    private void addHeaderView() {

        // Inflated against the list's parent only for layout parameters and not attached, because
        // the adapter takes ownership as a header.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_4050_layout, (ViewGroup) mRv.getParent(), false);
        ivDayTimeShow = (ImageView) headView.findViewById(R.id.ivDayTime);
        rlCancelAlarmBtn = (RelativeLayout) headView.findViewById(R.id.rlCancelAlarm);

        tvTempShow= (TextView) headView.findViewById(R.id.tvTemp);
        tvTempMax= (TextView) headView.findViewById(R.id.tvDayMax);
        tvTempMin= (TextView) headView.findViewById(R.id.tvDayMin);
        tvTempStart= (TextView) headView.findViewById(R.id.tvNightMin);
        tvTempStop= (TextView) headView.findViewById(R.id.tvNightMax);
        tvErrorShow=(TextView)headView.findViewById(R.id.tvErrorShow);
        tvFireStatus=(TextView) headView.findViewById(R.id.tvStatus2);
        // The digital typeface is loaded from assets again each time the header is built and is
        // applied only to the main temperature readout.
        Typeface typefaceTemp = Typeface.createFromAsset(mActivity.getAssets(), "font/DS-DIGIB.TTF");
        tvTempShow.setTypeface(typefaceTemp,Typeface.ITALIC);


        ivTempMax=(ImageView)headView.findViewById(R.id.ivDayMax);
        ivTempMin=(ImageView)headView.findViewById(R.id.ivTemp);
        ivTempStart=(ImageView)headView.findViewById(R.id.ivHum);
        ivTempStop=(ImageView)headView.findViewById(R.id.ivNightMax);

       adapter.addHeaderView(headView);
    }

    @SuppressLint("ResourceAsColor")
    private void addFootView() {
        View footView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_recycler_layout, (ViewGroup) mRv.getParent(), false);
        footRv = (RecyclerView) footView.findViewById(R.id.rv);
        // Four columns means the five actions wrap onto two rows: four on the first row and one on
        // the second.
        footRv.setLayoutManager(new GridLayoutManager(mActivity, 4));
        footRv.setAdapter(footViewAdapter);

        LinearLayout rootLayout=(LinearLayout)footView.findViewById(R.id.root_layout);
        // Both backgrounds are made transparent so the black list background shows through the
        // footer.
        rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        View aView=footView.findViewById(R.id.view1);
        aView.setBackgroundColor(Color.parseColor("#00000000"));

        adapter.addFooterView(footView);
    }

    private void updateDisplay(){
        // Settings arrive as integers in tenths; indices 1 to 4 are read, so the array needs at
        // least five entries. For example presentInfo[3] = 235 shows as 23.5.
        int[] presentInfo = mAlarm.getPresentInfoArray();

        if (presentInfo!=null) {
            tvTempMax.setText(String.format("温度上限:%.1f", presentInfo[3] / 10f));
            tvTempMin.setText(String.format("温度下限:%.1f", presentInfo[4] / 10f));
            tvTempStart.setText(String.format("启动温度:%.1f", presentInfo[1] / 10f));
            tvTempStop.setText(String.format("停止温度:%.1f", presentInfo[2] / 10f));
        }

        // Three icon states: timeControl 0, timeControl 1, and any other value.
        if (mAlarm.getTimeControl()==0){
            ivDayTimeShow.setImageResource(R.mipmap.sun_up_w);
        }else if (mAlarm.getTimeControl()==1){
            ivDayTimeShow.setImageResource(R.mipmap.sun_down_w);
        }else{
            ivDayTimeShow.setImageResource(R.mipmap.moon_w);
        }

        tvFireStatus.setText(mAlarm.getAutoModeStr()+"  "+mAlarm.getFireStatusStr());
        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        tvTempShow.setText(String.format("%.1f",mAlarm.getTemp()));
        tvErrorShow.setText(mAlarm.getAlarmStr());

        ivTempMax.setImageResource(R.mipmap.temp_max_w);
        ivTempMin.setImageResource(R.mipmap.temp_min_w);
        ivTempStart.setImageResource(R.mipmap.arrow_up_w);
        ivTempStop.setImageResource(R.mipmap.arrow_down_w);
    }

    /**
     * Called by HistoryHandler with query results; the model is cached before display so a later
     * initHistoryData finds it.
     */
    @Override
    public void refreshView(HistoryDataModel dataModel) {

        if (dataKeeper!=null){
            dataKeeper.saveData(HISTORY_DATA_MODEL_KEY,dataModel);
        }
        refreshHistoryView(dataModel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IDataKeeper){
            dataKeeper= (IDataKeeper) context;
        }
    }

    private void refreshHistoryView(HistoryDataModel dataModel) {
        // A null or empty chart list leaves the existing rows in place rather than clearing them.
        if (dataModel.getChartList()==null || dataModel.getChartList().size()<1){
            return;
        }
        // Each ChartData becomes one chart row between the header and the footer.
        adapter.setNewData(dataModel.getChartList());
    }

    @SuppressLint("SimpleDateFormat")
    private void initHistoryData(){
        if (dataKeeper!=null){
            HistoryDataModel dataModel= (HistoryDataModel) dataKeeper.getData(HISTORY_DATA_MODEL_KEY);
            if (dataModel!=null){
                refreshHistoryView(dataModel);
            }else{
                HistoryHandler handler=new HistoryHandler();

                Date curDate=new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss");
                String str = formatter.format(curDate);
                String[] times=str.split("-");
                // seconds elapsed since midnight, so the query covers today
                int secondDay=(Integer.parseInt(times[0])*3600+Integer.parseInt(times[1])*60+Integer.parseInt(times[2]));
                // Worked example: at 14:30:15 the elapsed time is 14*3600 + 30*60 + 15 = 52215 s,
                // so the query runs from now/1000 - 52215 up to now/1000, with both bounds passed
                // as strings of Unix seconds.
                handler.queryFacilityHistoryData(mActivity,eid,mAlarm.type,String.valueOf(curDate.getTime()/1000-secondDay),String.valueOf(curDate.getTime()/1000),this);
            }
        }
    }

    /**
     * Renders the footer actions with white titles over a transparent item background to suit the
     * black screen.
     */
    class FootViewAdapter extends BaseQuickAdapter<ListViewModel,BaseViewHolder>{

        FootViewAdapter(@Nullable List<ListViewModel> data) {
            super(R.layout.item_image_text, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ListViewModel item) {

            TextView tvTitle = (TextView) baseViewHolder.getView(R.id.tvTitle);
            tvTitle.setText(item.title);

            tvTitle.setTextColor(getResources().getColor(R.color.white));
            baseViewHolder.setImageResource(R.id.ivShow, item.imageId);
            baseViewHolder.setBackgroundColor(R.id.checkLayout,Color.parseColor("#00000000"));
        }
    }

    /**
     * Binds one ChartData per row, rebuilding the whole chart setup, data set and animation on
     * every bind.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<ChartData,BaseViewHolder>{

        public RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.listview_temp_hum_alarm_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ChartData item) {

            int lineColor= Color.parseColor("#FFE3321B");
            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(String.format("近期%s变化",item.getLienName()));
            tvTitle.setTextColor(lineColor);
            helper.setImageResource(R.id.iv1, R.mipmap.lte_temp);

            LineChart lineChart=(LineChart)helper.getView(R.id.chart);
            int textColor=Color.parseColor("#ffb0bac9");
            int lineColorBg=Color.parseColor("#FFE9E7E7");
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // 设置标签数量
            xAxis.setLabelCount(10, true);
            // The shared x formatter turns each epoch-second label into HH:mm.
            xAxis.setValueFormatter(x);
            xAxis.setTextColor(textColor);
            xAxis.setAxisLineColor(lineColorBg);
            xAxis.setGridColor(lineColorBg);

            YAxis yAxis_left  = lineChart.getAxisLeft();
            YAxis yAxis_right = lineChart.getAxisRight();
            yAxis_right.setEnabled(false);
            // 设置标签数量
            yAxis_left.setLabelCount(4);
            yAxis_left.setTextColor(textColor);
            yAxis_left.setAxisLineColor(lineColorBg);
            yAxis_left.setGridColor(lineColorBg);
            // The axis starts 5 units below the data minimum; for example a minimum of 18 gives an
            // axis floor of 13.
            yAxis_left.setAxisMinimum(item.getMin()-5);
            yAxis_left.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Each label shows one decimal place followed by the item's unit mark.
                    return df.format(value)+item.getMark();
                }
            });

            //设置图表的描述
            Legend mLegend = lineChart.getLegend();
            mLegend.setForm(Legend.LegendForm.NONE);
            mLegend.setTextColor(Color.WHITE);
            Description description = new Description();
            description.setEnabled(false);
            lineChart.setDescription(description);

            LineDataSet dataSet = new LineDataSet(item.getEntries(),"");
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            //设置线的颜色
            dataSet.setColor(lineColor);
            //设置线覆盖区域为渐变色
            dataSet.setDrawFilled(true);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_fill_gradient_style_1);
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(Color.BLACK);
            }

            // The animation replays every time the row is rebound, for example after scrolling
            // back into view.
            lineChart.animateX(1500);
            lineChart.setData(new LineData(dataSet));
        }
    }

    /**
     * The payload is the current-time string from Util.getCurrentTime2, and it uses the same
     * dialog flow as the other commands.
     */
    private void sendCalibrationCmd(){
        String cmd=Util.getCurrentTime2();
        if (dialog==null){
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity,"校准中...");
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

    private void sendFireCmd(){
        String  cmd="[6,1]";
        // "[6,0]" is sent only when the fire status is on and auto mode is off; in every other
        // case, auto mode included, "[6,1]" is sent.
        if (mAlarm.isFireStatus() && !mAlarm.isAutoMode()) {
            cmd="[6,0]";
        }
        if (dialog==null){
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity,"发送中...");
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

    /**
     * Called from initView when no present info exists; the dialog stays up until the device's
     * reply triggers deviceDataUpdate.
     */
    private void sendQueryCmd(){
        if (dialog==null){
            dialog = new TextChangeDialog();
        }
        dialog.createLoadingDialog(mActivity,"加载中...");
        sendSimCmd(eid, mAlarm.type, "[8aa]", new IMQTTPushCallback() {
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
}
