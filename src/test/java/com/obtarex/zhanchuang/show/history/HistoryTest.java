/*
 * Drives the history screens of a GSM alarm end to end: openHistory logs in, registers the device
 * with the cloud fixture and has a simulated device publish FRAME over the broker. It waits for
 * the cloud to store that frame and opens the history screen from the main screen's device menu.
 * The curve test picks dates and a start time through the dialogs and follows the started intent
 * into the chart list. The export tests press the mail buttons before and after the user has an
 * email, then read the mail the cloud recorded. openHistory fills the user and reported fields
 * that the tests and assertChart read later.
 */
package com.obtarex.zhanchuang.show.history;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.DeviceMenu;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.show.history.view.HistoryExportActivity;
import com.obtarex.zhanchuang.show.history.view.LineChartListActivity;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.Accounts;
import standin.DeviceStandIn;
import standin.Devices;
import standin.Records;

import static com.obtarex.zhanchuang.show.DeviceMenu.closePopup;
import static com.obtarex.zhanchuang.show.DeviceMenu.dialog;
import static com.obtarex.zhanchuang.show.DeviceMenu.find;
import static com.obtarex.zhanchuang.show.DeviceMenu.popup;
import static com.obtarex.zhanchuang.show.DeviceMenu.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends CloudTest {

    private static final String EID = "86000011";
    /**
     * Device type code passed to the cloud's addDevice, the simulated device and the export
     * screen's "type" extra.
     */
    private static final int GSM_ALARM = 0x07D3;
    /**
     * The only frame the simulated device publishes; the export tests expect the mailed report
     * body to end with it, and the chart test expects 25.3 and 60.1 from it.
     */
    private static final String FRAME = "[1,253,601,400,-100,900,100,0]";
    /**
     * Prefix of the popup shown while the user has no email; it is matched with startsWith, so
     * extra text after it does not fail the tests.
     */
    private static final String NO_ADDRESS = "请先设置用于接收报表邮件的邮箱地址!";

    /**
     * The same object the cloud holds, so setting its email mid-test lets the next export request
     * succeed.
     */
    private Accounts.User user;
    private ZCMainActivity main;
    /** The time the stand-in recorded the device's frame at. */
    private Calendar reported;

    @Test
    public void curvesOfAPickedDayAndStartTime() throws Exception {
        HistoryActivity history = openHistory();
        assertEquals("历史数据 仓库", ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());

        // The day before has nothing.
        Calendar before = (Calendar) reported.clone();
        // One day before the frame, so the query finds nothing and the no-data toast path runs.
        before.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(history.findViewById(R.id.row1), before);
        history.findViewById(R.id.button).performClick();
        // The query answers asynchronously, so the toast is polled rather than read once.
        idleUntil("no data", () -> app.getString(R.string.history_prompt_no_data).equals(toast()));

        // Back to the frame's own day, with the start time set to the frame's hour and minute so
        // the frame falls inside the range.
        pickDate(history.findViewById(R.id.row1), reported);
        history.findViewById(R.id.row2).performClick();
        TimePicker time = find(dialog(), TimePicker.class);
        time.setHour(reported.get(Calendar.HOUR_OF_DAY));
        time.setMinute(reported.get(Calendar.MINUTE));
        tap("确定");
        // The start label shows the picked time as HH:mm, for example 14:07.
        assertEquals(new SimpleDateFormat("HH:mm").format(reported.getTime()),
                ((TextView) history.findViewById(R.id.textViewStart)).getText().toString());
        history.findViewById(R.id.button).performClick();
        // A one-element array lets the lambda hand the started intent out, since captured locals
        // must be effectively final.
        Intent[] shown = new Intent[1];
        idleUntil("the curves", () -> (shown[0] = started(history)) != null);
        assertEquals(LineChartListActivity.class.getName(), shown[0].getComponent().getClassName());

        // Built from the captured intent so the chart screen gets the same extras the history
        // screen sent.
        LineChartListActivity curves = Robolectric.buildActivity(LineChartListActivity.class, shown[0]).setup().get();
        ListView list = curves.findViewById(R.id.listView);
        // ListView creates child rows only when laid out; without this there would be no rows to
        // count.
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertChart(list.getChildAt(0), "温度传感器", "温度", 25.3f, "25.3℃");
        assertChart(list.getChildAt(1), "湿度传感器", "湿度", 60.1f, "60.1%");
    }

    @Test
    public void exportNowAsksForAnAddressThenMailsTheDay() throws Exception {
        HistoryActivity history = openHistory();
        history.findViewById(R.id.button2).performClick();
        idleUntil("the popup", () -> popup() != null);
        assertTrue(popup(), popup().startsWith(NO_ADDRESS));
        closePopup();

        user.email = "ops@example.com";
        history.findViewById(R.id.button2).performClick();
        idleUntil("the report", () -> popup() != null);
        assertEquals("报表已发送至邮箱 ops@example.com", popup());
        // Index 0 holds because the refused first press sent no mail.
        Records.Mail mail = Records.sent(cloud).get(0);
        // The export-now report covers today from 00:00:00 to 23:59:00, and openHistory keeps the
        // frame out of the last minute for that reason.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("仓库(" + EID + ") 数据报表 " + day + " 00:00:00 ~ " + day + " 23:59:00", mail.subject);
        assertTrue(mail.body, mail.body.endsWith(" " + FRAME + "\n"));
    }

    @Test
    public void exportAChosenRange() throws Exception {
        HistoryActivity history = openHistory();
        history.findViewById(R.id.button1).performClick();
        HistoryExportActivity export = next(history, HistoryExportActivity.class);
        assertEquals("导出数据 仓库", ((TextView) export.findViewById(R.id.tvTitle)).getText().toString());

        // Thirty days back, inside the one-month limit the refusal test checks.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -30);
        pickDate(export.findViewById(R.id.trSelectStartDate), start);
        export.findViewById(R.id.trSelectStartTime).performClick();
        TimePicker time = find(dialog(), TimePicker.class);
        time.setHour(8);
        time.setMinute(15);
        tap("确定");
        export.findViewById(R.id.button).performClick();
        idleUntil("the popup", () -> popup() != null);
        assertTrue(popup(), popup().startsWith(NO_ADDRESS));
        closePopup();

        user.email = "ops@example.com";
        export.findViewById(R.id.button).performClick();
        idleUntil("the report", () -> popup() != null);
        assertEquals("报表已发送至邮箱 ops@example.com", popup());
        Records.Mail mail = Records.sent(cloud).get(0);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only the stop date is checked, since the stop time depends on when the test runs.
        assertTrue(mail.subject, mail.subject.startsWith("仓库(" + EID + ") 数据报表 " + day.format(start.getTime()) + " 08:15:00 ~ "));
        assertTrue(mail.subject, mail.subject.contains(" ~ " + day.format(new Date()) + " "));
        assertTrue(mail.body, mail.body.endsWith(" " + FRAME + "\n"));
    }

    @Test
    public void exportRefusesAStartAfterTheStopAndMoreThan31Days() throws Exception {
        // No device is registered; the checks happen before any request, so the toasts are read
        // without idling.
        loggedIn("13800000012", "secret1");
        Intent intent = new Intent(app, HistoryExportActivity.class).putExtra("eid", EID).putExtra("type", GSM_ALARM);
        HistoryExportActivity export = Robolectric.buildActivity(HistoryExportActivity.class, intent).setup().get();

        Calendar start = Calendar.getInstance();
        // Tomorrow lies after the stop, which is now by default.
        start.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(export.findViewById(R.id.trSelectStartDate), start);
        export.findViewById(R.id.button).performClick();
        assertEquals("时间范围错误，开始时间不能晚于结束时间", toast());

        // From tomorrow, minus 33 days gives 32 days before today, beyond the one-month limit.
        start.add(Calendar.DAY_OF_MONTH, -33);
        pickDate(export.findViewById(R.id.trSelectStartDate), start);
        export.findViewById(R.id.button).performClick();
        assertEquals("时间范围错误，单次导出时间范围不能大于一个月", toast());
    }

    /** The main screen's long-press "数据记录" on a GSM alarm that has reported one frame today. */
    private HistoryActivity openHistory() throws Exception {
        user = loggedIn("13800000011", "secret1");
        Devices.Device held = cloud.devices.addDevice(user, EID, GSM_ALARM, "仓库");
        main = openMain(1);
        // A frame in the last minute of a day would lie after the query's stop time (23:59:00).
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 && Calendar.getInstance().get(Calendar.MINUTE) == 59) {
            Thread.sleep(500);
        }
        DeviceStandIn device = new DeviceStandIn(cloud.broker.url(), GSM_ALARM, EID);
        device.publish(FRAME);
        // Waits until the cloud has stored exactly one frame for the device.
        idleUntil("the frame", () -> held.frames.size() == 1);
        device.close();
        reported = Calendar.getInstance();
        // The frame time is in seconds; for example 1700000000 becomes 1700000000000 milliseconds.
        reported.setTimeInMillis(held.frames.get(0).time * 1000);

        DeviceMenu.choose(cardOf(main, EID), "数据记录");
        return next(main, HistoryActivity.class);
    }

    private static void pickDate(View row, Calendar day) {
        row.performClick();
        // DatePicker months are zero-based like Calendar.MONTH, so the value is passed through
        // unchanged.
        find(dialog(), DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap("确定");
    }

    /**
     * Checks one row of the chart list: the sensor name, a single series with this line label, one
     * point at the frame's time with this value, and the left axis text with its unit.
     */
    private void assertChart(View row, String name, String line, float value, String label) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        LineChart chart = row.findViewById(R.id.lineChart);
        assertEquals(1, chart.getData().getDataSetCount());
        ILineDataSet series = chart.getData().getDataSetByIndex(0);
        assertEquals(line, series.getLabel());
        assertEquals(1, series.getEntryCount());
        Entry point = series.getEntryForIndex(0);
        // x is the frame time in whole seconds as a float; the integer division drops the
        // milliseconds.
        assertEquals((float) (reported.getTimeInMillis() / 1000), point.getX(), 0f);
        assertEquals(value, point.getY(), 0.001f);
        // The axis formatter adds the unit, for example 25.3 becomes "25.3℃".
        assertEquals(label, chart.getAxisLeft().getValueFormatter().getFormattedValue(value, chart.getAxisLeft()));
    }
}
