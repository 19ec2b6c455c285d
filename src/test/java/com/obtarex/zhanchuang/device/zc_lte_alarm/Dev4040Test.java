/*
 * Runs the 4040 single-channel IoT alarm inside DeviceShowWithFragmentActivity. A reported status
 * frame must fill the main card and the list's header, chart row and footer, and each menu entry
 * must open a fragment whose save button sends a command on the sim topic. A status frame is an
 * array of sub-arrays: the first holds 1, the battery and the signal. Later sub-arrays are picked
 * by their first number: 0 for a temperature sensor, 1 for a temperature-humidity sensor, 2 for
 * power and 3 for an input. A top-level frame starting with 8 carries the day and night start
 * times. Commands are read back in send order with command(device, n), counting from 1.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4040;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Humidity4040Sensor;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTESimpleAlarmFragment;
import com.obtarex.zhanchuang.show.me.notify.model.DeviceAlarmNotifyModel;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTESimpleAlarmSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTESimpleAlarmTimeSetFragment;
import com.obtarex.zhanchuang.service.FacilityManger;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 4040, the single-channel IoT alarm: LTESimpleAlarmFragment in the host, and its menu's screens. */
public class Dev4040Test extends LteScreenTest {

    private static final String EID = "86404001";
    private static final String SIM = "zc/fac/4040/" + EID + "/cmd/sim ";
    /** [[1, battery, signal], temperature sensor (id 1), power, input 1 open, input 2 closed] */
    private static final String STATUS = "[[1,1250,20],[0,0,1,0,253,300,100,0,10,280,120],[2,1,1],[3,1,0],[3,1,1]]";

