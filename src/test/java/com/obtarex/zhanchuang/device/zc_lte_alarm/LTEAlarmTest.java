/*
 * Robolectric tests for the 4001 LTE temperature alarm. Each screen test registers a device with
 * reported(...) and a first status frame, opens a screen, drives it with clicks and typed values,
 * and checks text, colours, toasts and the commands the DeviceStandIn receives. A frame's first
 * element gives its kind: 1 is a status frame with a block of seven values per sensor, and 2
 * carries phone numbers. Temperatures travel in tenths of a degree, so 253 shows as 25.3 and an
 * entered 35.5 goes out as 355. The last test feeds frames straight into the LTEAlarm model.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEAlarm;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEAlarmActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEAlarmInfoSetActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEAlarmSetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 4001, the LTE temperature alarm: its tile and LTEAlarmActivity with its two set screens. */
public class LTEAlarmTest extends LteScreenTest {

    /**
     * Passed as the "eid" extra and expected inside every command topic, zc/fac/4001/<eid>/cmd.
     */
    private static final String EID = "86400101";
    /** [1, x, count, ignore, {fault, alarm, temp, max, min, err, err2}, power, alarmSw, prompt, signal] */
    private static final String NORMAL = "[1,0,1,1,0,0,253,300,100,10,10,1,1,0,20]";

    /**
     * The signal element is expected to map to a drawable: 20 to signal_2 and 31 to signal_4.
     */
    @Test
    public void framesDrawTheTileTemperatureLimitsAlarmColoursAndSignal() throws Exception {
        // A screen for a device that the list does not hold closes at once.
        assertTrue(Robolectric.buildActivity(LTEAlarmActivity.class, new Intent().putExtra("eid", "00000000")).setup().get().isFinishing());
        // The returned DeviceStandIn publishes the later frames and collects the commands the app
        // sends.
        DeviceStandIn device = reported(EID, 4001, "冷库", NORMAL);
        // The main list tile shows the first sensor's reading: 253 tenths becomes 25.3℃.
        assertEquals("25.3℃", text(cardOf(main, EID), R.id.tvUp));

        LTEAlarmActivity screen = open(EID, LTEAlarmActivity.class);
        assertEquals("冷库", title(screen.getWindow().getDecorView()));
        // The large reading carries a trailing space; max 300 and min 100 appear as 30.0 and 10.0.
        assertEquals("25.3 ", text(screen, R.id.tv_1));
        assertEquals("上限：30.0", text(screen, R.id.textCMax));
        assertEquals("下限：10.0", text(screen, R.id.textCMin));
        assertEquals(color(R.color.lte_temp_default), ((TextView) screen.findViewById(R.id.tv_1)).getCurrentTextColor());
        assertEquals(R.drawable.signal_2, signal(screen));

        // Too hot: the reading and the upper limit turn red; full signal.
        device.publish("[1,0,1,0,0,1,312,300,100,10,10,1,1,0,31]");
        // Waits for the new reading first, so the colour checks below apply to this frame and not
        // the previous one.
        idleUntil("the alarm frame", () -> "31.2 ".equals(text(screen, R.id.tv_1)));
        // Alarm flag 1 with 312 above the 300 maximum turns the reading and the upper limit red,
        // while the lower limit keeps color_default.
        assertEquals(color(R.color.lte_temp_alarm), ((TextView) screen.findViewById(R.id.tv_1)).getCurrentTextColor());
        assertEquals(color(R.color.lte_temp_alarm), ((TextView) screen.findViewById(R.id.textCMax)).getCurrentTextColor());
        assertEquals(color(R.color.color_default), ((TextView) screen.findViewById(R.id.textCMin)).getCurrentTextColor());
        assertEquals(R.drawable.signal_4, signal(screen));

        // A sensor fault shows its text and no reading.
        device.publish("[1,0,1,0,2,0,0,300,100,10,10,1,1,0,31]");
        // Fault code 2 is expected as 无485设备, and the reading is replaced by dashes.
        idleUntil("the fault frame", () -> "无485设备".equals(text(screen, R.id.alarmStatus)));
        assertEquals("--.- ", text(screen, R.id.tv_1));
    }

