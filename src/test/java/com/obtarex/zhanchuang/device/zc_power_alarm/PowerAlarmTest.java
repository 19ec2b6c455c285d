package com.obtarex.zhanchuang.device.zc_power_alarm;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.DeviceScreenTest;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmSetFragment;
import com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCIotLowPowerAlarm;
import com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCPowerAlarm;
import com.obtarex.zhanchuang.device.zc_power_alarm.view.PowerAlarmArguSetActivity;
import com.obtarex.zhanchuang.device.zc_power_alarm.view.PowerAlarmInfoSetActivity;
import com.obtarex.zhanchuang.device.zc_power_alarm.view.ZCPowerAlarmActivity;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Devices;
import standin.MeTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The power-cut alarm 4010 and the low-power alarm 4060. */
public class PowerAlarmTest extends DeviceScreenTest {

    /** Power type 1, signal 20; settings 420, 340, 5; phases A/B/C at 221, 223, 219 V with errors 2, -1, 0. */
    private static final String DATA = "[[1,0,1,20],[420,340,5],[1,1,221,2],[1,2,223,-1],[1,3,219,0]]";

    @Test
    public void powerAlarmAsksForItsVoltagesCancelsTheAlarmAndOpensItsRecords() throws Exception {
        // A screen for a device that the list does not hold closes at once.
        assertTrue(Robolectric.buildActivity(ZCPowerAlarmActivity.class, new Intent().putExtra("eid", "00000000")).setup().get().isFinishing());
        // Online at the cloud, but no frame yet: the screen asks the device for one.
        holding(4010, "86401001", "配电房").online = true;
        main = openMain(1);
        ZCPowerAlarmActivity screen = open(ZCPowerAlarmActivity.class);
        assertEquals("[4,4010]", payload(1));
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(dialogText()));

        // One frame fills the header with each phase's volts padded to four digits, 221 as 0221,
        // and closes the waiting dialog.
        device.publish(DATA);
        idleUntil("the voltages", () -> "0223".equals(text(header(screen, R.id.tvB))));
        assertEquals("0221", text(header(screen, R.id.tvA)));
        assertEquals("0219", text(header(screen, R.id.tvC)));
        assertNull(dialogText());