    /**
     * Temperature sensor slots after the kind: day/night flag, check, alarm, temperature, day
     * maximum and minimum, compensation, error, night maximum and minimum, all in tenths. So 300
     * is the day maximum 30.0 and 120 is the night minimum 12.0.
     */
    @Test
    public void framesDrawTheTileReadingLimitsAndFooter() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        assertEquals("温度:25.3℃", text(cardOf(main, EID), R.id.tvUp));
        LTESimpleAlarmFragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTESimpleAlarmFragment.class);
        RecyclerView list = screen.getView().findViewById(R.id.rv1);
        View header = item(list, 0);
        assertEquals("药柜", title(screen.getView()));
        assertEquals("25.3 ", text(header, R.id.tvTemp));
        assertEquals("白天上限:30.0", text(header, R.id.tvDayMax));
        assertEquals("夜晚下限:12.0", text(header, R.id.tvNightMin));
        View footer = item(list, list.getAdapter().getItemCount() - 1);
        // Signal is scaled against 32 and truncated: 20 × 100 / 32 = 62.5 shows as 62%, and 32 in
        // the next frame gives 100%. Battery 1250 is in hundredths, so it shows as 12.5v.
        assertEquals("网络强度：62%", text(footer, R.id.tvSignal));
        assertEquals("电池电压：12.5v", text(footer, R.id.tvVoltage));
        assertEquals("输入点1状态：断开", text(footer, R.id.tvInputOne));
        assertEquals("输入点2状态：闭合", text(footer, R.id.tvInputTwo));

        // Night, too cold, one input only.
        device.publish("[[1,1180,32],[0,1,1,2,95,300,100,0,10,280,120],[2,1,1],[3,1,1]]");
        // Flag 1 means night, so 9.5 is checked against the night minimum 12.0 and reads as too
        // low. With only one input sub-array, the inputs block is hidden.
        idleUntil("the next frame", () -> "9.5 ".equals(text(header, R.id.tvTemp)));
        assertEquals("温度过低", text(header, R.id.tvErrorShow));
        assertEquals("网络强度：100%", text(footer, R.id.tvSignal));
        assertEquals(View.GONE, footer.findViewById(R.id.inputLayout).getVisibility());
    }

    @Test
    public void todaysChart() throws Exception {
        reported(EID, 4040, "药柜", STATUS);
        LTESimpleAlarmFragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTESimpleAlarmFragment.class);
        RecyclerView list = screen.getView().findViewById(R.id.rv1);
        // The chart row is added after the first draw; the list then holds the header, the chart
        // and the footer, three items.
        idleUntil("the chart", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("近期温度变化", text(item(list, 1), R.id.tvTitle));
        assertEquals(Arrays.asList(25.3f), chart(item(list, 1)));
    }

    @Test
    public void cancelAlarm() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        LTESimpleAlarmFragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTESimpleAlarmFragment.class);
        item(screen.getView().findViewById(R.id.rv1), 0).findViewById(R.id.rlCancelAlarm).performClick();
        assertEquals(SIM + "[9,0]", command(device, 1));
    }

    @Test
    public void sensorThresholdsAreSaved() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        // The right button opens the menu, and menu(0) picks its first entry, the thresholds page.
        menu(0);
        LTESimpleAlarmSetFragment set = shown(host, LTESimpleAlarmSetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        // A temperature sensor gives six rows; row 4 is the night maximum, 280 shown as 28.0.
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals("28.0", text(rows.getAdapter().getView(4, null, rows), R.id.textView2));

        tapRow(rows, 4);
        enter("26.5");
        set.getView().findViewById(R.id.button).performClick();
        // Command 5 names the sensor, id 1 and kind 0, then its six thresholds in tenths. Only the
        // night maximum has changed, to 265.
        assertEquals(SIM + "[5,1,0,300,100,0,10,265,120]", command(device, 1));
    }

    @Test
    public void dayAndNightTimesAreAskedForThenSaved() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(1);
        LTESimpleAlarmTimeSetFragment set = shown(host, LTESimpleAlarmTimeSetFragment.class);
        // The time page asks for the device's times after a delay; later(1) lets that request out
        // as command 8.
        later(1);
        assertEquals(SIM + "[8]", command(device, 1));

        device.publish("[8,7,30,19,0]");
        ListView rows = set.getView().findViewById(R.id.listView);
        idleUntil("the times", () -> "19:00".equals(text(rows.getAdapter().getView(1, null, rows), R.id.textView2)));
        assertEquals("07:30", text(rows.getAdapter().getView(0, null, rows), R.id.textView2));

        tapRow(rows, 1);
        pickTime(18, 5);
        set.getView().findViewById(R.id.button).performClick();
        // Command 4 carries the day hour and minute, then the night hour and minute. Here 7:30
        // stays and the night start moves to 18:05.
        assertEquals(SIM + "[4,7,30,18,5]", command(device, 2));
    }

    @Test
    public void theDayMustNotStartAfterTheNight() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        // The times are published before the page opens, so the model already holds the 19:00
        // night start that the page checks against.
        device.publish("[8,7,30,19,0]");
        Dev4040 model = (Dev4040) FacilityManger.getInstance().getFacility(EID);
        idleUntil("the times", () -> model.getDeviceTime().nightStartH == 19);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(1);
        LTESimpleAlarmTimeSetFragment set = shown(host, LTESimpleAlarmTimeSetFragment.class);
        later(1);
        assertEquals(SIM + "[8]", command(device, 1));
        ListView rows = set.getView().findViewById(R.id.listView);
        View save = set.getView().findViewById(R.id.button);
        assertFalse(save.isEnabled());

        tapRow(rows, 0);
        pickTime(19, 1);
        save.performClick();
        // 19:01 is after the 19:00 night start, so the save is refused with a toast. 20:00 below
        // is refused the same way.
        assertEquals("白天开始时间必须小于夜晚开始时间！", toast());
        tapRow(rows, 0);
        pickTime(20, 0);
        save.performClick();
        assertEquals("白天开始时间必须小于夜晚开始时间！", toast());
        tapRow(rows, 0);
        pickTime(19, 0);
        // A day start equal to the night start passes the check and is sent.
        save.performClick();
        assertEquals(SIM + "[4,19,0,19,0]", command(device, 2));
    }

    @Test
    public void alarmNotificationSettingsAreKeptByTheCloud() throws Exception {
        reported(EID, 4040, "药柜", STATUS);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(2);
        LTEMultichannelAlarmSetFragment set = shown(host, LTEMultichannelAlarmSetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        loaded();
        // There are fourteen rows: two above twelve phone rows, so the last row is titled alarm
        // phone 12.
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals("报警电话12", text(rows.getAdapter().getView(13, null, rows), R.id.textView1));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.switchButton).performClick();
        loaded();
        tapRow(rows, 3);
        enter("1390000000");
        // Ten digits are refused with a length error; the eleven-digit number is accepted.
        assertEquals("手机号码长度错误，请检查", toast());
        tapRow(rows, 3);
        enter("13900000002");
        loaded();
        // The gaps close up: the number comes back as the first.
        assertEquals("13900000002", text(rows.getAdapter().getView(2, null, rows), R.id.textView2));
        DeviceAlarmNotifyModel kept = notifySettings(EID, DeviceType.DEV_LTE_IOT_SIMPLE_ALARM);
        assertEquals(1, kept.callSw);
        assertEquals("13900000002", kept.phones);
    }

    @Test
    public void calibrateTheDeviceClock() throws Exception {
        DeviceStandIn device = reported(EID, 4040, "药柜", STATUS);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        String before = new SimpleDateFormat("yy,MM,dd,HH").format(new Date());
        menu(3);
        String sent = command(device, 1);
        // The command is aa followed by a two-digit year, month, day, hour, minute and second,
        // then a weekday from 1 to 7.
        assertTrue(sent, sent.matches("zc/fac/4040/" + EID + "/cmd/sim \\[aa,\\d\\d,\\d\\d,\\d\\d,\\d\\d,\\d\\d,\\d\\d,[1-7]]"));
        // The hour is read both before and after the command, so a clock that rolls into the next
        // hour between the two reads still matches.
        assertTrue(sent, sent.contains("[aa," + before) || sent.contains("[aa," + new SimpleDateFormat("yy,MM,dd,HH").format(new Date())));
    }
    @Test
    public void aTempHumSensorsThresholdsTheirBoundsAndCommand() throws Exception {
        // [1, dayNight, check, hAlarm, hum, dayHMax, dayHMin, hComp, hErr, nightHMax, nightHMin, x,
        //  tAlarm, temp, dayTMax, dayTMin, tComp, tErr, nightTMax, nightTMin]
        DeviceStandIn device = reported(EID, 4040, "药柜", "[[1,1250,20],"
                + "[1,0,1,0,650,900,200,0,10,850,250,0,0,253,300,100,0,10,280,120],[2,1,1]]");
        // Humidity 650 in tenths shows on the card as 65.0%.
        assertEquals("湿度:65.0%", text(cardOf(main, EID), R.id.tvDown));
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTESimpleAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(0);
        LTESimpleAlarmSetFragment set = shown(host, LTESimpleAlarmSetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        // There are twelve rows: six for humidity, then the same six for temperature from row 6,
        // so row 11 is the night temperature minimum, 12.0.
        assertEquals(12, rows.getAdapter().getCount());
        assertEquals("白天温度上限", text(rows.getAdapter().getView(6, null, rows), R.id.textView1));
        assertEquals("30.0", text(rows.getAdapter().getView(6, null, rows), R.id.textView2));
        assertEquals("12.0", text(rows.getAdapter().getView(11, null, rows), R.id.textView2));

        tapRow(rows, 6);
        enter("100.1");
        // Values outside -100.0 to 100.0 are refused with a toast, and save stays disabled while
        // the row is invalid.
        assertEquals("数值不能大于 100.0", toast());
        enter("-100.1");
        assertEquals("数值不能小于 -100.0", toast());
        assertFalse(set.getView().findViewById(R.id.button).isEnabled());
        enter("31.5");
        tapRow(rows, 0);
        enter("100");
        set.getView().findViewById(R.id.button).performClick();
        // Command 5 sends id 1 and kind 1, then humidity's six thresholds and temperature's six,
        // all in tenths. Row 0's 100 becomes 1000 and row 6's 31.5 becomes 315. The readings, the
        // alarm flags and the slot between the two groups are not sent.
        assertEquals(SIM + "[5,1,1,1000,200,0,10,850,250,315,100,0,10,280,120]", command(device, 1));
    }

    @Test
    public void frameKinds() throws Exception {
        Dev4040 dev = new Dev4040(app, new JSONObject("{\"eid\":\"" + EID + "\",\"type\":4040}"));
        // The sensor's id is its place in the frame; a later sensor replaces the main one.
        dev.setData("[[1,1250,16],[3,1,1],[0,0,1,0,253,300,100,0,10,280,120],[3,1,0],[7,1]]");
        assertEquals(2, dev.getMainSensor().getId());
        assertEquals(50, dev.getSignalPercentage());
        assertEquals(12.5f, dev.getBatteryVoltage(), 0f);
        assertEquals(2, dev.getInputSensors().size());
        assertTrue(dev.getInputSensors().get(0).isInputStatus());
        dev.setData("[[1,1250,16],[0,0,1,0,253,300,100,0,10,280,120],"
                + "[1,1,1,1,650,900,200,0,10,850,250,0,0,199,300,100,0,10,280,120]]");
        // The humidity sensor at position 2 replaces the temperature sensor at position 1. Its
        // temperature 199 reads 19.9, its night maximum 280 reads 28.0, and flag 1 means night.
        // With no input sub-arrays, the input list is empty again.
        Humidity4040Sensor hum = (Humidity4040Sensor) dev.getMainSensor();
        assertEquals(2, hum.getId());
        assertEquals(19.9f, hum.getTemp(), 0f);
        assertEquals(28f, hum.getNightTempMax(), 0f);
        assertFalse(hum.isDay());
        assertEquals(0, dev.getInputSensors().size());

        // A time frame needs its four numbers; a short header changes nothing.
        dev.setData("[8,7,30,19]");
        // [8,7,30,19] has only three numbers after the 8, so it is dropped and the day start stays
        // 0.
        assertEquals(0, dev.getDeviceTime().dayStartH);
        dev.setData("[8,7,30,19,5]");
        dev.setData("[[1,1250],[0,0,1,0,100,300,100,0,10,280,120]]");
        // The five-value time frame is taken. The status frame after it has a two-value header, so
        // it is dropped whole and the temperature stays 19.9 rather than 10.0.
        assertEquals(7, dev.getDeviceTime().dayStartH);
        assertEquals(5, dev.getDeviceTime().nightStartM);
        assertEquals(19.9f, ((Humidity4040Sensor) dev.getMainSensor()).getTemp(), 0f);
    }
}