    @Test
    public void theClockSilencesOnlyAnAlarmTheDeviceLetsBeIgnored() throws Exception {
        DeviceStandIn device = reported(EID, 4001, "冷库", NORMAL);
        LTEAlarmActivity screen = open(EID, LTEAlarmActivity.class);
        // NORMAL has element 3 set to 1, which makes isIgnore() false, so this first tap is
        // expected to send nothing.
        screen.findViewById(R.id.clockButton).performClick();

        // Element 3 is now 0, so this frame can be silenced.
        device.publish("[1,0,1,0,0,1,312,300,100,10,10,1,1,0,31]");
        idleUntil("the alarm frame", () -> "31.2 ".equals(text(screen, R.id.tv_1)));
        screen.findViewById(R.id.clockButton).performClick();
        assertEquals("zc/fac/4001/" + EID + "/cmd [9,4001,0]", command(device, 1));
        // Exactly one command in total shows that the tap before the alarm frame sent nothing.
        assertEquals(1, device.commands.size());
    }

    @Test
    public void theThresholdScreenReturnsTheSetCommandThatTheScreenSends() throws Exception {
        DeviceStandIn device = reported(EID, 4001, "冷库", NORMAL);
        LTEAlarmActivity screen = open(EID, LTEAlarmActivity.class);
        screen.findViewById(R.id.setButton).performClick();
        // The request is read before next(), so returnResult can hand the set screen's result back
        // for this request.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        LTEAlarmSetActivity set = next(screen, LTEAlarmSetActivity.class);
        ListView rows = set.findViewById(R.id.listView);
        // Row 0 holds the upper limit; the 300 from NORMAL is shown as 30.0 ℃.
        assertEquals("30.0 ℃", text(rows.getAdapter().getView(0, null, rows), R.id.textView2));

        // Row 0 is the upper limit and row 2 the first error value; their new values land in the
        // third and fifth places of the command.
        tapRow(rows, 0);
        enter("35.5");
        tapRow(rows, 2);
        enter("-1.5");
        set.findViewById(R.id.imageViewUser).performClick();
        assertTrue(set.isFinishing());
        returnResult(screen, request, set);
        // The activity sends the returned command on the device topic as
        // [5,4001,1,max,min,err,err2] in tenths: 35.5 becomes 355 and -1.5 becomes -15.
        assertEquals("zc/fac/4001/" + EID + "/cmd [5,4001,1,355,100,-15,10]", command(device, 1));
    }

    @Test
    public void thresholdBoundsAndLimitsAgainstEachOther() throws Exception {
        // The limits are passed in degrees as floats; tempError 1f comes out as 10 in the command.
        Intent intent = new Intent().putExtra("id", 1).putExtra("tempMax", 30f).putExtra("tempMin", 10f)
                .putExtra("tempError", 1f).putExtra("tempError2", 1f);
        // setClassName returns the same Intent, so the second build below reuses it with the class
        // already set.
        LTEAlarmSetActivity set = Robolectric.buildActivity(LTEAlarmSetActivity.class,
                intent.setClassName(app, LTEAlarmSetActivity.class.getName())).setup().get();
        ListView rows = set.findViewById(R.id.listView);

        // The upper limit is capped at 650.0 and may not drop below the 10.0 lower limit.
        tapRow(rows, 0);
        enter("650.1");
        assertEquals("数值不能大于 650.0", toast());
        enter("9.9");
        assertEquals("温度上限数值小于温度下限", toast());
        // The lower limit has a floor of -99.9 and may not rise above the 30.0 upper limit.
        tapRow(rows, 1);
        enter("-100");
        assertEquals("数值不能小于 -99.9", toast());
        enter("30.1");
        assertEquals("温度下限数值大于温度上限", toast());
        // Row 3 is the second error value, capped at 10.0.
        tapRow(rows, 3);
        enter("10.1");
        assertEquals("数值不能大于 10.0", toast());
        // Nothing accepted: back returns no command.
        set.findViewById(R.id.imageViewUser).performClick();
        // No value was accepted, so finishing leaves no result intent.
        assertEquals(null, shadowOf(set).getResultIntent());

        // Equal limits and the bounds themselves pass.
        set = Robolectric.buildActivity(LTEAlarmSetActivity.class, intent).setup().get();
        rows = set.findViewById(R.id.listView);
        // The lower limit is raised to 30 while the upper limit is still 30; equal limits pass.
        // The upper limit is then raised to the 650 cap.
        tapRow(rows, 1);
        enter("30");
        tapRow(rows, 0);
        enter("650");
        tapRow(rows, 3);
        enter("-10");
        set.findViewById(R.id.imageViewUser).performClick();
        // Worked through: max 650→6500, min 30→300, err 1→10, err2 -10→-100.
        assertEquals("[5,4001,1,6500,300,10,-100]", shadowOf(set).getResultIntent().getStringExtra("cmd"));
    }

