/*
 * Lets the user pick a date and a start and stop time for one device, then either queries its
 * history for charting, opens an export screen, or asks the server to email a report now. initData
 * reads the device id, type and name from the intent, initView wires the rows and buttons and
 * shows today's date, and the pickers update the date and time strings that queryBtn and
 * onExportNow join into timestamps. Query results come back through the two refreshView methods,
 * which close the loading dialog and either show a no-data toast or pass the curves to
 * LineChartListActivity.
 */
package com.obtarex.zhanchuang.show.history.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.example.liangmutian.mypicker.TimePickerDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.DeviceCharts;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.ZCRespond;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both view interfaces so it can be handed to either history query as the receiver of
 * its results.
 */
public class HistoryActivity extends BaseActivity implements IHistoryView, IMainHistoryView, View.OnClickListener {
    // 获取数据的帮助类
    private HistoryHandler historyHandler;
    // 设备GateWayId
    private String eid;
    // 设备的name，用来显示标题
    private String name;
    // 设备的历史数据类型
    private DeviceType type;

    // 当前日期字符串，如：2019-01-08
    private String dateStr;
    // 起始时间字符串，如：10:25
    private String startTimeStr = "00:00";
    // 终止时间字符串，如：10:25
    private String stopTimeStr = "23:59";
    // 起始时间
    private int startHour = 0;
    private int startMin = 0;
    // 终止时间
    private int stopHour = 23;
    private int stopMin = 59;

    private TextView dateText;
    private TextView startText;
    private TextView stopText;

    // 日期选择弹出框的初始日期
    private String nowDate;