        // Cancelling sends [9,4010,0] and shows the waiting dialog again, which closes only when
        // the next frame arrives, here with phase A at 230.
        header(screen, R.id.ivCancelAlarm).performClick();
        assertEquals("[9,4010,0]", payload(2));
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(dialogText()));
        report("[[1,0,1,20],[420,340,5],[1,1,230,2],[1,2,223,-1],[1,3,219,0]]", () -> "0230".equals(text(header(screen, R.id.tvA))));
        assertNull(dialogText());

        more(screen, 1);
        Intent history = started(screen);
        // Item 1 of the sheet starts the history screen with the device's id, type and alias.
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("86401001", history.getStringExtra("eid"));
        assertEquals(4010, history.getIntExtra("type", 0));
        assertEquals("配电房", history.getStringExtra("name"));
    }

    @Test
    public void powerAlarmPhonesAndParameters() throws Exception {
        reporting(4010, "86401002", "配电房", DATA);
        ZCPowerAlarmActivity screen = open(ZCPowerAlarmActivity.class);

        // Alarm phones: asked for, shown, one changed and saved.
        more(screen, 0);
        PowerAlarmInfoSetActivity phones = next(screen, PowerAlarmInfoSetActivity.class);
        // Opening the phone screen sends [7,4010]; the reply's four phones and ICCD then fill rows
        // 0 to 4.
        assertEquals("[7,4010]", payload(1));
        device.publish("[2,4010,0,\"13800000011\",\"00000000000\",\"00000000000\",\"00000000000\",\"89860012345678901234\"]");
        ListView rows = phones.findViewById(R.id.listView);
        idleUntil("the phones", () -> "13800000011".equals(row(rows, 0)));
        assertEquals("89860012345678901234", row(rows, 4));
        // Row 1 is the second phone, and saving sends all four phones in row order.
        rows.performItemClick(null, 1, 1);
        ((EditText) dialog().findViewById(R.id.editText)).setText("13900000022");
        dialog().findViewById(R.id.button2).performClick();
        phones.findViewById(R.id.button).performClick();
        assertEquals("[6,4010,\"13800000011\",\"13900000022\",\"00000000000\",\"00000000000\"]", payload(2));

        // Parameters: the upper limit raised to 450 goes out with the power type and the other values.
        more(screen, 2);
        // The parameters screen is opened for a result; its command is only sent once that result
        // reaches the alarm screen.
        PowerAlarmArguSetActivity parameters = startedForResult(screen, PowerAlarmArguSetActivity.class).get();
        ListView list = parameters.findViewById(R.id.listView);
        assertEquals("420", row(list, 0));
        list.performItemClick(null, 0, 0);
        ((EditText) dialog().findViewById(R.id.editText)).setText("450");
        dialog().findViewById(R.id.button2).performClick();
        parameters.findViewById(R.id.ivLiftBtn).performClick();
        returnResult(parameters, screen);
        // 450 follows the power type 1 and precedes the lower limit 340, the hysteresis 5 and the
        // three phase errors.
        assertEquals("[5,4010,1,450,340,5,2,-1,0]", payload(3));
        // The model still holds the reported 420: sending a command does not change it, and only a
        // later frame would.
        assertEquals(Arrays.asList(420, 340, 5, 2, -1, 0), ((ZCPowerAlarm) FacilityManger.getInstance().getFacility(device.eid)).getSetArray());
    }

    @Test
    public void todaysChartsShowEachPhaseOfTheFramesReportedToday() throws Exception {
        reporting(4010, "86401005", "配电房", DATA);
        // A phone frame holds no readings, and a reading within 30 s of the last one is not drawn.
        device.publish("[2,4010,0,\"13800000011\",\"89860012345678901234\"]");
        device.publish(DATA.replace("221", "230"));
        Devices.Device held = cloud.devices.devices.get(device.eid);
        // Three frames reach the cloud: DATA, the phone frame and a second reading with phase A at
        // 230.
        idleUntil("the frames at the cloud", () -> held.frames.size() == 3);

        ZCPowerAlarmActivity screen = open(ZCPowerAlarmActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvList);
        idleUntil("the charts", () -> list.getAdapter().getItemCount() == 4);
        float time = held.frames.get(0).time;
        // Every chart has the first frame's time and one phase value: A-B shows 221, B-C 223, A-C
        // 219.
        assertChart(screen, 1, "近期A-B电压变化", time, 221);
        assertChart(screen, 2, "近期B-C电压变化", time, 223);
        assertChart(screen, 3, "近期A-C电压变化", time, 219);
    }

    @Test
    public void parametersKeepTheirBounds() throws Exception {
        reporting(4010, "86401003", "配电房", DATA);
        ZCPowerAlarmActivity screen = open(ZCPowerAlarmActivity.class);
        more(screen, 2);
        PowerAlarmArguSetActivity parameters = startedForResult(screen, PowerAlarmArguSetActivity.class).get();
        ListView list = parameters.findViewById(R.id.listView);

        // The upper limit lies between the lower limit and 500, the lower between 300 and the upper,
        // the hysteresis and the phase errors between -10 and 10.
        assertEquals("数值不能大于 500.0", enter(list, 0, "501"));
        // The upper limit's floor is the current lower limit, 340, and the lower limit's ceiling
        // the current upper, 420, so the two cannot cross.
        assertEquals("数值不能小于 340.0", enter(list, 0, "339"));
        assertEquals("数值不能大于 420.0", enter(list, 1, "421"));
        assertEquals("数值不能小于 300.0", enter(list, 1, "299"));
        assertEquals("数值不能小于 -10.0", enter(list, 3, "-11"));
        // Row 5 is the third phase error; -10 sits exactly on the bound and is taken without a
        // toast.
        assertNull(enter(list, 5, "-10"));
        assertEquals("-10", row(list, 5));

        // Nothing changed: going back sends nothing.
        more(screen, 2);
        // A new parameter screen starts from the reported values, so the -10 typed into the
        // earlier one does not count as a change.
        parameters = startedForResult(screen, PowerAlarmArguSetActivity.class).get();
        parameters.findViewById(R.id.ivLiftBtn).performClick();
        returnResult(parameters, screen);
        // A further frame is reported and awaited, so any command sent on returning would have
        // arrived before the check that none did.
        report(DATA.replace("221", "222"), () -> "0222".equals(text(header(screen, R.id.tvA))));
        assertTrue(device.commands.isEmpty());
    }

    @Test
    public void lowPowerAlarmShowsPowerBatteryAndSignalAndCancelsTheAlarm() throws Exception {
        // [2,1,0] reads as power disconnected, [10,38] as 50% battery and [9,20] as 62% signal.
        reporting(4060, "86406001", "仓库", "[1,[2,1,0],[9,20],[10,38]]");
        DeviceShowWithFragmentActivity screen = open(DeviceShowWithFragmentActivity.class);
        assertEquals("仓库", text(screen.findViewById(R.id.tvTitle)));
        assertEquals("电源已断开", text(screen.findViewById(R.id.textTimeShow)));
        assertEquals("电池电量:50%", text(screen.findViewById(R.id.tvBatter)));
        assertEquals("信号强度:62%", text(screen.findViewById(R.id.tvSignal)));

        screen.findViewById(R.id.clockButton).performClick();
        // This cancel goes to the cmd/sim topic as [9,0], without the device type that the 4010
        // commands carry.
        assertEquals("zc/fac/4060/86406001/cmd/sim [9,0]", command(1));
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(dialogText()));
        // The next frame closes the waiting dialog: [2,1,1] reads as connected, [10,41] as 100%
        // and [9,31] as 96%.
        report("[1,[2,1,1],[9,31],[10,41]]", () -> "电源已接通".equals(text(screen.findViewById(R.id.textTimeShow))));
        assertNull(dialogText());
        assertEquals("电池电量:100%", text(screen.findViewById(R.id.tvBatter)));
        assertEquals("信号强度:96%", text(screen.findViewById(R.id.tvSignal)));

        screen.findViewById(R.id.ivLiftBtn).performClick();
        // The back button finishes the low-power screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lowPowerAlarmSettingsAreReadAndSetFromItsScreen() throws Exception {
        reporting(4060, "86406003", "仓库", "[1,[2,1,1],[9,20],[10,38]]");
        Devices.Device held = cloud.devices.devices.get(device.eid);
        MeTab.AlarmNotify notify = new MeTab.AlarmNotify();
        // The settings are seeded at the cloud for the device's owner: calls on, SMS off, two
        // phones.
        notify.call = 1;
        notify.sms = 0;
        notify.phones = "13800000011,13800000012";
        held.alarmNotify.put(held.owner, notify);

        DeviceShowWithFragmentActivity screen = open(DeviceShowWithFragmentActivity.class);
        screen.findViewById(R.id.setButton).performClick();
        ListView[] found = new ListView[1];
        // The settings fragment is looked up again on each poll; the one-element array carries the
        // list out of the lambda, whose captured locals must be effectively final.
        idleUntil("the alarm settings", () -> (found[0] = settings(screen)) != null && "13800000012".equals(row(found[0], 3)));
        ListView rows = found[0];
        // Rows 2 to 4 show the phones in stored order, with an empty row after the last.
        assertEquals("13800000011", row(rows, 2));
        assertEquals("", row(rows, 4));

        // The call switch shows on: a tap turns it off and leaves the SMS switch off.
        shown(rows, 0).findViewById(R.id.switchButton).performClick();
        idleUntil("the reply", () -> dialogText() == null);
        assertEquals(0, notify.call);
        assertEquals(0, notify.sms);

        // A number of other than 11 digits is refused; the second number changed; the first cleared closes the gap.
        assertEquals("手机号码长度错误，请检查", enter(rows, 3, "1390000002"));
        assertNull(enter(rows, 3, "13900000022"));
        idleUntil("the reply", () -> dialogText() == null);
        assertEquals("13800000011,13900000022", notify.phones);
        // Clearing row 2 leaves only the second number, so it moves up into row 2, row 3 empties
        // and the call flag stays off.
        assertNull(enter(rows, 2, ""));
        idleUntil("the reply", () -> dialogText() == null);
        assertEquals("13900000022", notify.phones);
        assertEquals("13900000022", row(rows, 2));
        assertEquals("", row(rows, 3));
        assertEquals(0, notify.call);
    }

    @Test
    public void framesOfEachModel() throws Exception {
        ZCPowerAlarm power = new ZCPowerAlarm(app, model("86401004", 4010));
        power.setData("[[1,0,2,31],[400],[0,0,220,1],[0,0,221,2],[0,0,222,3],[0,0,999,9]]");
        // Of the four phase entries only the first three voltages are kept, and the set array is
        // the settings entry then those phases' errors: 400, 1, 2, 3.
        assertEquals(Arrays.asList(220, 221, 222), power.getvArray());
        assertEquals(Arrays.asList(400, 1, 2, 3), power.getSetArray());
        // Header [1,0,2,31] gives power type 2 and signal 4.
        assertEquals(2, power.getPowerType());
        assertEquals(4, power.getSignal());
        // A phone frame leaves the readings alone.
        power.setData("[2,4010,0,\"13800000011\",\"89860012345678901234\"]");
        assertEquals(Arrays.asList("13800000011", "89860012345678901234"), power.getPhoneInfo());
        assertEquals(Arrays.asList(220, 221, 222), power.getvArray());

        ZCIotLowPowerAlarm low = new ZCIotLowPowerAlarm(app, model("86406002", 4060));
        // The tagged pairs are read in any order: [10,35] gives 10% battery, [9,16] 50% signal and
        // [2,1,1] power on.
        low.setData("[1,[10,35],[7,1],[9,16],[2,1,1]]");
        assertFalse(low.isLowPower());
        assertEquals("10%", low.getBatterStr());
        assertEquals("50%", low.getSignal());
        // Frames of another kind change nothing.
        low.setData("[2,[2,1,0]]");
        assertFalse(low.isLowPower());
        low.setData("[1,[10,25]]");
        // A battery value of 25 reads as low and 0 as no battery, instead of a percentage.
        assertEquals("电量低", low.getBatterStr());
        low.setData("[1,[10,0]]");
        assertEquals("无电池", low.getBatterStr());
    }

    /** Picks an item of the screen's "more" sheet. */
    private static void more(ZCPowerAlarmActivity screen, int item) {
        screen.findViewById(R.id.ivRightBtn).performClick();
        ListView items = dialog().findViewById(R.id.listView);
        items.performItemClick(null, item, item);
    }

    /** Enters a value for a parameter row; the toast it gave, or null if it was taken. */
    private static String enter(ListView list, int row, String value) {
        // Clearing earlier toasts means toast() only sees one raised by this entry, so null means
        // the value was taken.
        ShadowToast.reset();
        list.performItemClick(null, row, row);
        ((EditText) dialog().findViewById(R.id.editText)).setText(value);
        dialog().findViewById(R.id.button2).performClick();
        return toast();
    }

    /** The value shown in a list row. */
    private static String row(ListView list, int position) {
        // A fresh view from the adapter, so the row need not be laid out or on screen.
        View view = list.getAdapter().getView(position, null, list);
        return text(view.findViewById(R.id.textView2));
    }

    /** The chart of a list row: one series, one point at the frame's time with its phase's volts. */
    private static void assertChart(ZCPowerAlarmActivity screen, int position, String title, float time, float volts) {
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Laid out first because findViewHolderForAdapterPosition finds no holder for items that
        // were never laid out.
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, text(row.findViewById(R.id.tvTitle)));
        ILineDataSet series = ((LineChart) row.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        assertEquals(1, series.getEntryCount());
        assertEquals(time, series.getEntryForIndex(0).getX(), 0f);
        assertEquals(volts, series.getEntryForIndex(0).getY(), 0f);
    }

    /** The list of the alarm settings pushed into the host, or null while it is not shown. */
    private static ListView settings(DeviceShowWithFragmentActivity screen) {
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Null while another fragment is shown or the settings fragment has no view yet.
        return shown instanceof LTEMultichannelAlarmSetFragment && shown.getView() != null
                ? (ListView) shown.getView().findViewById(R.id.listView) : null;
    }

    /** The list's row as laid out on the screen. */
    private static View shown(ListView list, int position) {
        layOut(list);
        // getChildAt counts laid-out children from the top, so it matches the position only while
        // the list is unscrolled.
        return list.getChildAt(position);
    }

    /** A view of the list header (voltages and the cancel button). */
    private static View header(ZCPowerAlarmActivity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.rvList);
        layOut(list);
        // findViewById searches all the list's laid-out items and returns the first match, so the
        // id must occur once among them.
        return list.findViewById(id);
    }

    private static JSONObject model(String eid, int type) throws Exception {
        // The minimal record the models are built from: id, type and the id reused as alias.
        return new JSONObject().put("eid", eid).put("type", type).put("alias", eid);
    }
}
