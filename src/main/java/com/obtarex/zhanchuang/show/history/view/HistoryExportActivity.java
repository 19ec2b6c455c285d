/*
 * Lets the user pick a start and a stop date-time for one device's history, asks the server to
 * export that range, and reports the result on screen. initData reads the device id, type and name
 * from the launching Intent and sets the default range. initView then shows that range, so it
 * relies on those fields already being set. Each of the four row listeners opens a date or time
 * picker seeded from startDate or stopDate, and each pick replaces that field and its label. The
 * OK button converts both fields to epoch seconds, checks their order and a 31-day limit, then
 * calls HistoryHandler and shows its response.
 */
package com.obtarex.zhanchuang.show.history.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.handler.HistoryHandler;
import com.obtarex.zhanchuang.tools.network.ZCRespond;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 历史数据导出界面
 */
public class HistoryExportActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView titleView;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvStopDate)
    TextView tvStopDate;
    @BindView(R.id.tvStopTime)
    TextView tvStopTime;
    @BindView(R.id.trSelectStartDate)
    TableRow trSelectStartDate;//开始日期选择的容器
    @BindView(R.id.trSelectStartTime)
    TableRow trSelectStartTime;//开始时间选择的容器
    @BindView(R.id.trSelectStopDate)
    TableRow trSelectStopDate;//结束日期选择的容器
    @BindView(R.id.trSelectStopTime)
    TableRow trSelectStopTime;//结束时间选择的容器
    @BindView(R.id.button)
    Button okButton;

    private String deviceEid;//那个设备id的历史数据
    private DeviceType deviceType;
    private String deviceName;//设备名称
    /**
     * startDate and stopDate are the only state shared between the pickers and the OK button. Each
     * picker callback assigns a new Date from Calendar.getTime rather than changing the old one in
     * place.
     */
    private Date startDate, stopDate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_export_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarView(R.id.top_view)
                .init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        deviceEid = intent.getStringExtra("eid");
        // If the Intent has no "type" extra, 0 is passed to DeviceType.valueOf.
        deviceType = DeviceType.valueOf(intent.getIntExtra("type", 0));
        deviceName = intent.getStringExtra("name");

        // The start defaults to today at 00:00:00.000. The stop defaults to the moment the
        // screen opens.
        startDate = new Date();

        // Calendar.getInstance uses the device's default time zone, so today and its midnight are
        // local to the phone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startDate = calendar.getTime();

        // The start is midnight and this value is the current moment, so the default range covers
        // the part of today that has already passed.
        stopDate = new Date();

    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    @Override
    protected void initView() {
        titleView.setText(getString(R.string.history_prompt_export_data) + " " + deviceName);
        ivBack.setImageResource(R.mipmap.back_white);

        String startDateStr, stopDateStr;
        String startTimeStr, stopTimeStr;
        // Both formatters use the default time zone, matching the Calendar in initData. "HH" is
        // 24-hour, so the default start shows as 00:00.
        SimpleDateFormat all = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");

        startDateStr = all.format(startDate);
        startTimeStr = time.format(startDate);
        stopDateStr = all.format(stopDate);
        stopTimeStr = time.format(stopDate);

        tvStartDate.setText(startDateStr);
        tvStartTime.setText(startTimeStr);
        tvStopDate.setText(stopDateStr);
        tvStopTime.setText(stopTimeStr);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        trSelectStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's Calendar starts from startDate and changes only year, month and
                // day, so picking a new day keeps the start time already chosen.
                showDateSelectDialog(startDate, new ITimeChange() {
                    @Override
                    public void onTimeChanged(Calendar calendar) {
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;// 尤其注意这里有个加1
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        // Zero-padding builds the same yyyy-MM-dd shape the formatter in initView
                        // produces: for month 3 and day 7 the tail is "-03-07", while a two-digit
                        // value such as 12 is used as is.
                        String s = "" + year + "-" + (month > 9 ? month : "0" + month)
                                + "-" + (day > 9 ? day : "0" + day);
                        startDate = calendar.getTime();
                        tvStartDate.setText(s);
                    }
                });
            }
        });


        trSelectStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The time picker keeps startDate's year, month and day and replaces only the hour
                // and minute, with seconds and milliseconds set to zero.
                showTimeSelectDialog(startDate, new ITimeChange() {
                    @Override
                    public void onTimeChanged(Calendar calendar) {
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        // Padding gives HH:mm, so hour 9 and minute 5 show as "09:05", matching
                        // initView.
                        String s = "" + (hour > 9 ? hour : ("0" + hour)) + ":" + (min > 9 ? min : ("0" + min));
                        tvStartTime.setText(s);
                        startDate = calendar.getTime();
                    }
                });

            }
        });


        trSelectStopDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works the same way as the start pickers, but the result goes to stopDate
                // and the stop labels.
                showDateSelectDialog(stopDate, new ITimeChange() {
                    @Override
                    public void onTimeChanged(Calendar calendar) {
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;// 尤其注意这里有个加1
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        String s = "" + year + "-" + (month > 9 ? month : "0" + month)
                                + "-" + (day > 9 ? day : "0" + day);
                        stopDate = calendar.getTime();
                        tvStopDate.setText(s);
                    }
                });
            }
        });
        trSelectStopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeSelectDialog(stopDate, new ITimeChange() {
                    @Override
                    public void onTimeChanged(Calendar calendar) {

                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int min = calendar.get(Calendar.MINUTE);
                        String s = "" + (hour > 9 ? hour : ("0" + hour)) + ":" + (min > 9 ? min : ("0" + min));
                        tvStopTime.setText(s);
                        stopDate = calendar.getTime();

                    }
                });
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog opens before validation, so each early return and both
                // network callbacks must close it, or it stays on screen.
                final TextChangeDialog dialog = new TextChangeDialog();
                dialog.createLoadingDialog(HistoryExportActivity.this, getString(R.string.prompt_waiting));


                Log.d("TAG", "开始时间：" + startDate.getTime());
                Log.d("TAG", "结束时间：" + stopDate.getTime());

                // Both ends are cut to whole epoch seconds, the unit sent to
                // exportFacilityHistoryData as decimal strings. Picked times have zero seconds,
                // but the default stop keeps the seconds of the moment the screen opened.
                long startTimeLong = startDate.getTime() / 1000, stopTimeLong = stopDate.getTime() / 1000;
                // Equal ends are also refused, so the range must be at least one second long.
                if (startTimeLong >= stopTimeLong) {
                    showToast("时间范围错误，开始时间不能晚于结束时间");
                    dialog.closeDialog();
                    return;
                }
                // 31 days is 2,678,400 seconds. A range of exactly that length is accepted, and
                // one second more is refused. The int product fits without overflow.
                if (stopTimeLong - startTimeLong > 31 * 24 * 60 * 60) {
                    showToast("时间范围错误，单次导出时间范围不能大于一个月");
                    dialog.closeDialog();
                    return;
                }
                // A new HistoryHandler is made on each click, with the activity passed as context.
                // Both callback paths close the dialog before showing anything.
                new HistoryHandler().exportFacilityHistoryData(HistoryExportActivity.this,
                        deviceEid, deviceType, String.valueOf(startTimeLong), String.valueOf(stopTimeLong),
                        new BaseHandler.ICallBack() {
                            @Override
                            public void succeed(Object succeedView) {
                                dialog.closeDialog();

                                ZCRespond respond = (ZCRespond) succeedView;
                                // Code 100 gets fixed instructions for setting a report mailbox,
                                // code 0 gets the server message in a pop-up, and any other code
                                // gets that message as a toast.
                                if (respond.code == 100) {
                                    showErrorPopUpWindow("请先设置用于接收报表邮件的邮箱地址!\n"
                                            + "\n"
                                            + "如何设置？\n"
                                            + "    1.在 主页面->我->自动报表 中按提示操作");
                                } else if (respond.code == 0) {
                                    showErrorPopUpWindow(respond.msg);
                                } else {
                                    showToast(respond.msg);
                                }

                            }

                            @Override
                            public void failed(Object p) {
                                dialog.closeDialog();
                                // The failure payload is cast to String, so the handler must pass
                                // a message string here.
                                showToast((String) p);

                            }
                        });

            }
        });

    }

    /**
     * 选择时间
     */
    @SuppressLint("SimpleDateFormat")
    private void showTimeSelectDialog(final Date dDate, final ITimeChange callback) {

        // Calendar.setTime copies dDate's instant, so editing this Calendar never alters the Date
        // passed in. The callback receives it with only the picked fields changed.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(dDate);


        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        com.example.liangmutian.mypicker.TimePickerDialog.Builder builder = new com.example.liangmutian.mypicker.TimePickerDialog.Builder(this);
        com.example.liangmutian.mypicker.TimePickerDialog timePickerDialog = builder.setOnTimeSelectedListener(new com.example.liangmutian.mypicker.TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int[] time) {
                calendar.set(Calendar.HOUR_OF_DAY, time[0]);
                calendar.set(Calendar.MINUTE, time[1]);
                // Zeroing seconds and milliseconds puts every picked time on a whole minute.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // When callback is null, the pick is dropped.
                if (null != callback)
                    callback.onTimeChanged(calendar);
            }
        }).setHour(hour)
                .setMin(min)
                .create();
        timePickerDialog.show();

    }


    /**
     * 通知日期变更的回调
     */
    interface ITimeChange {
        /**
         * Implementations read the Calendar's fields for the label text and call getTime for the
         * Date they store.
         */
        void onTimeChanged(Calendar calendar);
    }

    /**
     * 日期选择框
     *
     * @param dDate    当前选中的日期
     * @param callback 日期发生改变
     */
    private void showDateSelectDialog(final Date dDate, final ITimeChange callback) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(dDate);

        // month is passed to the picker zero-based, exactly as Calendar returns it, while year and
        // day are passed reduced by one.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDateSelected(int[] date) {
                calendar.set(Calendar.YEAR, date[0]);
                calendar.set(Calendar.MONTH, date[1] - 1); //The Calendar.MONTH index starts at 0, so we need to subtract 1
                calendar.set(Calendar.DATE, date[2]);
                if (null != callback)
                    callback.onTimeChanged(calendar);

            }
        }).setSelectYear(year - 1)
                .setSelectMonth(month)
                .setSelectDay(day - 1);

        // 最大年月日不用加1
        builder.setMaxYear(2100);
        // The maximum year is 2100. Elements 1 and 2 of DateUtil's result for today's string are
        // passed as the maximum month and day.
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        builder.create().show();
    }


}
