package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTETemperatureHumidity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.SetValueInfo;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTESensorSetActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTETempHumAlarmActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTETempHumAlarmInfoSetActivity;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 4002 and 4003, the LTE temperature/humidity hubs: LTETempHumAlarmActivity and its menu's screens. */
public class LTETempHumAlarmTest extends LteScreenTest {

    /**
     * Used both as the card key in the device list and inside each command topic, as in
     * zc/fac/4002/86400201/cmd.
     */
    private static final String EID = "86400201";
    /** A header, then one temp/hum sensor (id 1) and one temperature sensor (id 2). */
    private static final String TWO_SENSORS = "[[1,0,0,2,0,1,0,0,20],"
            + "[1,1,0,0,0,650,900,200,10,10,0,0,0,253,300,100,10,10],[2,0,0,0,0,181,300,-50,10,10]]";

    @Test
    public void framesDrawTheTileHeaderSignalAndPowerLoss() throws Exception {
        // A screen for a device that the list does not hold closes at once.
        assertTrue(Robolectric.buildActivity(LTETempHumAlarmActivity.class, new Intent().putExtra("eid", "00000000")).setup().get().isFinishing());
        // The tile takes sensor 1's readings: 253 in the entry's fourteenth element shows as 25.3℃
        // on tvUp, and 650 in its sixth shows as 65.0% on tvDown.
        DeviceStandIn device = reported(EID, 4002, "仓库", TWO_SENSORS);
        assertEquals("25.3℃", text(cardOf(main, EID), R.id.tvUp));
        assertEquals("65.0%", text(cardOf(main, EID), R.id.tvDown));

        LTETempHumAlarmActivity screen = open(EID, LTETempHumAlarmActivity.class);
        View header = header(screen);
        // The toolbar title is the alias the device was added to the cloud with.
        assertEquals("仓库", title(screen.getWindow().getDecorView()));
        assertEquals("温度:25.3℃", text(header, R.id.tvTemp));
        assertEquals("湿度:65.0%", text(header, R.id.tvHum));

        // The humidity of sensor 1 is too high, the power is lost.
        device.publish("[[1,0,0,2,0,0,0,0,31],"
                + "[1,1,0,0,1,951,900,200,10,10,0,0,0,253,300,100,10,10],[2,0,0,0,0,181,300,-50,10,10]]");
        // Only the header's sixth element (1 to 0) and last element (20 to 31) change, and the
        // screen reads the 0 as lost power and appends it to the title; the header row is read
        // after this same wait.
        idleUntil("the power loss", () -> "仓库（设备断电）".equals(title(screen.getWindow().getDecorView())));
        assertEquals("湿度:95.1%", text(header, R.id.tvHum));
        // A last header value of 31 draws the signal_4 icon.
        assertEquals(R.drawable.signal_4, shadowOf(((android.widget.ImageView) header.findViewById(R.id.ivSignal))
                .getDrawable()).getCreatedFromResId());
        screen.finish();
        // Closing the screen returns to the main list, whose tile must catch up with the newer
        // frame, so the wait is on the tile's text rather than a fixed delay.
        idleUntil("the tile", () -> "95.1%".equals(text(cardOf(main, EID), R.id.tvDown)));
        // 95.1% is above sensor 1's humidity upper limit of 90.0 (900), and both tile values take
        // the alarm colour, not only the humidity one.
        int alarm = app.getResources().getColor(R.color.lte_temp_alarm);
        assertEquals(alarm, ((TextView) cardOf(main, EID).findViewById(R.id.tvUp)).getCurrentTextColor());
        assertEquals(alarm, ((TextView) cardOf(main, EID).findViewById(R.id.tvDown)).getCurrentTextColor());
    }

