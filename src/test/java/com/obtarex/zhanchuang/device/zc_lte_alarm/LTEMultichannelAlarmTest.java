/*
 * Robolectric tests for the 4050–4053 multichannel alarms, all hosted in
 * DeviceShowWithFragmentActivity. They cover the child grid, the temperature and temp/hum child
 * pages with their set fragments, and the settings screens behind the grid's right-hand menu. A
 * status frame is an array of entries whose first element gives the kind: 1 is battery and signal
 * (or, in the longer form, a temp/hum child), 2 is day/night mode, 3 is an input point and 0 is a
 * temperature child. The screens request other frames over the sim topic (7 sensor info, 5 times,
 * 9 phones, C child switches) and send settings back as 6, 4, 8 or B commands, with values in
 * tenths.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.TemperatureSensor;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.HumidityFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.HumiditySetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmChildOnOffSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmChildSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmPhoneSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmTimeSetFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.TemperatureFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.TemperatureSetFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import standin.ChildNames;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 4050-4053, the multichannel alarms: the child grid of LTEMultichannelAlarmFragment and its screens. */
public class LTEMultichannelAlarmTest extends LteScreenTest {

    /**
     * Registered as type 4050 in most tests; the 4051, 4052 and 4053 cases use their own ids.
     */
    private static final String EID = "86405001";
    /** [[1, battery, signal], power (day), input 1 open, input 2 closed, child 0, child 1 too hot] */
    private static final String CHILDREN = "[[1,370,20],[2,1,1,0],[3,1,0],[3,1,1],[0,0,1,0,253],[0,1,1,1,312]]";
    /** [7, id, type, dayMax, dayMin, nightMax, nightMin, alarmSw, childSw] for children 0 and 1 */
    private static final String INFO = "[[7,0,0,300,100,280,120,1,1],[7,1,0,300,100,280,120,1,0]]";
    /** Child 1 of a 4052 is a temp/hum child: [1, id, tCheck, tCode, temp, hCheck, hCode, hum]. */
    private static final String HUM_CHILDREN = "[[1,370,20],[2,1,1,0],[3,1,0],[3,1,1],[0,0,1,0,253],[1,1,1,0,246,1,1,905]]";
    /** Child 1's entry: [7, id, type, dTMax, dTMin, nTMax, nTMin, tAlarmSw, dHMax, dHMin, nHMax, nHMin, hAlarmSw] */
    private static final String HUM_INFO = "[[7,0,0,300,100,280,120,1,1],[7,1,1,300,100,280,120,1,900,200,850,250,1]]";

    /**
     * Builds the sim topic prefix from the type registered for the eid, ending with a space before
     * the payload, so one helper serves 4050, 4051, 4052 and 4053.
     */
    private String sim(String eid) {
        return "zc/fac/" + cloud.devices.devices.get(eid).type + "/" + eid + "/cmd/sim ";
    }

    /**
     * Opens the host activity for the eid and returns the grid fragment it shows.
     */
    private LTEMultichannelAlarmFragment grid(String eid) throws Exception {
        return shown(open(eid, DeviceShowWithFragmentActivity.class), LTEMultichannelAlarmFragment.class);
    }

    /**
     * Position 0 of this list is the header; child entries start at position 1.
     */
    private static RecyclerView list(LTEMultichannelAlarmFragment grid) {
        return grid.getView().findViewById(R.id.rv1);
    }