    /**
     * Loading dialog for queries, created once and reused across queries; refreshView and
     * showToast close it.
     */
    private TextChangeDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_lists;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        eid = intent.getStringExtra("eid");
        // The type arrives as an int extra; a missing extra falls back to 0 before conversion.
        type = DeviceType.valueOf(intent.getIntExtra("type", 0));
        name = intent.getStringExtra("name");  // 用于显示标题，没有也不影响功能
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarView(R.id.top_view).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        TableRow row1 = findViewById(R.id.row1);
        TableRow row2 = findViewById(R.id.row2);
        TableRow row3 = findViewById(R.id.row3);
        row1.setOnClickListener(this);
        row2.setOnClickListener(this);
        row3.setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);

        ImageView leftBtn = findViewById(R.id.ivLiftBtn);
        leftBtn.setImageResource(R.mipmap.back_white);
        leftBtn.setOnClickListener(this);

        TextView title = findViewById(R.id.tvTitle);
        title.setText(getString(R.string.history_title) + " " + name);  // 如果没有获取到name这里也不影响功能,仅不显示设备名字

        dateText = findViewById(R.id.textViewDate);
        startText = findViewById(R.id.textViewStart);
        stopText = findViewById(R.id.textViewStop);
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        // Builds today's date without zero padding, so month 1 and day 8 appear as 1 and 8 here
        // but as 01 and 08 after a pick; dateStr can hold either form.
        nowDate = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) +
                "-" + String.valueOf(calendar.get(Calendar.DATE));
        dateStr = nowDate;
        dateText.setText(nowDate);

        historyHandler = new HistoryHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLiftBtn:
                this.finish();
                break;
            case R.id.row1:
                showDateDialog(DateUtil.getDateForString(nowDate));  // 弹出日期选择弹出框
                break;
            case R.id.row2:
                showStartTimePick();
                break;
            case R.id.row3:
                showStopTimePick();
                break;
            case R.id.button:
                queryBtn();  // 网络访问
                break;
            case R.id.button1:
                onExportBtn(v);  // 跳转到邮件导出页面
                break;
            case R.id.button2:
                onExportNow(v);  // 立即导出报表到邮箱
                break;
        }
    }

    private void queryBtn() {
        // Joins the date with a time such as 10:25 into text ending in 10:25:00 for
        // Util.dateToStamp; a ParseException skips both the loading dialog and the query, since
        // they come after the conversion.
        String start = dateStr + " " + startTimeStr + ":00";
        String stop = dateStr + " " + stopTimeStr + ":00";
        String tiství,stopStamp;
        try {
            tiství = Util.dateToStamp(start);
            stopStamp = Util.dateToStamp(stop);
            if (dialog == null) {
                dialog = new TextChangeDialog();
            }
            // The dialog stays up until refreshView or showToast closes it.
            dialog.createLoadingDialog(HistoryActivity.this, getString(R.string.prompt_waiting));

            // 根据设备类型不同取不同的数据
            if (type == DeviceType.DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM ||
                    type == DeviceType.DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM) {
                historyHandler.queryMainFacilityHistoryData(this,
                        eid, type, tiství, stopStamp, this);
            } else {
                historyHandler.queryFacilityHistoryData(this,
                        eid, type, tiství, stopStamp, this);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void onExportBtn(View view) {
        Intent intent = new Intent(HistoryActivity.this, HistoryExportActivity.class);
        intent.putExtra("eid", eid);
        // Passes on the same three extras initData reads, converting the type back with
        // DeviceType.valueOf.
        intent.putExtra("type", DeviceType.valueOf(type));
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private void onExportNow(View v) {  // 直接转入数据导出
        // A separate local dialog, not the shared field, so only this export callback closes it.
        final TextChangeDialog dialog = new TextChangeDialog();
        dialog.createLoadingDialog(mActivity, "请稍后...");

        try {
            String start = dateStr + " " + startTimeStr + ":00";
            String stop = dateStr + " " + stopTimeStr + ":00";
            String tiství = Util.dateToStamp(start);
            String stopStamp = Util.dateToStamp(stop);
            historyHandler.exportFacilityHistoryData(this, eid, type, tiství, stopStamp, new BaseHandler.ICallBack() {
                @Override
                public void succeed(Object o) {
                    dialog.closeDialog();
                    ZCRespond result = (ZCRespond) o;
                    if (result.code == 100) {  // 未设置接收报表的邮箱
                        String msg = "请先设置用于接收报表邮件的邮箱地址!\n\n如何设置？\n" +
                                "    1.在 主页面->我->自动报表 中按提示操作";
                        showErrorPopUpWindow(msg);
                    } else {
                        // Code 0 shows the server message in a popup; any code other than 0 and
                        // 100 shows it as a toast.
                        if (result.code == 0) {
                            showErrorPopUpWindow(result.msg);
                        } else {
                            showToast(result.msg);
                        }
                    }
                }

                @Override
                public void failed(Object o) {
                    dialog.closeDialog();
                    // The failed callback is given the error as a String here.
                    showToast((String) o);
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    // 日期选择弹出框
    private void showDateDialog(final List<Integer> date) {
        DatePickerDialog.Builder build = new DatePickerDialog.Builder(this);
        build.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] times) {
                // Pads month and day to two digits, so a pick of month 1 and day 8 gives -01-08.
                // nowDate is updated too, so the picker reopens on the chosen date.
                dateStr = times[0] + "-" + (times[1] > 9 ? times[1] : "0" + times[1]) +
                        "-" + (times[2] > 9 ? times[2] : "0" + times[2]);
                dateText.setText(dateStr);
                nowDate = dateStr;
            }

            @Override
            public void onCancel() {
            }
        })
                .setSelectYear(date.get(0) - 1)  // 注意这里的月和日都是从0开始
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // Upper bound of the picker: year 2100, with month and day taken from today's date.
        build.setMaxYear(2100);
        build.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        build.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        DatePickerDialog dialog = build.create();
        dialog.show();
    }

    // 起始时间选择弹出框
    private void showStartTimePick() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
        builder.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int[] times) {
                // Pads hour and minute to two digits, so 9 and 5 give 09:05; the raw numbers are
                // kept so the picker reopens at the last choice.
                startTimeStr = (times[0] > 9 ? times[0] : "0" + times[0]) + ":" +
                        (times[1] > 9 ? times[1] : "0" + times[1]);
                startText.setText(startTimeStr);
                startHour = times[0];
                startMin = times[1];
            }
        }).setHour(startHour).setMin(startMin).create()
                .show();
    }

    // 终止时间选择弹出框
    private void showStopTimePick() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
        builder.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int[] times) {
                // Same padding as the start picker; stopHour and stopMin seed the picker the next
                // time it opens.
                stopTimeStr = (times[0] > 9 ? times[0] : "0" + times[0]) + ":" +
                        (times[1] > 9 ? times[1] : "0" + times[1]);
                stopText.setText(stopTimeStr);
                stopHour = times[0];
                stopMin = times[1];
            }
        }).setHour(stopHour).setMin(stopMin).create()
                .show();
    }

    @Override
    public void refreshView(HistoryDataModel uiModel) {
        if (dialog != null) {
            dialog.closeDialog();
        }
        // An empty model shows a toast; otherwise the curves go to LineChartListActivity under the
        // key "list".
        if (uiModel.getDataCount() == 0) {  // 没有数据，给出提示
            Toast.makeText(this, getString(R.string.history_prompt_no_data), Toast.LENGTH_SHORT).show();
        } else {  // 有数据，跳转至曲线显示页面
            Intent intent = new Intent(this, LineChartListActivity.class);
            Bundle bundle = new Bundle();
            // The cast holds because the model's list is built as an ArrayList. Through the
            // Bundle, each ChartData keeps only the fields it writes to a parcel, so min, max and
            // the mean sum arrive at their defaults.
            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) uiModel.getChartList());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void refreshView(List<DeviceCharts> deviceChartsList) {
        if (dialog != null) {
            dialog.closeDialog();
        }
        // Checks the device count only, so devices that hold no curves still lead to the chart
        // screen.
        if (deviceChartsList.size() == 0) {  // 没有数据，给出提示
            Toast.makeText(this, getString(R.string.history_prompt_no_data), Toast.LENGTH_SHORT).show();
        } else {  // 有数据，跳转至曲线显示页面
            List<ChartData> list = new ArrayList<>();
            // Flattens all groups in device order: two devices with 3 and 2 curves give a list of
            // 5, the first device's curves first.
            for (int i=0; i<deviceChartsList.size(); i++) {
                DeviceCharts charts = deviceChartsList.get(i);
                for (int j=0; j<charts.size(); j++) {
                    list.add(charts.get(j));
                }
            }

            Intent intent = new Intent(this, LineChartListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void showToast(String msg) {
        // Closes the shared loading dialog, if one exists, before showing the message.
        if (dialog != null) {
            dialog.closeDialog();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