    @Test
    public void todaysChartsOfTheRecordedFrames() throws Exception {
        // A second hub type and id, so reported() registers a separate device of type 4003.
        reported("86400301", 4003, "冷柜", TWO_SENSORS);
        LTETempHumAlarmActivity screen = open("86400301", LTETempHumAlarmActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Four items: the header, then one chart each for sensor 1's temperature and humidity and
        // sensor 2's temperature; the wait covers the charts' data arriving after the screen
        // opens.
        idleUntil("the charts", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("近期温度变化", text(item(list, 1), R.id.tvTitle));
        // Each chart holds one point, from the one frame recorded so far: 253 gives 25.3, 650
        // gives 65, and sensor 2's 181 gives 18.1.
        assertEquals(Arrays.asList(25.3f), chart(item(list, 1)));
        assertEquals("近期湿度变化", text(item(list, 2), R.id.tvTitle));
        assertEquals(Arrays.asList(65f), chart(item(list, 2)));
        assertEquals(Arrays.asList(18.1f), chart(item(list, 3)));
    }

    @Test
    public void cancelAlarmSendsTheHubsType() throws Exception {
        DeviceStandIn device = reported("86400301", 4003, "冷柜", TWO_SENSORS);
        LTETempHumAlarmActivity screen = open("86400301", LTETempHumAlarmActivity.class);
        header(screen).findViewById(R.id.rlCancelAlarm).performClick();
        // The cancel carries the hub's own type, 4003 here, and is the device's first command, so
        // opening a screen that already holds a frame sends nothing.
        assertEquals("zc/fac/4003/86400301/cmd [9,4003,0]", command(device, 1));
    }

    @Test
    public void alarmPhonesAreAskedForThenSaved() throws Exception {
        DeviceStandIn device = reported(EID, 4002, "仓库", TWO_SENSORS);
        LTETempHumAlarmActivity screen = open(EID, LTETempHumAlarmActivity.class);
        screen.findViewById(R.id.ivRightBtn).performClick();
        menu(0);
        LTETempHumAlarmInfoSetActivity phones = next(screen, LTETempHumAlarmInfoSetActivity.class);
        // The first menu item opens the phone screen, which asks the device with [7, type] before
        // any number is shown.
        assertEquals("zc/fac/4002/" + EID + "/cmd [7,4002]", command(device, 1));

        // [2, x, y, four phones, ICCD, latitude, longitude]
        device.publish("[2,0,0,\"13900000001\",\"00000000000\",\"00000000000\",\"00000000000\","
                + "\"898600000000002\",\"31.2\",\"121.5\"]");
        ListView rows = phones.findViewById(R.id.listView);
        idleUntil("the numbers", () -> "13900000001".equals(text(rows.getAdapter().getView(0, null, rows), R.id.textView2)));
        // Seven rows, filled from the reply's fourth element on: four phones, the ICCD, then
        // latitude and longitude.
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals("纬度", text(rows.getAdapter().getView(5, null, rows), R.id.textView1));
        assertEquals("121.5", text(rows.getAdapter().getView(6, null, rows), R.id.textView2));

        tapRow(rows, 3);
        enter("13900000004");
        phones.findViewById(R.id.button).performClick();
        assertEquals("zc/fac/4002/" + EID + "/cmd [6,4002,\"13900000001\",\"00000000000\",\"00000000000\",\"13900000004\"]",
                command(device, 2));
    }

    @Test
    public void dataRecordsOpenTheDevicesHistory() throws Exception {
        reported(EID, 4002, "仓库", TWO_SENSORS);
        LTETempHumAlarmActivity screen = open(EID, LTETempHumAlarmActivity.class);
        screen.findViewById(R.id.ivRightBtn).performClick();
        menu(1);
        HistoryActivity history = next(screen, HistoryActivity.class);
        // The second menu item opens the history screen with the hub's id, type and alias as
        // extras.
        assertEquals(EID, history.getIntent().getStringExtra("eid"));
        assertEquals(4002, history.getIntent().getIntExtra("type", 0));
        assertEquals("仓库", history.getIntent().getStringExtra("name"));
    }

    @Test
    public void sensorSettingsReturnTheSetCommandThatTheScreenSends() throws Exception {
        DeviceStandIn device = reported(EID, 4002, "仓库", TWO_SENSORS);
        LTETempHumAlarmActivity screen = open(EID, LTETempHumAlarmActivity.class);
        screen.findViewById(R.id.ivRightBtn).performClick();
        menu(2);
        ListView sensors = dialog().findViewById(R.id.listView);
        // The third menu item shows a sheet with a row per sensor, labelled by id and kind: row 0
        // is sensor 1, row 1 sensor 2.
        assertEquals("2 路温度传感器", sensors.getAdapter().getItem(1));
        tapRow(sensors, 0);
        // The request is taken before next() so that returnResult can later hand the result back
        // against it.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        LTESensorSetActivity set = next(screen, LTESensorSetActivity.class);
        assertEquals("1 路温湿度传感器", title(set.getWindow().getDecorView()));
        ListView rows = set.findViewById(R.id.listView);
        // Eight rows for a temp/hum sensor, in the frame's order: humidity upper and lower limit,
        // error and hysteresis, then the same four for temperature.
        assertEquals(8, rows.getAdapter().getCount());

        tapRow(rows, 0);
        enter("85");
        tapRow(rows, 4);
        enter("32.5");
        set.findViewById(R.id.ivLiftBtn).performClick();
        // The back button finishes the screen with the edited values as its result; the hub screen
        // only sends the command once that result reaches it.
        assertTrue(set.isFinishing());
        returnResult(screen, request, set);
        // 85 and 32.5 go out in tenths, 850 and 325, in the places of rows 0 and 4; after mode 0,
        // sensor id 1 and sensor type 1 the other six values are those the sensor reported.
        assertEquals("zc/fac/4002/" + EID + "/cmd [5,4002,0,1,1,850,200,10,10,325,100,10,10]", command(device, 1));
    }

    @Test
    public void frameKinds() throws Exception {
        // The model is built from a bare JSON device record, with no screen or device behind it.
        LTETemperatureHumidity hub = new LTETemperatureHumidity(app, new JSONObject("{\"eid\":\"" + EID + "\",\"type\":4002}"));
        // A temperature sensor, a kind the app does not know, a temp/hum sensor, a short one.
        hub.setData("[[1,0,1,3,0,0,0,1,12],[1,0,0,2,1,-55,300,-50,10,5],[2,7,0],"
                + "[3,1,0,0,0,456,900,200,10,10,0,0,1,199,300,100,10,10],[4,0,0]]");
        // The 0 in the header's sixth element means low power, the trailing 12 reads as signal 1,
        // and the unknown kind-7 entry is dropped, which leaves three sensors.
        assertTrue(hub.isLowPowerStatus());
        assertEquals(1, hub.getSensorMode());
        assertEquals(1, hub.getSignal());
        assertEquals(3, hub.getSensorCount());
        LTETemperatureHumidity.TempSensor temp = (LTETemperatureHumidity.TempSensor) hub.getSensor(0);
        // Entry [1,0,0,2,1,-55,300,-50,10,5] is a temperature sensor: -55 reads as -5.5, the
        // trailing 5 as 0.5, and its fifth element 1 gives the 485 fault text.
        assertEquals(-5.5f, temp.temp, 0f);
        assertEquals(0.5f, temp.tempError2, 0f);
        assertEquals("无485设备", temp.getBugStr());
        assertTrue(temp.isAlarm());
        // A second element of 1 marks a temp/hum sensor: 456 and 199 read as 45.6% and 19.9℃, and
        // its limit 300 as 30.
        LTETemperatureHumidity.HumSensor hum = (LTETemperatureHumidity.HumSensor) hub.getSensor(1);
        assertEquals(3, hum.sId);
        assertEquals(45.6f, hum.hum, 0f);
        assertEquals(19.9f, hum.temp, 0f);
        assertEquals(30f, hum.tempMax, 0f);
        assertTrue(hum.isAlarm());
        LTETemperatureHumidity.TempSensor tooShort = (LTETemperatureHumidity.TempSensor) hub.getSensor(2);
        assertEquals(4, tooShort.sId);
        // [4,0,0] carries no readings, so its temperature stays 0 and the parse does not fail.
        assertEquals(0f, tooShort.temp, 0f);

        // Phones from element 3 on; a frame of another kind changes nothing.
        hub.setData("[2,0,0,\"13900000001\",\"8986\"]");
        hub.setData("[[2,0,0],[1,0,0,0,0,100,300,100,10,10]]");
        // The phones are the elements from index 3 on, however many there are, here two.
        assertEquals(Arrays.asList("13900000001", "8986"), hub.getPhoneInfo());
        assertEquals(3, hub.getSensorCount());

        // The next status frame replaces the sensors.
        hub.setData("[[1,0,0,1,0,1,0,0,31],[1,0,0,0,0,100,300,100,10,10]]");
        // The three sensors shrink to the one the new frame lists, and its 100 reads as 10.0.
        assertEquals(1, hub.getSensorCount());
        assertEquals(10f, ((LTETemperatureHumidity.TempSensor) hub.getSensor(0)).temp, 0f);
        assertFalse(hub.isLowPowerStatus());
    }

    @Test
    public void sensorSettingBoundsAndCommand() throws Exception {
        ArrayList<SetValueInfo> values = new ArrayList<>();
        // SetValueInfo takes the value, the label, the maximum and the minimum, as the toasts
        // below show.
        values.add(new SetValueInfo(90f, "湿度上限", 100f, 0f));
        values.add(new SetValueInfo(20f, "湿度下限", 100f, 0f));
        values.add(new SetValueInfo(1f, "湿度误差", 10f, -10f));
        values.add(new SetValueInfo(1f, "湿度回差", 10f, -10f));
        values.add(new SetValueInfo(30f, "温度上限", 650f, -99.9f));
        // Mode 1, sensor id 2 and sensor type 1 are copied into the command after 5 and the type.
        Intent intent = new Intent(app, LTESensorSetActivity.class).putExtra("value", values)
                .putExtra("type", 4003).putExtra("sensorMode", 1).putExtra("id", 2).putExtra("sensorType", 1);
        LTESensorSetActivity set = Robolectric.buildActivity(LTESensorSetActivity.class, intent).setup().get();
        ListView rows = set.findViewById(R.id.listView);

        tapRow(rows, 0);
        enter("100.1");
        // A refused entry shows the broken bound with one decimal and keeps the old value; bounds
        // are inclusive, since 0 and -99.9 are taken below.
        assertEquals("数值不能大于 100.0", toast());
        enter("-0.1");
        assertEquals("数值不能小于 0.0", toast());
        tapRow(rows, 3);
        enter("-10.5");
        assertEquals("数值不能小于 -10.0", toast());
        tapRow(rows, 4);
        enter("650.5");
        assertEquals("数值不能大于 650.0", toast());
        enter("-100");
        assertEquals("数值不能小于 -99.9", toast());
        // Nothing accepted: back returns no command.
        set.findViewById(R.id.ivLiftBtn).performClick();
        assertNull(shadowOf(set).getResultIntent());

        // A fresh screen, so none of the refused entries above carry over.
        set = Robolectric.buildActivity(LTESensorSetActivity.class, intent).setup().get();
        rows = set.findViewById(R.id.listView);
        tapRow(rows, 1);
        enter("0");
        tapRow(rows, 4);
        enter("-99.9");
        set.findViewById(R.id.ivLiftBtn).performClick();
        // All five values go out in tenths in list order: 90 as 900, 0 as 0, 1 as 10 twice, and
        // -99.9 as -999.
        assertEquals("[5,4003,1,2,1,900,0,10,10,-999]", shadowOf(set).getResultIntent().getStringExtra("cmd"));
    }

    /** The list's header: sensor 0's readings and the cancel button. */
    private static View header(LTETempHumAlarmActivity screen) {
        return item(screen.findViewById(R.id.rvList), 0);
    }
}