    @Test
    public void theGridShowsChildrenWithTheirNamesAndTheHeader() throws Exception {
        // Child names are stored as a JSON object keyed by the child id as a string. Child 0 is
        // shown as "1- 冷藏室" because the displayed number is the id plus 1.
        ChildNames.of(cloud).put(EID, "{\"0\":\"冷藏室\"}");
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        // The tile counts the two [0,...] child entries.
        assertEquals("子机数量:2", text(cardOf(main, EID), R.id.tvUp));
        LTEMultichannelAlarmFragment grid = grid(EID);
        // Names arrive after the list is first drawn, so the test waits for the stored name to
        // appear.
        idleUntil("the names", () -> "1- 冷藏室".equals(text(item(list(grid), 1), R.id.tvTitle)));
        assertEquals("25.3°C", text(item(list(grid), 1), R.id.tvTextMax));
        assertEquals("2- 子机", text(item(list(grid), 2), R.id.tvTitle));
        // Child 1 has code 1 in element 3 and reads 312, and is expected as 温度过高报警.
        assertEquals("温度过高报警", text(item(list(grid), 2), R.id.tvSub));
        View header = item(list(grid), 0);
        // Signal 20 is expected as 62% and battery 370 as 3.7v.
        assertEquals("网络强度：62%", text(header, R.id.tvSignal));
        assertEquals("电池电压：3.7v", text(header, R.id.tvVoltage));
        assertEquals("子机数量：2", text(header, R.id.tvSensorNumber));
        // The mode entry [2,1,1,0] ends in 0, which shows as 白天.
        assertEquals("上下限模式：白天", text(header, R.id.tvDayTime));
        assertEquals("输入点2状态：闭合", text(header, R.id.tvInputTwo));

        // Child 1 goes offline: it shows no reading and does not open.
        device.publish("[[1,370,20],[2,1,1,1],[0,0,1,0,250],[0,1,1,8,0]]");
        idleUntil("the offline child", () -> "--.-".equals(text(item(list(grid), 2), R.id.tvTextMax)));
        assertEquals("上下限模式：夜间", text(item(list(grid), 0), R.id.tvDayTime));
        // An offline child does not open its page and only toasts.
        item(list(grid), 2).performClick();
        assertEquals("该子机已经离线!", toast());
    }

    @Test
    public void pullToRefreshAsksForTheStatus() throws Exception {
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        LTEMultichannelAlarmFragment grid = grid(EID);
        ((TwinklingRefreshLayout) grid.getView().findViewById(R.id.refreshLayout)).startRefresh();
        // Starting the refresh asks for the status with [3].
        assertEquals(sim(EID) + "[3]", command(device, 1));
    }

    @Test
    public void cancelAlarm() throws Exception {
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        grid(EID).getView().findViewById(R.id.button).performClick();
        // The grid button cancels with [A,0,0]; the child page's button below sends [A,1,0] for
        // child 1.
        assertEquals(sim(EID) + "[A,0,0]", command(device, 1));
    }

    @Test
    public void renameAChild() throws Exception {
        reported(EID, 4050, "机房", CHILDREN);
        LTEMultichannelAlarmFragment grid = grid(EID);
        // Menu item 0 of the long-press menu renames the child.
        item(list(grid), 2).performLongClick();
        menu(0);
        EditText name = dialog().findViewById(R.id.editText);
        assertEquals("2- 子机", name.getHint().toString());
        // A 21-character name is rejected as too long.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        dialog().findViewById(R.id.imageButton).performClick();
        assertEquals("输入的名称太长了", toast());
        name.setText("冷冻室");
        dialog().findViewById(R.id.imageButton).performClick();
        assertEquals("2- 冷冻室", text(item(list(grid), 2), R.id.tvTitle));
        // The name is saved to ChildNames after the list updates, so the test waits before reading
        // the stored value under key "1".
        idleUntil("the stand-in's names", () -> ChildNames.of(cloud).containsKey(EID));
        assertEquals("冷冻室", new JSONObject(ChildNames.of(cloud).get(EID)).getString("1"));
    }

