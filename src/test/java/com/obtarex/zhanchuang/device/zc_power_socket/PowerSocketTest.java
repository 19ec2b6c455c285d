/*
 * Drives the socket and night-light screens under Robolectric from a device frame set with
 * reporting. Each test opens the matching screen, presses its views, and checks both the text
 * drawn and the payloads the screen sends, which are numbered in order from 1. Timer tests go from
 * the list screen to ModifyTimingDataActivity and back through startedForResult and returnResult.
 * They then check the task code sent and the rows redrawn from the device's next list. The last
 * test calls the edit screen and the PowerSocket, TimeTask and WifiSwitchLight models directly, to
 * pin the task codes and how each setData frame changes a timer list.
 */
package com.obtarex.zhanchuang.device.zc_power_socket;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.DeviceScreenTest;
import com.obtarex.zhanchuang.device.zc_power_socket.model.PowerSocket;
import com.obtarex.zhanchuang.device.zc_power_socket.model.TimeTask;
import com.obtarex.zhanchuang.device.zc_power_socket.model.WifiSwitchLight;
import com.obtarex.zhanchuang.device.zc_power_socket.view.ModifyTimingDataActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.view.PowerSocketTimingActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.view.SocketActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.view.WifiSwitchLightActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.view.WifiSwitchLightSetActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.view.WifiSwitchLightTimingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi sockets 2 and 2101 (plain-text protocol) and the night-light socket 2102. */
public class PowerSocketTest extends DeviceScreenTest {

    @Test
    public void socketToggles() throws Exception {
        // Type 2 speaks plain text: CLOSE is its state frame and is drawn as the power-off text,
        // and the commands below are the bare strings 1 and 2.
        reporting(2, "86000201", "插座", "CLOSE");
        SocketActivity screen = open(SocketActivity.class);
        assertEquals("插座已断电", text(screen.findViewById(R.id.textView_power)));

        // Pressing the round button on a closed socket sends 1, and the text is checked only after
        // the OPEN OK answer.
        touch(screen.findViewById(R.id.circleButton));
        assertEquals("1", payload(1));
        report("OPEN OK", () -> "插座已通电".equals(text(screen.findViewById(R.id.textView_power))));
        touch(screen.findViewById(R.id.circleButton));
        assertEquals("2", payload(2));
        // The device's answer also ends the button's wave.
        report("CLOSE OK", () -> "插座已断电".equals(text(screen.findViewById(R.id.textView_power))));
    }

    @Test
    public void socketTimersAreListedAddedEditedAndDeleted() throws Exception {
        // Socket 2101 uses the same screen as type 2, and its timer list is opened from view1.
        reporting(2101, "86210101", "插座", "OPEN");
        SocketActivity socket = open(SocketActivity.class);
        socket.findViewById(R.id.view1).performClick();
        PowerSocketTimingActivity screen = next(socket, PowerSocketTimingActivity.class);
        // After the 300 ms wait the list screen has already asked for its timers: the first
        // payload is seven digits whose first digit is 1 to 7.
        later(300);
        assertTrue(payload(1).matches("[1-7]\\d{6}"));
        ListView rows = screen.findViewById(R.id.listViewTiming);
        // In each listed code the last four digits are the hour and minute. The digits before them
        // go with the days and the action: 0159 lists as off on weekdays and 0127 as on every day.
        report("101590830,101270700", () -> rows.getAdapter().getCount() == 2);
        assertEquals("关闭  时间：08:30 周一周二周三周四周五", row(rows, 0));
        assertEquals("开启  时间：07:00 每天", row(rows, 1));

        // A new task: weekends, switch on, at 21:15.
        screen.findViewById(R.id.ivRightBtn).performClick();
        // A new task starts in rl1, the repeat sheet, where item 3 is weekends; rl2 opens the
        // action sheet, and the task later lists as 开启.
        ModifyTimingDataActivity edit = startedForResult(screen, ModifyTimingDataActivity.class).get();
        edit.findViewById(R.id.rl1).performClick();
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 3, 3);
        edit.findViewById(R.id.rl2).performClick();
        dialog().findViewById(R.id.textView1).performClick();
        at(edit, 21, 15);
        assertEquals("周六周天", text(edit.findViewById(R.id.textView1)));
        edit.findViewById(R.id.button).performClick();
        returnResult(edit, screen);
        // The saved task goes out as 100962115: 0096 with the weekend days and switch on, and 2115
        // for 21:15. The update dialog shows while it is pending.
        assertEquals("100962115", payload(2));
        assertEquals("正在更新定时任务...", dialogText());
        later(2000);
        // Two seconds later the list is asked for again with a fresh seven-digit query.
        assertTrue(payload(3).matches("[1-7]\\d{6}"));

