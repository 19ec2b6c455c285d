/*
 * Drives the GSM alarm (type 2003), the single switch (2001) and the two-way switch (2002) through
 * their Robolectric screens, and checks traffic in both directions. JSON-array frames reported for
 * the device must redraw labels, colours and popups. Taps, dialogs and settings results must yield
 * numbered command payloads. Each screen test first calls reporting with a type, eid, alias and
 * first frame, then opens the screen, acts, and reads commands back in send order with payload(n),
 * counting from 1 within the test. report sends a further frame together with a condition on the
 * screen, so the assertions after it see the redrawn state. framesOfEachModel feeds frames
 * straight into the model classes, with no screen.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.DeviceScreenTest;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmAlarm;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitch;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitchTwo;
import com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmAlarmActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmAlarmSetActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmSetActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmSwitchActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmSwitchTwoActivity;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GSM alarm 2003, the GSM switch 2001 and the GSM two-way switch 2002. */
public class GsmDeviceTest extends DeviceScreenTest {

    /**
     * Frame slots as asserted here: mode, then temperature and humidity in tenths, then four
     * limits in tenths. So 253 shows as 25.3℃, and the first and last limits, 300 and 200, show as
     * 30.0 and 20.0.
     */
    @Test
    public void alarmShowsReadingsTakesNewLimitsWarnsAndSnoozes() throws Exception {
        reporting(2003, "86200301", "冷库", "[1,253,605,300,100,800,200]");
        cardOf(main, device.eid).performClick();
        // started(main) is the intent the card click launched, so the screen is built with the
        // extras the main screen gave it.
        GsmAlarmActivity screen = Robolectric.buildActivity(GsmAlarmActivity.class, started(main))
                .setup().windowFocusChanged(true).get();
        assertEquals("25.3℃", text(screen.findViewById(R.id.textFNow)));
        assertEquals("60.5%RH", text(screen.findViewById(R.id.textCNow)));
        assertEquals("上限：30.0", text(screen.findViewById(R.id.textFMax)));
        assertEquals("下限：20.0", text(screen.findViewById(R.id.textCMin)));

        // Settings: the alarm voice on and a temperature maximum of 24 go back to the screen, which sends the limits.
        screen.findViewById(R.id.setButton).performClick();
        GsmAlarmSetActivity settings = startedForResult(screen, GsmAlarmSetActivity.class).get();
        settings.findViewById(R.id.switchButtonRemind).performClick();
        settings.findViewById(R.id.more_page_row3).performClick();
        ((EditText) dialog().findViewById(R.id.et1)).setText("24");
        settings.findViewById(R.id.imageViewUser).performClick();
        returnResult(settings, screen);
        // Command 9 carries the four limits in tenths: the edited maximum 24 becomes 240, and 100,
        // 800 and 200 stay as last reported.
        assertEquals("[9,240,100,800,200]", payload(1));

        // The device takes them: 25.3 is now over the limit, and the warning shows.
        report("[1,253,605,240,100,800,200]", () -> "上限：24.0".equals(text(screen.findViewById(R.id.textFMax))));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(app.getResources().getColor(R.color.red), ((TextView) screen.findViewById(R.id.textFNow)).getCurrentTextColor());

        // Snooze: the popup goes, and the next frames out of range do not bring it back.
        screen.findViewById(R.id.clockButton).performClick();
        assertEquals("报警已暂停5分钟", toast());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // 25.6 is still over 24.0, yet during the pause the popup stays closed.
        report("[1,256,605,240,100,800,200]", () -> "25.6℃".equals(text(screen.findViewById(R.id.textFNow))));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        screen.findViewById(R.id.charButton).performClick();
        Intent history = started(screen);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("86200301", history.getStringExtra("eid"));
        assertEquals(2003, history.getIntExtra("type", 0));
        assertEquals("冷库", history.getStringExtra("name"));
    }