    @Test
    public void aTemperatureChildPageAndItsSettings() throws Exception {
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        // Grid position 2 is child id 1.
        item(list(shown(host, LTEMultichannelAlarmFragment.class)), 2).performClick();
        TemperatureFragment child = shown(host, TemperatureFragment.class);
        View header = item(child.getView().findViewById(R.id.rv1), 0);
        assertEquals("2- 子机", title(child.getView()));
        assertEquals("31.2", text(header, R.id.tvTemp));
        assertEquals("温度过高报警", text(header, R.id.tvStatus));
        // Opening a child page asks for the sensor info with [7].
        assertEquals(sim(EID) + "[7]", command(device, 1));

        device.publish(INFO);
        // The INFO day upper limit 300 shows as 30.0.
        idleUntil("the limits", () -> "白天上限:30.0".equals(text(header, R.id.tvTempMax)));
        header.findViewById(R.id.rlCancelAlarm).performClick();
        assertEquals(sim(EID) + "[A,1,0]", command(device, 2));

        child.getView().findViewById(R.id.ivRightBtn).performClick();
        TemperatureSetFragment set = shown(host, TemperatureSetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        // Row i edits command element i+1: row 0 shows the child number, and row 7 shows child 1's
        // childSw of 0 as 关闭.
        assertEquals("2", text(rows.getAdapter().getView(0, null, rows), R.id.textView2));
        assertEquals("关闭", text(rows.getAdapter().getView(7, null, rows), R.id.textView2));
        // Row 4 is the night upper limit, bounded to -99.9..650.0. The bound -99.9 itself is
        // accepted and goes out as -999 in element 5.
        tapRow(rows, 4);
        enter("650.1");
        assertEquals("数值不能大于 650.0", toast());
        enter("-100");
        assertEquals("数值不能小于 -99.9", toast());
        enter("-99.9");
        // Tapping row 7 turns childSw from 0 to 1, the last element of the command.
        tapRow(rows, 7);
        set.getView().findViewById(R.id.button).performClick();
        assertEquals(sim(EID) + "[6,1,0,300,100,-999,120,1,1]", command(device, 3));
    }

    @Test
    public void aTempHumChildPageAndItsSettings() throws Exception {
        DeviceStandIn device = reported("86405201", 4052, "菜窖", HUM_CHILDREN);
        DeviceShowWithFragmentActivity host = open("86405201", DeviceShowWithFragmentActivity.class);
        item(list(shown(host, LTEMultichannelAlarmFragment.class)), 2).performClick();
        HumidityFragment child = shown(host, HumidityFragment.class);
        View header = item(child.getView().findViewById(R.id.rv1), 0);
        // The temp/hum child reads 246 and 905, shown as 24.6 and 90.5. Its status has a leading
        // space.
        assertEquals("24.6", text(header, R.id.tvTemp));
        assertEquals("90.5", text(header, R.id.tvHum));
        assertEquals(" 湿度过高报警", text(header, R.id.tvStatus));
        assertEquals(sim("86405201") + "[7]", command(device, 1));

        device.publish(HUM_INFO);
        // tvTempMin carries the humidity upper limit (900 becomes 90.0%rH) and tvHumMax the
        // temperature lower limit (100 becomes 10.0℃).
        idleUntil("the limits", () -> "湿度上限:90.0%rH".equals(text(header, R.id.tvTempMin)));
        assertEquals("温度下限:10.0℃", text(header, R.id.tvHumMax));

        child.getView().findViewById(R.id.ivRightBtn).performClick();
        HumiditySetFragment set = shown(host, HumiditySetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        // Row i again maps to element i+1. Row 7 is the day humidity upper limit, bounded to
        // 0.0..100.0, and 95 goes out as 950.
        tapRow(rows, 7);
        enter("100.1");
        assertEquals("数值不能大于 100.0", toast());
        enter("-0.1");
        assertEquals("数值不能小于 0.0", toast());
        enter("95");
        // Row 2 sets the day temperature upper limit to 650, which goes out as 6500. Row 11 turns
        // the humidity alarm switch from 1 to 0.
        tapRow(rows, 2);
        enter("650");
        tapRow(rows, 11);
        set.getView().findViewById(R.id.button).performClick();
        assertEquals(sim("86405201") + "[6,1,1,6500,100,280,120,1,950,200,850,250,0]", command(device, 2));
    }

    @Test
    public void childChartsAndATemperatureChildAfterATempHumChild() throws Exception {
        reported("86405201", 4052, "菜窖", HUM_CHILDREN);
        DeviceShowWithFragmentActivity host = open("86405201", DeviceShowWithFragmentActivity.class);
        item(list(shown(host, LTEMultichannelAlarmFragment.class)), 2).performClick();
        HumidityFragment hum = shown(host, HumidityFragment.class);
        RecyclerView humList = hum.getView().findViewById(R.id.rv1);
        // The temp/hum page lists a header plus two charts, each holding the one reading reported
        // so far.
        idleUntil("the temp/hum charts", () -> humList.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(24.6f), chart(item(humList, 1)));
        assertEquals(Arrays.asList(90.5f), chart(item(humList, 2)));

        // Back to the grid, then the temperature child: its own chart, from the same host.
        hum.getView().findViewById(R.id.ivLiftBtn).performClick();
        item(list(shown(host, LTEMultichannelAlarmFragment.class)), 1).performClick();
        TemperatureFragment temp = shown(host, TemperatureFragment.class);
        RecyclerView tempList = temp.getView().findViewById(R.id.rv1);
        idleUntil("the temperature chart", () -> tempList.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(25.3f), chart(item(tempList, 1)));
    }

    @Test
    public void childOnOffThroughTheSensorInfo() throws Exception {
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTEMultichannelAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(0);
        LTEMultichannelAlarmChildSetFragment set = shown(host, LTEMultichannelAlarmChildSetFragment.class);
        // later(1) lets the screen's request go out before the command is checked.
        later(1);
        assertEquals(sim(EID) + "[7]", command(device, 1));
        device.publish(INFO);
        ListView rows = set.getView().findViewById(R.id.listView);
        // One row for each INFO entry; child 1's last value 0 shows as 关.
        idleUntil("the children", () -> rows.getAdapter().getCount() == 2);
        assertEquals("关", text(rows.getAdapter().getView(1, null, rows), R.id.textView2));

        tapRow(rows, 1);
        assertEquals("你确定要开启 子机 2- 子机 ?", text(dialog().getWindow().getDecorView(), R.id.textView));
        dialog().findViewById(R.id.tx_finish).performClick();
        // Confirming the dialog resends child 1's INFO entry with childSw changed from 0 to 1.
        assertEquals(sim(EID) + "[6,1,0,300,100,280,120,1,1]", command(device, 2));
    }

    @Test
    public void childOnOffThroughTheSwitchList() throws Exception {
        DeviceStandIn device = reported("86405301", 4053, "菜窖", HUM_CHILDREN);
        DeviceShowWithFragmentActivity host = open("86405301", DeviceShowWithFragmentActivity.class);
        shown(host, LTEMultichannelAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        // On a 4053, menu item 0 opens the switch list and asks with [C] instead of [7].
        menu(0);
        LTEMultichannelAlarmChildOnOffSetFragment set = shown(host, LTEMultichannelAlarmChildOnOffSetFragment.class);
        later(1);
        assertEquals(sim("86405301") + "[C]", command(device, 1));
        // The reply holds 32 switch values, one row each.
        device.publish("[C,1,1" + repeat(",0", 30) + "]");
        ListView rows = set.getView().findViewById(R.id.listView);
        idleUntil("the switches", () -> rows.getAdapter().getCount() == 32);
        // Rows 1 and 2 flip from 1 to 0 and from 0 to 1. Row 0 stays 1, giving [B,1,0,1,...].
        tapRow(rows, 1);
        dialog().findViewById(R.id.tx_finish).performClick();
        tapRow(rows, 2);
        dialog().findViewById(R.id.tx_finish).performClick();
        set.getView().findViewById(R.id.button).performClick();
        assertEquals(sim("86405301") + "[B,1,0,1" + repeat(",0", 29) + "]", command(device, 2));
    }

    @Test
    public void dayAndNightTimes() throws Exception {
        DeviceStandIn device = reported(EID, 4050, "机房", CHILDREN);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTEMultichannelAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        menu(1);
        LTEMultichannelAlarmTimeSetFragment set = shown(host, LTEMultichannelAlarmTimeSetFragment.class);
        later(1);
        assertEquals(sim(EID) + "[5]", command(device, 1));
        // A times reply of [5,6,0,18,30] shows row 1 as 18:30.
        device.publish("[5,6,0,18,30]");
        ListView rows = set.getView().findViewById(R.id.listView);
        idleUntil("the times", () -> "18:30".equals(text(rows.getAdapter().getView(1, null, rows), R.id.textView2)));
        tapRow(rows, 0);
        pickTime(5, 45);
        set.getView().findViewById(R.id.button).performClick();
        // Picking 5:45 for row 0 keeps the other time, giving [4,5,45,18,30].
        assertEquals(sim(EID) + "[4,5,45,18,30]", command(device, 2));
    }

    @Test
    public void alarmNotificationSettingsOfAnIotCardModel() throws Exception {
        reported(EID, 4050, "机房", CHILDREN);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        shown(host, LTEMultichannelAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        // For 4050, menu item 2 is titled 报警设置 and opens the notification switches, not the phone
        // list.
        assertEquals("报警设置", text(item((RecyclerView) dialog().findViewById(R.id.rv), 2), R.id.tvTitle));
        menu(2);
        LTEMultichannelAlarmSetFragment set = shown(host, LTEMultichannelAlarmSetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        // loaded() waits before the switch is used and again before smsSw is read back.
        loaded();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.switchButton).performClick();
        loaded();
        assertEquals(0, notifySettings(EID, DeviceType.DEV_LTE_IOT_MULTICHANNEL_ALARM).smsSw);
    }

    @Test
    public void alarmPhonesOfASimCardModel() throws Exception {
        DeviceStandIn device = reported("86405101", 4051, "机房", CHILDREN);
        DeviceShowWithFragmentActivity host = open("86405101", DeviceShowWithFragmentActivity.class);
        shown(host, LTEMultichannelAlarmFragment.class).getView().findViewById(R.id.ivRightBtn).performClick();
        // For 4051, the same menu position is titled 报警电话设置 and opens the phone list.
        assertEquals("报警电话设置", text(item((RecyclerView) dialog().findViewById(R.id.rv), 2), R.id.tvTitle));
        menu(2);
        LTEMultichannelAlarmPhoneSetFragment set = shown(host, LTEMultichannelAlarmPhoneSetFragment.class);
        later(1);
        assertEquals(sim("86405101") + "[9]", command(device, 1));
        device.publish("[9,\"13900000001\",\"\",\"\"]");
        ListView rows = set.getView().findViewById(R.id.listView);
        idleUntil("the phones", () -> rows.getAdapter().getCount() == 3);
        tapRow(rows, 2);
        enter("1390000000");
        assertEquals("手机号码长度错误，请检查", toast());
        tapRow(rows, 2);
        enter("13900000003");
        tapRow(rows, 0);
        // An emptied phone entry goes out as "" here, unlike the zero-filled entries of the 4001.
        enter("");
        set.getView().findViewById(R.id.button).performClick();
        assertEquals(sim("86405101") + "[8,\"\",\"\",\"13900000003\"]", command(device, 2));
    }

    @Test
    public void frameKinds() throws Exception {
        LTEMultichannelAlarm alarm = new LTEMultichannelAlarm(app, new JSONObject("{\"eid\":\"" + EID + "\",\"type\":4050}"));
        // A child's place in the sensor-info list before any full sensor-info frame: ignored.
        alarm.setData("[7,1,0,300,100,280,120,1,1]");
        assertNull(alarm.getSensorInfo(1));

        // Children take their id from element 1; the old form [0,id,code] is read too.
        alarm.setData("[[1,370,16],[0,3,1,0,253],[3,1,1],[0,5,8],[1,6,1,2,-55,1,0,455],[2,1,0,1]]");
        // The [3,...] input goes to getInputSensors, so the three children are ids 3, 5 and 6.
        // Each child's id comes from element 1, not its place in the frame.
        assertEquals(3, alarm.getSensorCount());
        assertEquals(3, alarm.getSensor(0).getId());
        assertEquals(5, alarm.getSensor(1).getId());
        // The old form [0,5,8] carries code 8 and is read as offline.
        assertEquals(true, ((TemperatureSensor) alarm.getSensor(1)).isOffline());
        // The mode entry [2,1,0,1] ends in 1, so isDayTime() is false.
        assertEquals(false, alarm.isDayTime());
        assertEquals(1, alarm.getInputSensors().size());

        // The full sensor-info frame skips short entries; a single entry then replaces its place.
        alarm.setData("[[7,0,0,300,100,280,120,1,1],[7,1,0,1,2],[7,2,1,300,100,280,120,1,900,200,850,250,1]]");
        // The five-value entry for id 1 is skipped, so position 1 holds id 2's 13-value entry.
        assertEquals(2, alarm.getSensorInfo().size());
        assertEquals(13, alarm.getSensorInfo(1).length);
        alarm.setData("[7,1,0,310,110,290,130,0,0]");
        // A single entry overwrites position 1.
        assertArrayEquals(new int[]{7, 1, 0, 310, 110, 290, 130, 0, 0}, alarm.getSensorInfo(1));
        alarm.setData("[7,2,0,310,110,290,130,0,0]");
        // An entry for id 2 finds no position 2, and the list stays at two entries.
        assertEquals(2, alarm.getSensorInfo().size());

        // Phones, time (four numbers) and the 32 child switches.
        alarm.setData("[9,\"13900000001\",\"\"]");
        // A four-number times frame is not read, so nightStartM comes from the five-number frame.
        alarm.setData("[5,6,0,18]");
        alarm.setData("[5,6,0,18,30]");
        alarm.setData("[C,1,0]");
        // A short [C,...] frame sets no switches, while a [B,...] frame with 32 values fills the
        // list.
        assertNull(alarm.getChildSwitch());
        alarm.setData("[B,1" + repeat(",0", 31) + "]");
        assertEquals(Arrays.asList("13900000001", ""), alarm.getPhoneNumber());
        assertEquals(30, alarm.getDeviceTime().nightStartM);
        assertEquals(32, alarm.getChildSwitch().size());
        assertEquals(Integer.valueOf(1), alarm.getChildSwitch().get(0));
    }

    /**
     * Builds the long switch frames: with 30 or 31 extra zeros they hold 32 values after the kind.
     */
    private static String repeat(String part, int times) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < times; i++) text.append(part);
        return text.toString();
    }
}