        // Editing the daily task's time keeps its days and its action.
        rows.performItemClick(null, 1, 1);
        edit = startedForResult(screen, ModifyTimingDataActivity.class).get();
        at(edit, 7, 30);
        edit.findViewById(R.id.button).performClick();
        returnResult(edit, screen);
        assertEquals("101270730", payload(4));
        later(2000);

        // A long press on row 0 asks for confirmation and button2 confirms it. The delete sends
        // that row's code with its leading 1 turned into 2; the fifth payload, sent before it,
        // goes unchecked.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        dialog().findViewById(R.id.button2).performClick();
        assertEquals("201590830", payload(6));
        // The device's next list has three tasks, and the weekend task is the third row.
        report("101270700,101270730,100962115", () -> rows.getAdapter().getCount() == 3);
        assertEquals("开启  时间：21:15 周六周天", row(rows, 2));
    }

    @Test
    public void nightLightSwitchesItsRelayAndLight() throws Exception {
        // The night light's state frame is a JSON list of seven numbers, with readings and bounds
        // in tenths: 235 shows as 23.5℃, 605 as 60.5%RH, and 200 and 300 as the range 20.0 to
        // 30.0.
        reporting(2102, "86210201", "夜灯", "[2,0,1,235,605,200,300]");
        WifiSwitchLightActivity screen = open(WifiSwitchLightActivity.class);
        assertEquals("开关状态：关闭", text(screen.findViewById(R.id.statusTextView)));
        assertEquals("温度控制模式", text(screen.findViewById(R.id.clockTextView)));
        assertEquals("当前温度：23.5℃", text(screen.findViewById(R.id.newTextView)));
        assertEquals("当前湿度：60.5%RH", text(screen.findViewById(R.id.humTextView)));
        assertEquals("温度范围：20.0℃ ~ 30.0℃", text(screen.findViewById(R.id.scopeTextView)));

        // The round button switches the relay with [1,1], while the light button sends a frame led
        // by 2.
        touch(screen.findViewById(R.id.circleButton));
        assertEquals("[1,1]", payload(1));
        screen.findViewById(R.id.lightButton).performClick();
        assertEquals("[2,2]", payload(2));
        // A frame led by 5 updates the switch state and the mode; after it the same light button
        // sends [2,1] rather than [2,2].
        report("[5,1,0,240,200,300]", () -> "开关状态：打开".equals(text(screen.findViewById(R.id.statusTextView))));
        assertEquals("温度自动控制模式", text(screen.findViewById(R.id.clockTextView)));
        screen.findViewById(R.id.lightButton).performClick();
        assertEquals("[2,1]", payload(3));
    }

    @Test
    public void nightLightTimersAreListedAddedAndDeleted() throws Exception {
        reporting(2102, "86210202", "夜灯", "[0,1,0,235,605,200,300]");
        WifiSwitchLightActivity light = open(WifiSwitchLightActivity.class);
        light.findViewById(R.id.clockButton).performClick();
        WifiSwitchLightTimingActivity screen = next(light, WifiSwitchLightTimingActivity.class);
        later(300);
        // The timer screen queries with 7, 0 and the device type; its frames print with a space
        // after each comma, unlike the device's own frames.
        assertEquals("[7, 0, 2102]", payload(1));
        ListView rows = screen.findViewById(R.id.listViewTiming);
        // The device answers with 7, the task count, and the task codes as quoted strings.
        report("[7,2,\"101590830\",\"101270700\"]", () -> rows.getAdapter().getCount() == 2);
        assertEquals("关闭  时间：08:30 周一周二周三周四周五", row(rows, 0));

        screen.findViewById(R.id.ivRightBtn).performClick();
        ModifyTimingDataActivity edit = startedForResult(screen, ModifyTimingDataActivity.class).get();
        at(edit, 6, 5);
        edit.findViewById(R.id.button).performClick();
        returnResult(edit, screen);
        // The new task, at 06:05, goes out under 7 and 1, and after two seconds the list is
        // queried again.
        assertEquals("[7, 1, 101280605]", payload(2));
        later(2000);
        assertEquals("[7, 0, 2102]", payload(3));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        dialog().findViewById(R.id.button2).performClick();
        // Deleting sends 7, 2 and the row's code with its leading 1 made 2. The row leaves the
        // list at once, before any device frame.
        assertEquals("[7, 2, 201590830]", payload(4));
        assertEquals(1, rows.getAdapter().getCount());

        // Pressing ivLiftBtn finishes the timer screen.
        screen.findViewById(R.id.ivLiftBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nightLightSettingsGoOutOnlyWhenChanged() throws Exception {
        reporting(2102, "86210203", "夜灯", "[2,0,1,235,605,200,300]");
        WifiSwitchLightActivity screen = open(WifiSwitchLightActivity.class);

        // On this first visit the settings are left unchanged, so nothing is sent; the one payload
        // checked below comes from the second visit.
        screen.findViewById(R.id.setButton).performClick();
        WifiSwitchLightSetActivity settings = startedForResult(screen, WifiSwitchLightSetActivity.class).get();
        // The field starts at 20.0, matching the frame's 200 read in tenths.
        assertEquals("20.0", text(settings.findViewById(R.id.tempErrorText)));
        settings.findViewById(R.id.imageViewUser).performClick();
        returnResult(settings, screen);

        screen.findViewById(R.id.setButton).performClick();
        settings = startedForResult(screen, WifiSwitchLightSetActivity.class).get();
        settings.findViewById(R.id.more_page_row5).performClick();
        ((EditText) dialog().findViewById(R.id.et1)).setText("18.5");
        settings.findViewById(R.id.imageViewUser).performClick();
        returnResult(settings, screen);
        // Row5 edits the field shown as 20.0, and 18.5 goes out in tenths as 185, after 9 and 2
        // and before the unchanged 300.
        assertEquals("[9,2,185,300]", payload(1));
    }

    @Test
    public void nightLightSettingsKeepTheirBounds() throws Exception {
        reporting(2102, "86210204", "夜灯", "[2,0,1,235,605,200,300]");
        WifiSwitchLightActivity screen = open(WifiSwitchLightActivity.class);
        screen.findViewById(R.id.setButton).performClick();
        WifiSwitchLightSetActivity settings = startedForResult(screen, WifiSwitchLightSetActivity.class).get();

        // Temperature control: -40 to 125, one decimal.
        settings.findViewById(R.id.more_page_row6).performClick();
        // Values are checked as they are typed: 126 is refused with a toast and the shown 30.0
        // stays, while -12.34 is accepted and shown with one decimal.
        EditText max = dialog().findViewById(R.id.et1);
        max.setText("126");
        assertEquals("温度范围为-40~125℃", toast());
        assertEquals("30.0", text(settings.findViewById(R.id.humErrorText)));
        max.setText("-12.34");
        assertEquals("-12.3", text(settings.findViewById(R.id.humErrorText)));

        // Humidity control, the third mode of its group: 0 to 100.
        ((Spinner) settings.findViewById(R.id.actionMode)).setSelection(2);
        later(0); // a spinner reports its selection from the looper
        // With selection 2 the same row takes the humidity range: -1 is refused, and 40 is
        // accepted and shown without a decimal.
        settings.findViewById(R.id.more_page_row5).performClick();
        ((EditText) dialog().findViewById(R.id.et1)).setText("-1");
        assertEquals("湿度范围为0~100%", toast());
        ((EditText) dialog().findViewById(R.id.et1)).setText("40");
        assertEquals("40", text(settings.findViewById(R.id.tempErrorText)));
    }

    @Test
    public void timerTaskCodes() throws Exception {
        // Custom days (Monday, Wednesday, Sunday), switch off, at 06:30.
        ModifyTimingDataActivity edit = editing(null, null, null);
        // With null model, action and time the edit screen starts as a new task.
        edit.findViewById(R.id.rl1).performClick();
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 4, 4);
        ListView days = dialog().findViewById(R.id.listView);
        for (int day : new int[]{0, 2, 6, 4, 4}) days.performItemClick(null, day, day);
        dialog().findViewById(R.id.button2).performClick();
        assertEquals("周一周三周天", text(edit.findViewById(R.id.textView1)));
        at(edit, 6, 30);
        edit.findViewById(R.id.button).performClick();
        // The result is 101970630, with 0197 for these days and switch off and 0630 for the time;
        // TimeTask.setData reads the same code back to those days, action and time.
        assertEquals(101970630, result(edit));
        TimeTask task = new TimeTask();
        task.setData("101970630");
        assertEquals("周一周三周天 关闭 06:30", task.getModel() + " " + task.getAction() + " " + task.getTime());

        // Days ticked in the custom sheet and cancelled leave the earlier days.
        edit = editing("周一周二周三周四周五", "关闭", "08:30");
        edit.findViewById(R.id.rl1).performClick();
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 4, 4);
        ((ListView) dialog().findViewById(R.id.listView)).performItemClick(null, 6, 6);
        // button1 cancels the day sheet after item 6 was ticked.
        dialog().findViewById(R.id.button1).performClick();
        edit.findViewById(R.id.button).performClick();
        assertEquals(101590830, result(edit));

        // An existing task sent back unchanged keeps its code; leaving without saving gives 1.
        edit = editing("执行一次", "开启", "23:59");
        edit.findViewById(R.id.button).performClick();
        // A one-off task that turns on at 23:59 has all zeros before its time, giving 100002359.
        assertEquals(100002359, result(edit));
        edit = editing("工作日", "关闭", "08:30");
        // The back key brings up a dialog whose button2 closes the screen.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().findViewById(R.id.button2).performClick();
        assertEquals(1, result(edit));

        // The socket's plain-text list: a list replaces the last one, "no" clears it, states leave it.
        PowerSocket socket = new PowerSocket(app, new JSONObject().put("eid", "86000202").put("type", 2).put("alias", "插座"));
        socket.setData("101590830,101270700");
        socket.setData("100002359");
        socket.setData("OPEN");
        // Only the later list, 100002359, remains, and the OPEN state frame has not touched it.
        assertEquals(1, socket.getTimeTaskCount());
        assertEquals("23:59", socket.getTimeTask(0).getTime());
        socket.setData("NO");
        assertEquals(0, socket.getTimeTaskCount());

        // The night light's list frame: count 0 clears it, a status frame leaves it.
        WifiSwitchLight light = new WifiSwitchLight(app, new JSONObject().put("eid", "86210205").put("type", 2102).put("alias", "夜灯"));
        light.setData("[7,1,\"101590830\"]");
        // Status frame 4 sets the bounds from tenths: -100 and 100 become -10.0 and 10.0.
        light.setData("[4,1,1,-55,-100,100]");
        assertEquals(1, light.getTimeTaskCount());
        assertEquals(-10.0f, light.getMin(), 0);
        assertEquals(10.0f, light.getMax(), 0);
        light.setData("[7,0]");
        assertEquals(0, light.getTimeTaskCount());
    }

    /**
     * Starts the edit screen the way the list screen would, with model, action and time as extras;
     * setup takes it through create, start and resume.
     */
    private ModifyTimingDataActivity editing(String model, String action, String time) {
        Intent intent = new Intent(app, ModifyTimingDataActivity.class)
                .putExtra("model", model).putExtra("action", action).putExtra("time", time);
        return Robolectric.buildActivity(ModifyTimingDataActivity.class, intent).setup().get();
    }

    /**
     * Reads the code an edit screen returned under int_data; the screen must already be finishing,
     * and a missing extra reads as 0.
     */
    private static int result(Activity edit) {
        assertTrue(edit.isFinishing());
        return shadowOf(edit).getResultIntent().getIntExtra("int_data", 0);
    }

    /** Picks a time in the edit screen's time sheet. */
    private static void at(ModifyTimingDataActivity edit, int hour, int minute) {
        // rl3 opens the time sheet, and the edit screen reads the picker when it saves, as the
        // codes above show.
        edit.findViewById(R.id.rl3).performClick();
        TimePicker picker = dialog().findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    /** The two lines of a timer row. */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row. The two texts are joined by
        // one space, so one of the two spaces in the expected rows comes from a text view.
        View view = list.getAdapter().getView(position, null, list);
        return text(view.findViewById(R.id.textView1)) + " " + text(view.findViewById(R.id.textView2));
    }
}