    @Test
    public void alarmSettingsKeepTheirBounds() throws Exception {
        reporting(2003, "86200302", "冷库", "[1,253,605,300,100,800,200]");
        GsmAlarmActivity screen = open(GsmAlarmActivity.class);
        screen.findViewById(R.id.setButton).performClick();
        GsmAlarmSetActivity settings = startedForResult(screen, GsmAlarmSetActivity.class).get();

        settings.findViewById(R.id.more_page_row3).performClick();
        EditText max = dialog().findViewById(R.id.et1);
        // 126 is past the 125 top of the temperature range, so a toast appears and the label keeps
        // 30.0.
        max.setText("126");
        assertEquals("温度范围为-40~125℃", toast());
        assertEquals("上限：30.0", text(settings.findViewById(R.id.tempMaxText)));
        // Entry is cut to one decimal as it is typed, in the field as well as in the label.
        max.setText("12.34");
        assertEquals("12.3", max.getText().toString());
        assertEquals("上限：12.3", text(settings.findViewById(R.id.tempMaxText)));

        // In mode 1 the second row is humidity, 0 to 100.
        settings.findViewById(R.id.more_page_row4).performClick();
        EditText humMin = dialog().findViewById(R.id.et2);
        humMin.setText("-1");
        assertEquals("湿度范围为0~100%", toast());
        assertEquals("下限：20.0", text(settings.findViewById(R.id.humMinText)));
        settings.findViewById(R.id.imageViewUser).performClick();
        returnResult(settings, screen);
        // Only accepted values are sent: 12.3 goes out as 123, while the refused -1 leaves the
        // last limit at 200.
        assertEquals("[9,123,100,800,200]", payload(1));

        // In mode 2 it is a second temperature, -40 to 125.
        report("[2,253,180,123,100,800,200]", () -> "18.0℃".equals(text(screen.findViewById(R.id.textCNow))));
        screen.findViewById(R.id.setButton).performClick();
        settings = startedForResult(screen, GsmAlarmSetActivity.class).get();
        assertEquals("温度二报警范围", text(settings.findViewById(R.id.textViewTemp2)));
        settings.findViewById(R.id.more_page_row4).performClick();
        ((EditText) dialog().findViewById(R.id.et2)).setText("-30");
        assertEquals("下限：-30.0", text(settings.findViewById(R.id.humMinText)));
    }

    @Test
    public void switchTogglesItsRelaySetsATimerAndSettings() throws Exception {
        // In switch frames the sixth value is the relay, 2 open and 1 closed, and the last is the
        // timer in minutes, with 0 meaning none.
        reporting(2001, "86200101", "水泵", "[1,2,1,1,2,2,0]");
        GsmSwitchActivity screen = open(GsmSwitchActivity.class);
        assertEquals("继电器已断开 自锁", text(screen.findViewById(R.id.textView_power)));
        assertEquals("未设定时", text(screen.findViewById(R.id.textTimeShow)));

        // This button is driven by touch, not a click. From open it sends command 1 asking for 1,
        // closed; from closed it asks for 2.
        touch(screen.findViewById(R.id.circleButton));
        assertEquals("[1,1]", payload(1));
        report("[1,2,1,1,2,1,90]", () -> "继电器已接通 自锁".equals(text(screen.findViewById(R.id.textView_power))));
        // 90 minutes are split for display: 90 / 60 = 1 hour and 90 % 60 = 30 minutes. The timer
        // pickers start from the same split.
        assertEquals("定时：1小时30分钟后执行", text(screen.findViewById(R.id.textTimeShow)));
        touch(screen.findViewById(R.id.circleButton));
        assertEquals("[1,2]", payload(2));
        report("[1,2,1,1,2,2,90]", () -> "继电器已断开 自锁".equals(text(screen.findViewById(R.id.textView_power))));

        // The timer sheet starts at the device's timer.
        screen.findViewById(R.id.clockButton).performClick();
        Dialog sheet = dialog();
        NumberPicker hours = sheet.findViewById(R.id.numberPicker);
        NumberPicker minutes = sheet.findViewById(R.id.numberPicker2);
        assertEquals(1, hours.getValue());
        assertEquals(30, minutes.getValue());
        hours.setValue(2);
        minutes.setValue(15);
        sheet.findViewById(R.id.button1).performClick();
        // Command 2 takes the timer as total minutes: 2 × 60 + 15 = 135.
        assertEquals("[2,135]", payload(3));

        // Settings: auto reply on and the phone mode "call back".
        screen.findViewById(R.id.setButton).performClick();
        GsmSetActivity settings = startedForResult(screen, GsmSetActivity.class).get();
        settings.findViewById(R.id.switchButtonReply).performClick();
        ((Spinner) settings.findViewById(R.id.phoneMode)).setSelection(2, true);
        later(0); // a spinner reports its selection from the looper
        settings.findViewById(R.id.ivLiftBtn).performClick();
        returnResult(settings, screen);
        // Both changes go out together as one command 9 of five values, read once the settings are
        // handed back.
        assertEquals("[9,1,1,1,3,2]", payload(4));
    }

