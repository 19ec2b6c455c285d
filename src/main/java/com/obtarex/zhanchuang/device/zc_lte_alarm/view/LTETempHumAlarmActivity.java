/*
 * Shows one LTE temperature/humidity alarm device and sends commands to it. The device's id comes
 * from the launching intent, and the device itself comes from FacilityManger; the activity closes
 * if either is missing. Today's history, from local midnight until now, is requested from
 * HistoryHandler, and the answer arrives in refreshView as a list of ChartData, each drawn as one
 * line chart row in the RecyclerView. A header above the rows shows the live readings and the
 * signal level. upDate redraws that header at startup and on every push for this device, and it
 * also closes the loading dialog that sendCmd leaves open while it waits for the device to
 * respond.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.Toast;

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
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTETemperatureHumidity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.SetValueInfo;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.show.history.view.IHistoryView;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.BottomDialogHelper;
import com.obtarex.zhanchuang.ui.ListViewModel;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.rey.material.app.BottomSheetDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LTETempHumAlarmActivity extends BasisActivity implements View.OnClickListener, IHistoryView {
    /**
     * Bounds for the sensor settings screen, passed to SetValueInfo as (max, min): the error
     * bounds apply to every 误差/回差 value, the HUM bounds to humidity limits and the TEMP bounds to
     * temperature limits.
     */
    private static final float ERROR_MAX = 10.0F;
    private static final float ERROR_MIN = -10.0F;
    private static final float RANGE_HUM_MAX_VALUE = 100.0F;
    private static final float RANGE_HUM_MIN_VALUE = 0.0F;
    private static final float RANGE_TEMP_MAX_VALUE = 650.0F;
    private static final float RANGE_TEMP_MIN_VALUE = -99.9F;
    private static final String[] ITEMS = {"报警电话设置", "设备数据记录", "传感器设置"};

    /**
     * Device model looked up in initData; the header, the commands and the menus all read it, and
     * most of them assume it is not null.
     */
    private LTETemperatureHumidity alarm;
    private RecyclerViewAdapter adapter;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.ivRightBtn)
    ImageView ivMore;
    private ImageView ivSignal;

    private ImageView ivHeadTemp;
    private ImageView ivHeadHum;
    private TextView tvHeadTemp;
    private TextView tvHeadHum;

    @BindView(R.id.rvList)
    RecyclerView mRv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Scroll distance in pixels over which the toolbar fades from transparent to colorPrimary; set
     * by addHeaderView.
     */
    private int headerViewHeight;
    private String eid;
    private TextChangeDialog textDialog;
    private SimpleDateFormat timeFormat;
    private DecimalFormat df = new DecimalFormat("0.0");

    /**
     * One x-axis formatter shared by every chart row; it depends on timeFormat, which
     * initHistoryData sets before the history request is made.
     */
    private IAxisValueFormatter x = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Chart x values are epoch seconds, but SimpleDateFormat wants milliseconds. They are
            // multiplied as a long, since a float product rounds to about two minutes.
            return timeFormat.format((long) value * 1000L);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ltetemp_hum_alarm;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        eid = intent.getStringExtra("eid");
        if (eid != null) {
            alarm = (LTETemperatureHumidity) FacilityManger.getInstance().getFacility(eid);
        }
        if (alarm == null) {
            Log.d("TAG", "设备对象为空");
            finish();
            return;
        }
        initHistoryData();
    }


    @SuppressLint("SimpleDateFormat")
    private void initHistoryData() {
        timeFormat = new SimpleDateFormat("HH:mm");
        HistoryHandler historyHandler = new HistoryHandler();
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        String t = sdf.format(d);
        String[] ts = t.split("-");
        // Seconds since midnight from the formatted clock fields, e.g. 14:30:15 gives 14*3600 +
        // 30*60 + 15 = 52215, so the start is now - 52215 s, which is today's 00:00:00.
        int t1 = Integer.parseInt(ts[0]) * 3600 +
                Integer.parseInt(ts[1]) * 60 +
                Integer.parseInt(ts[2]);

        // The result is delivered back to this activity as IHistoryView, through refreshView or
        // showToast.
        historyHandler.queryFacilityHistoryData(this.mActivity, eid, alarm.type,
                String.valueOf(d.getTime() / 1000 - t1), String.valueOf(d.getTime() / 1000), this);
    }


    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        ivMore.setImageResource(R.mipmap.me_setting);
        if (alarm != null) tvDeviceName.setText(alarm.getName());

        LinearLayoutManager manager = new LinearLayoutManager(this.mActivity);
        mRv.setLayoutManager(manager);
        mRv.setBackgroundColor(getResources().getColor(R.color.black));
        // The adapter starts empty; the chart rows only appear once refreshView supplies the
        // history.
        adapter = new RecyclerViewAdapter(null);
        mRv.setAdapter(adapter);
        // The header must exist before upDate runs, because upDate writes into the header's views
        // (ivSignal, tvHeadTemp, and so on).
        addHeaderView();
        upDate();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .titleBar(R.id.toolbar)
                .init();
    }

    /**
     * Inflates the header with the RecyclerView's parent so that layout params resolve, but
     * without attaching it, because the adapter owns the header. It also works out how far the
     * list must scroll before the toolbar becomes fully opaque.
     */
    private void addHeaderView() {
        View headerView = LayoutInflater.from(this.mActivity).
                inflate(R.layout.head_view_lte_temp_hum_layout, (ViewGroup) mRv.getParent(), false);
        ivSignal = headerView.findViewById(R.id.ivSignal);
        RelativeLayout rlCancelAlarm = headerView.findViewById(R.id.rlCancelAlarm);
        rlCancelAlarm.setOnClickListener(this);
        tvHeadTemp = headerView.findViewById(R.id.tvTemp);
        tvHeadHum = headerView.findViewById(R.id.tvHum);
        ivHeadTemp = headerView.findViewById(R.id.ivTemp);
        ivHeadHum = headerView.findViewById(R.id.ivHum);

        RelativeLayout rlHeader = headerView.findViewById(R.id.relativeLayout2);
        adapter.addHeaderView(headerView);
        ViewGroup.LayoutParams headerLayoutParams = rlHeader.getLayoutParams();
        ViewGroup.LayoutParams toolbarLayoutParams = mToolbar.getLayoutParams();
        // The values come from layout params, before any layout pass, so the header and the
        // toolbar need fixed pixel heights in their layouts. For example, 600 - 150 - 60 (status
        // bar) = 390 px of fade.
        headerViewHeight = headerLayoutParams.height -
                toolbarLayoutParams.height -
                ImmersionBar.getStatusBarHeight(mActivity);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // totalDy sums every scroll delta, so it tracks the list's absolute offset from the top
        // while the listener lives.
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                if (totalDy <= headerViewHeight) {
                    // The ratio runs from 0 to 1 across the fade distance. Blending from 0
                    // (transparent black) also blends the alpha, so with headerViewHeight 390 and
                    // totalDy 195 the toolbar is colorPrimary at roughly half opacity.
                    float ratio = (float) totalDy / headerViewHeight;
                    mToolbar.setBackgroundColor(
                            ColorUtils.blendARGB(0,
                                    ContextCompat.getColor(mActivity, R.color.colorPrimary),
                                    ratio)
                    );
                } else {
                    // Beyond the fade distance the toolbar stays at full colorPrimary, since a
                    // ratio above 1 would overshoot the blend.
                    mToolbar.setBackgroundColor(
                            ColorUtils.blendARGB(0,
                                    ContextCompat.getColor(mActivity, R.color.colorPrimary),
                                    1.0f)
                    );
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Redraws the title and header from the current device state. The loading dialog is closed
     * first because fresh device data is the response that sendCmd's "等待设备响应" waits for.
     */
    private void upDate() {
        if (textDialog != null) {
            textDialog.closeDialog();
        }
        if (alarm == null) {
            return;
        } else if (alarm.isLowPowerStatus()) {
            tvDeviceName.setText(alarm.getName() + "（设备断电）");
        } else {
            tvDeviceName.setText(alarm.getName());
        }
        setSignalImage();
        // The layout follows sensor 0. Type 1 is a combined sensor whose temperature and humidity
        // fill both header slots. Type 0 is a temperature sensor, and the second slot then shows
        // sensor 1's temperature when sensor 1 is also type 0, and is hidden otherwise. Any other
        // type leaves the header unchanged.
        LTETemperatureHumidity.BaseSensor sensor = alarm.getSensor(0);
        if (sensor == null) {
            return;
        }
        if (sensor.sensorType == 1) {
            LTETemperatureHumidity.HumSensor humSensor = (LTETemperatureHumidity.HumSensor) sensor;
            ivHeadTemp.setImageResource(R.mipmap.lte_temp_w);
            ivHeadHum.setImageResource(R.mipmap.lte_hum_w);
            tvHeadTemp.setText(String.format("温度:%.1f℃", humSensor.temp));
            tvHeadHum.setText(String.format("湿度:%.1f%%", humSensor.hum));
            tvHeadHum.setVisibility(View.VISIBLE);
        } else if (sensor.sensorType == 0) {
            LTETemperatureHumidity.TempSensor tempSensor = (LTETemperatureHumidity.TempSensor) sensor;
            LTETemperatureHumidity.BaseSensor sensor2 = alarm.getSensor(1);
            ivHeadTemp.setImageResource(R.mipmap.lte_temp_w);
            tvHeadTemp.setText(String.format("温度:%.1f℃", tempSensor.temp));
            // Restores visibility that an earlier update may have set to GONE, so the slot
            // reappears when the second temperature sensor shows up.
            if (sensor2 != null && sensor2.sensorType == 0) {
                if (tvHeadHum.getVisibility() == View.GONE)
                    tvHeadHum.setVisibility(View.VISIBLE);
                LTETemperatureHumidity.TempSensor tempSensor2 = (LTETemperatureHumidity.TempSensor) sensor2;
                ivHeadHum.setImageResource(R.mipmap.lte_temp_w);
                tvHeadHum.setText(String.format("温度:%.1f℃", tempSensor2.temp));
            } else {
                tvHeadHum.setVisibility(View.GONE);
            }

        }
    }


    private void setSignalImage() {
        // Looks up a drawable named from the signal value at runtime, e.g. signal 3 gives
        // "signal_3". getIdentifier returns 0 when no drawable by that name exists.
        int id = getResources().getIdentifier("signal_" + alarm.getSignal(), "drawable", getPackageName());
        ivSignal.setImageResource(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLiftBtn:
                finish();
                break;
            case R.id.ivRightBtn:
                showListViewMoreButtonClick();
                break;
            case R.id.rlCancelAlarm:
                //关闭警报
                String cmd = "[9," + DeviceType.valueOf(alarm.type) + ",0]";
                sendCmd(cmd, null);
                break;
        }
    }


    /**
     * Optional hooks for sendCmd's outcome, called after its own dialog handling; both callers
     * shown pass null.
     */
    private interface ISendCmdCallBack {
        void onSuccess();

        void onFailure();
    }

    private void showColorSelectDialog() {
    }


    /**
     * Offers a bottom sheet of the device's sensors, numbered from 1 (index 1 becomes "2 路…"), and
     * only type 0 and type 1 get a row. Picking a row opens the settings screen; when no sensor is
     * recognised, a toast is shown instead.
     */
    private void showSensorSelectDialog() {
        final List<LTETemperatureHumidity.BaseSensor> sensors = alarm.getSensors();
        final List<String> ss = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            LTETemperatureHumidity.BaseSensor sensor = sensors.get(i);
            switch (sensor.sensorType) {
                case 0:
                    ss.add((i + 1) + " 路温度传感器");
                    break;
                case 1:
                    ss.add((i + 1) + " 路温湿度传感器");
                    break;
                default:
                    break;
            }
        }
        if (ss.size() < 1) {
            showToast("没有传感器");
            return;
        }

        final BottomSheetDialog mDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        final ListView listView = contentView.findViewById(R.id.listView);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, ss);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // Builds the editable thresholds for the chosen sensor as (current value, label,
                // max, min). A combined sensor gets its four humidity entries first and then its
                // four temperature entries. The list travels to LTESensorSetActivity as a
                // Serializable extra.
                LTETemperatureHumidity.BaseSensor sensor = sensors.get(position);
                List<SetValueInfo> list = new ArrayList<>();
                LTETemperatureHumidity.TempSensor tempSensor;
                LTETemperatureHumidity.HumSensor humSensor;
                switch (sensor.sensorType) {
                    case 0:
                        tempSensor = (LTETemperatureHumidity.TempSensor) sensor;
                        list.add(new SetValueInfo(tempSensor.tempMax, "温度上限", RANGE_TEMP_MAX_VALUE, RANGE_TEMP_MIN_VALUE));
                        list.add(new SetValueInfo(tempSensor.tempMin, "温度下限", RANGE_TEMP_MAX_VALUE, RANGE_TEMP_MIN_VALUE));
                        list.add(new SetValueInfo(tempSensor.tempError, "温度误差", ERROR_MAX, ERROR_MIN));
                        list.add(new SetValueInfo(tempSensor.tempError2, "温度回差", ERROR_MAX, ERROR_MIN));
                        break;
                    case 1:
                        humSensor = (LTETemperatureHumidity.HumSensor) sensor;
                        list.add(new SetValueInfo(humSensor.humMax, "湿度上限", RANGE_HUM_MAX_VALUE, RANGE_HUM_MIN_VALUE));
                        list.add(new SetValueInfo(humSensor.humMin, "湿度下限", RANGE_HUM_MAX_VALUE, RANGE_HUM_MIN_VALUE));
                        list.add(new SetValueInfo(humSensor.humError, "湿度误差", ERROR_MAX, ERROR_MIN));
                        list.add(new SetValueInfo(humSensor.humError2, "湿度回差", ERROR_MAX, ERROR_MIN));

                        list.add(new SetValueInfo(humSensor.tempMax, "温度上限", RANGE_TEMP_MAX_VALUE, RANGE_TEMP_MIN_VALUE));
                        list.add(new SetValueInfo(humSensor.tempMin, "温度下限", RANGE_TEMP_MAX_VALUE, RANGE_TEMP_MIN_VALUE));
                        list.add(new SetValueInfo(humSensor.tempError, "温度误差", ERROR_MAX, ERROR_MIN));
                        list.add(new SetValueInfo(humSensor.tempError2, "温度回差", ERROR_MAX, ERROR_MIN));
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent(LTETempHumAlarmActivity.this, LTESensorSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("value", (Serializable) list);
                intent.putExtra("title", ss.get(position));
                intent.putExtra("type", DeviceType.valueOf(alarm.type));
                intent.putExtra("sensorMode", alarm.getSensorMode());
                intent.putExtra("id", sensor.sId);
                intent.putExtra("sensorType", sensor.sensorType);
                intent.putExtras(bundle);
                // Request code 14001 is matched in onActivityResult, which sends any command the
                // settings screen returns.
                startActivityForResult(intent, 14001);
            }
        });
        mDialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        mDialog.show();
    }


    /**
     * The three menu positions map to alarm info settings (by eid), the history screen (eid, type
     * and name), and the sensor picker.
     */
    private void showListViewMoreButtonClick() {
        final List<ListViewModel> list = new ArrayList<>();
        list.add(new ListViewModel(R.mipmap.icon_setting, "报警设置"));
        list.add(new ListViewModel(R.mipmap.icon_chart, "数据记录"));
        list.add(new ListViewModel(R.mipmap.icon_setting2, "传感器设置"));
        new BottomDialogHelper(list).show(mActivity, new BottomDialogHelper.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        intent = new Intent(LTETempHumAlarmActivity.this, LTETempHumAlarmInfoSetActivity.class);
                        intent.putExtra("eid", eid);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(LTETempHumAlarmActivity.this, HistoryActivity.class);
                        intent.putExtra("eid", eid);
                        intent.putExtra("type", DeviceType.valueOf(alarm.type));
                        intent.putExtra("name", alarm.name);
                        startActivity(intent);
                        break;
                    case 2:
                        showSensorSelectDialog();
                        break;
                }
            }
        });
    }


    /**
     * Only request 14001 is handled, and the choice rests on the returned intent alone: any result
     * that carries a "cmd" string is sent to the device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == 14001) {
            String cmd = data.getStringExtra("cmd");
            if (cmd != null) {
                sendCmd(cmd, null);
            }
        }
    }


    /**
     * Push messages reach every open screen, so only those for this activity's eid trigger a
     * header refresh; the message body itself is not read here.
     */
    @Override
    public void onDeviceDataComing(String deviceId, String messageStr) {
        if (eid.equals(deviceId)) {
            upDate();
        }
    }

    /**
     * Replaces all chart rows with the history chart list; each ChartData becomes one row.
     */
    @Override
    public void refreshView(HistoryDataModel model) {
        adapter.setNewData(model.getChartList());
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(this.mActivity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a raw command string for this device. Without a network it shows the no-network dialog
     * and sends nothing. Otherwise it opens a loading dialog that is reused across calls. On
     * success the text switches to waiting for the device, and upDate closes the dialog when data
     * arrives. On failure the dialog closes at once and a toast is shown.
     */
    private void sendCmd(String cmd, ISendCmdCallBack back) {
        if (!Util.isNetworkAvailable(this)) {
            showNoNetworkDialog();
            return;
        }
        if (textDialog == null)
            textDialog = new TextChangeDialog();
        textDialog.createLoadingDialog(this, "发送命令...");
        sendFacilityCommand(eid, alarm.getType(), cmd, new IMQTTPushCallback() {
            @Override
            public void onSuccess() {
                textDialog.changeText("等待设备响应...");
                if (back != null)
                    back.onSuccess();
            }

            @Override
            public void onFailure() {
                textDialog.closeDialog();
                showToast("命令发送失败");
                if (back != null)
                    back.onFailure();
            }
        });
    }


    /**
     * Renders each ChartData as a styled line chart. A series named exactly "湿度" is drawn in
     * purple with gradient style 2 and the humidity icon; every other name is drawn in red with
     * style 1 and the temperature icon.
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<ChartData, BaseViewHolder> {

        RecyclerViewAdapter(@Nullable List<ChartData> data) {
            super(R.layout.listview_temp_hum_alarm_chart_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChartData data) {
            int lineColor = Color.parseColor("#E3321B");
            int res;
            int image;
            if (!("湿度".equals(data.getLienName()))) {
                res = R.drawable.shape_fill_gradient_style_1;
                image = R.mipmap.lte_temp;
            } else {
                lineColor = Color.parseColor("#8C54FF");
                res = R.drawable.shape_fill_gradient_style_2;
                image = R.mipmap.lte_hum;
            }
            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(String.format("近期%s变化", data.getLienName()));
            tvTitle.setTextColor(lineColor);
            helper.setImageResource(R.id.iv1, image);
            LineChart view = helper.getView(R.id.chart);


            //设置颜色
            int axisColor = Color.parseColor("#b0bac9");
            int lineColor2 = Color.parseColor("#E9E7E7");

            XAxis xAxis = view.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forcing the count spaces exactly ten labels evenly across the x range, so labels
            // fall between data points, each formatted as HH:mm.
            xAxis.setLabelCount(10, true);
            xAxis.setValueFormatter(x);
            xAxis.setTextColor(axisColor);
            xAxis.setAxisLineColor(lineColor2);
            xAxis.setGridColor(lineColor2);

            YAxis leftYAxis = view.getAxisLeft();
            YAxis rightYAxis = view.getAxisRight();
            rightYAxis.setEnabled(false);
            leftYAxis.setLabelCount(4);
            leftYAxis.setTextColor(axisColor);
            leftYAxis.setAxisLineColor(lineColor2);
            leftYAxis.setGridColor(lineColor2);
            // The axis starts 5 units below the data minimum so that the lowest point sits above
            // the axis line, e.g. min 18.3 gives an axis from 13.3.
            leftYAxis.setAxisMinimum(data.getMin() - 5.0f);
            leftYAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Labels use one decimal place plus the series unit mark, e.g. 23.46 becomes
                    // "23.5" followed by the mark.
                    return df.format(value) + data.getMark();
                }
            });


            Legend legend = view.getLegend();
            legend.setForm(Legend.LegendForm.NONE);//hide legend
            legend.setTextColor(Color.WHITE);

            Description description = new Description();
            description.setEnabled(false);
            view.setDescription(description);
            LineDataSet lineDataSet = new LineDataSet(data.getEntries(), "");

            lineDataSet.setDrawCircles(false);//不显示曲线节点小圆点
            lineDataSet.setDrawValues(false);//节点不显示 Y轴数据
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置线条为弧线模式
            lineDataSet.setColor(lineColor);

            lineDataSet.setDrawFilled(true);//设置线条与底部之间有渐变的填充
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mActivity, res);
                lineDataSet.setFillDrawable(drawable);
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }
            // The fill reaches down to the same axis minimum set above, so the gradient always
            // fills to the bottom of the visible chart.
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return leftYAxis.getAxisMinimum();
                }
            });

            view.animateX(1500);


            // Each chart holds a single data set built from this row's entries.
            LineData lineData = new LineData(lineDataSet);
            view.setData(lineData);


        }
    }


}