    @Test
    public void alarmPhonesAreAskedForThenSaved() throws Exception {
        DeviceStandIn device = reported(EID, 4001, "冷库", NORMAL);
        LTEAlarmActivity screen = open(EID, LTEAlarmActivity.class);
        // Opening the phone screen asks the device for its numbers with [7,4001].
        screen.findViewById(R.id.ivRightBtn).performClick();
        LTEAlarmInfoSetActivity phones = next(screen, LTEAlarmInfoSetActivity.class);
        assertEquals("zc/fac/4001/" + EID + "/cmd [7,4001]", command(device, 1));

        // A kind-2 frame: four phone numbers followed by a fifth value, which appears in row 4.
        device.publish("[2,0,\"13900000001\",\"00000000000\",\"00000000000\",\"00000000000\",\"898600000000001\"]");
        ListView rows = phones.findViewById(R.id.listView);
        idleUntil("the numbers", () -> "13900000001".equals(text(rows.getAdapter().getView(0, null, rows), R.id.textView2)));
        assertEquals("898600000000001", text(rows.getAdapter().getView(4, null, rows), R.id.textView2));
        // The save button is disabled right after the numbers load.
        assertFalse(phones.findViewById(R.id.button).isEnabled());

        tapRow(rows, 1);
        // Ten digits are rejected with a length toast, and the row keeps its old value.
        enter("1390000000");
        assertEquals("手机号码长度错误，请检查", toast());
        tapRow(rows, 1);
        enter("13900000002");
        tapRow(rows, 0);
        // An emptied entry is sent as "00000000000". Only the first four rows go into the
        // [6,4001,...] command.
        enter("");
        phones.findViewById(R.id.button).performClick();
        assertEquals("zc/fac/4001/" + EID + "/cmd [6,4001,\"00000000000\",\"13900000002\",\"00000000000\",\"00000000000\"]",
                command(device, 2));
    }

    @Test
    public void frameKinds() throws Exception {
        // The model is built from a JSON object that holds just the eid and the type.
        LTEAlarm alarm = new LTEAlarm(app, new JSONObject("{\"eid\":\"" + EID + "\",\"type\":4001}"));
        // Two sensors: the second starts at 11, the tail (power, switch, prompt, signal) at 18.
        alarm.setData("[1,0,2,0,0,0,253,300,100,10,10,1,2,-55,300,-50,5,5,1,1,0,16]");
        // Element 3 is 0 here, and isIgnore() reports true.
        assertTrue(alarm.isIgnore());
        assertEquals(2, alarm.getSensors().size());
        LTEAlarm.TempSensor second = alarm.getSensors().get(1);
        // The id counts from 1 by sensor position. The second block 1,2,-55,300,-50,5,5 gives
        // fault 1 (无传感器), alarm 2 (低温超限), -5.5, a -5.0 lower limit and 0.5 for the second error.
        assertEquals(2, second.getId());
        assertEquals("无传感器", second.getFault());
        assertEquals("低温超限", second.getTempAlarm());
        assertEquals(-5.5f, second.getTemp(), 0f);
        assertEquals(-5f, second.getTempMin(), 0f);
        assertEquals(0.5f, second.getTempError2(), 0f);
        // The tail signal value 16 is expected to read back as 2.
        assertEquals(2, alarm.getSignal());

        // Phones from element 2 on; [3,...] and unknown kinds change nothing.
        alarm.setData("[2,0,\"13900000001\",\"13900000002\",\"00000000000\",\"00000000000\",\"8986\"]");
        alarm.setData("[3,1,1]");
        alarm.setData("[8,1]");
        // The phone frame keeps all five values, and the later [3,...] and [8,...] frames leave
        // phones and sensors as they were.
        assertEquals(Arrays.asList("13900000001", "13900000002", "00000000000", "00000000000", "8986"), alarm.getPhoneNumbers());
        assertEquals(2, alarm.getSensors().size());
        // The tile text still comes from the last status frame: 253 becomes 25.3℃.
        assertEquals("25.3℃", alarm.getDeviceInfo().up);

        // Each status frame replaces the sensor list.
        alarm.setData("[1,0,1,1,0,0,200,300,100,10,10,1,1,0,31]");
        assertEquals(1, alarm.getSensors().size());
        assertFalse(alarm.isIgnore());
        // Element 3 of 1 makes isIgnore() false, and signal 31 reads back as 4.
        assertEquals(4, alarm.getSignal());
    }

    /**
     * Resolves a colour resource through the application so it can be compared with
     * TextView.getCurrentTextColor().
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /**
     * Uses the Robolectric drawable shadow to recover the resource id the signal icon was created
     * from.
     */
    private static int signal(LTEAlarmActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId();
    }
}