    @Test
    public void twoWaySwitchDrivesBothRelaysTheirTimersAndSettings() throws Exception {
        // The sixth and seventh values are relays one and two, 1 closed and 2 open, and the last
        // two are their timers in minutes.
        reporting(2002, "86200201", "大门", "[1,2,1,1,1,1,2,0,0]");
        GsmSwitchTwoActivity screen = open(GsmSwitchTwoActivity.class);
        assertEquals("开关一：未设定时", text(screen.findViewById(R.id.textView1)));

        // Each switch sends its relay number as the command and the opposite of its state. Relay
        // one is closed, so it sends [1,2]; relay two is open, so it sends [2,1].
        screen.findViewById(R.id.switchButton).performClick();
        assertEquals("[1,2]", payload(1));
        screen.findViewById(R.id.switchButton2).performClick();
        assertEquals("[2,1]", payload(2));
        report("[1,2,1,1,1,2,1,0,45]", () -> "开关二：45分钟后执行".equals(text(screen.findViewById(R.id.textView2))));

        // Timers: relay A (checked first) and relay B.
        screen.findViewById(R.id.clockButton).performClick();
        ((NumberPicker) dialog().findViewById(R.id.numberPicker)).setValue(1);
        dialog().findViewById(R.id.button1).performClick();
        // Relay one's timer is command 3 in minutes: 1 hour and 0 minutes give 60.
        assertEquals("[3,60]", payload(3));
        screen.findViewById(R.id.clockButton).performClick();
        ((RadioButton) dialog().findViewById(R.id.radio2)).setChecked(true);
        ((NumberPicker) dialog().findViewById(R.id.numberPicker2)).setValue(45);
        dialog().findViewById(R.id.button1).performClick();
        // Checking the second radio button routes the timer to relay two as command 4.
        assertEquals("[4,45]", payload(4));

        screen.findViewById(R.id.setButton).performClick();
        GsmSetActivity settings = startedForResult(screen, GsmSetActivity.class).get();
        settings.findViewById(R.id.switchButtonRemind).performClick();
        settings.findViewById(R.id.ivLiftBtn).performClick();
        returnResult(settings, screen);
        assertEquals("[9,2,2,1,1,1]", payload(5));

        // Settings left unchanged send nothing.
        screen.findViewById(R.id.setButton).performClick();
        settings = startedForResult(screen, GsmSetActivity.class).get();
        settings.findViewById(R.id.ivLiftBtn).performClick();
        returnResult(settings, screen);
        // After this frame is drawn the count still stands at five, so the unchanged settings sent
        // nothing.
        report("[1,2,1,1,1,2,1,0,0]", () -> "开关二：未设定时".equals(text(screen.findViewById(R.id.textView2))));
        assertEquals(5, device.commands.size());
    }

    @Test
    public void framesOfEachModel() throws Exception {
        GsmAlarm alarm = new GsmAlarm(app, model("86200303", 2003));
        // Temperature 300, equal to the maximum 300, already warns, and humidity 605 lies inside
        // 200 to 800. With the voice off, isWarning stays false.
        alarm.setData("[1,300,605,300,100,800,200]");
        // The limits are exclusive, and without the alarm voice nothing warns.
        assertTrue(alarm.isTempWarning());
        assertFalse(alarm.isHumWarning());
        assertFalse(alarm.isWarning());
        alarm.setControlVoice(true);
        // A two-value frame updates only the temperature; the humidity maximum keeps 800, read as
        // 80.0.
        alarm.setData("[1,299]");
        // A short frame keeps the other slots.
        assertFalse(alarm.isTempWarning());
        assertEquals(80.0f, alarm.getHumMax(), 0);
        // Humidity 801 over the kept 800 now warns with the voice on, until a set time of now
        // stops the same frame from warning.
        alarm.setData("[1,299,801]");
        assertTrue(alarm.isWarning());
        alarm.setSetTime(System.currentTimeMillis());
        alarm.setData("[1,299,801]");
        assertFalse(alarm.isWarning());

        GsmSwitch single = new GsmSwitch(app, model("86200102", 2001));
        // Sixth value 1 sets the state and this frame's mode word is jog. The eight-value frame
        // below is still read: its sixth value 2 clears the state.
        single.setData("[1,1,1,3,1,1,5]");
        assertTrue(single.isState());
        assertEquals("点动", single.getRelayMode());
        single.setData("[1,1,1,3,7,2,0,99]");
        assertFalse(single.isState());
        assertEquals("点动", single.getRelayMode());

        GsmSwitchTwo two = new GsmSwitchTwo(app, model("86200202", 2002));
        two.setData("[1,1,1,1,2,1,2,10,20]");
        // This frame is two values short, so relay two's timer keeps 20 while both states follow
        // the new values.
        two.setData("[1,1,1,1,2,2,1]");
        assertFalse(two.isState1());
        assertTrue(two.isState2());
        assertEquals(20, two.getTiming2());
        assertEquals("自锁", two.getRelayMode());
    }

    private static JSONObject model(String eid, int type) throws Exception {
        return new JSONObject().put("eid", eid).put("type", type).put("alias", eid);
    }
}
