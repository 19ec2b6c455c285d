/*
 * Exercises the 2103 alarm through the test cloud and through its WifiAlarm model. The open helper
 * registers the device, has a DeviceStandIn publish one frame, and waits until FacilityManger
 * holds it online and its card shows. It then builds the screen from the intent the card click
 * started. Frames are eight numbers in tenths: temperature, humidity, the temperature upper and
 * lower limits, the humidity upper and lower limits, and two corrections. Settings screens are
 * built from the intent the screen started, and their result is fed back with receiveResult.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiAlarm;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiAlarmActivity;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiAlarmSetActivity;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WifiAlarmTest extends CloudTest {

    /**
     * The DeviceStandIn from the last open call, which each test closes itself.
     */
    private DeviceStandIn alarm;
    /**
     * Card text read in open, before the card is clicked.
     */
    private String tile;

    /** The alarm's screen, opened from the device list after the alarm reported this frame. */
    private WifiAlarmActivity open(String frame) throws Exception {
        Accounts.User user = loggedIn("13800000053", "secret1");
        cloud.devices.addDevice(user, "21030001", 2103, "冷库报警器");
        ZCMainActivity main = openMain(1);
        alarm = new DeviceStandIn(cloud.broker.url(), 2103, "21030001");
        alarm.publish(frame);
        // The card's text is read right after this, so the card must exist as well as the model
        // being online.
        idleUntil("the alarm online", () -> model().isOnLine && cardOf(main, "21030001") != null);
        tile = ((TextView) cardOf(main, "21030001").findViewById(R.id.tvUp)).getText().toString();
        cardOf(main, "21030001").performClick();
        Intent intent = started(main);
        assertEquals(WifiAlarmActivity.class.getName(), intent.getComponent().getClassName());
        startServices();
        // The screen draws when its window gets the focus, as Android gives it once it shows.
        return Robolectric.buildActivity(WifiAlarmActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    @Test
    public void theAlarmShowsItsReadingsWarnsAndSnoozes() throws Exception {
        WifiAlarmActivity screen = open("[253,655,300,100,800,200,0,0]");
        assertEquals("25.3℃", tile);
        assertEquals("冷库报警器", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("25.3℃", ((TextView) screen.findViewById(R.id.textCNow)).getText().toString());
        assertEquals("65.5%RH", ((TextView) screen.findViewById(R.id.textFNow)).getText().toString());
        assertEquals("上限：30.0", ((TextView) screen.findViewById(R.id.textCMax)).getText().toString());
        assertEquals("下限：20.0", ((TextView) screen.findViewById(R.id.textFMin)).getText().toString());
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Too warm: red, but no popup while the voice alarm is off.
        alarm.publish("[312,655,300,100,800,200,0,0]");
        TextView temp = screen.findViewById(R.id.textCNow);
        idleUntil("the warm frame", () -> "31.2℃".equals(temp.getText().toString()));
        // 31.2 is above the 30.0 upper limit, so the reading turns red.
        assertEquals(screen.getResources().getColor(R.color.red), temp.getCurrentTextColor());
        assertNull(shadowOf(app).getLatestPopupWindow());

        // With the voice alarm on (from the settings screen) the next warm frame pops the warning up.
        screen.findViewById(R.id.setButton).performClick();
        Intent setIntent = started(screen);
        WifiAlarmSetActivity set = Robolectric.buildActivity(WifiAlarmSetActivity.class, setIntent).setup().get();
        // switchButtonRemind turns the voice alarm on, and imageViewUser closes the settings with
        // a result.
        set.findViewById(R.id.switchButtonRemind).performClick();
        set.findViewById(R.id.imageViewUser).performClick();
        // The result reaches the screen by hand, with the started intent as the request.
        shadowOf(screen).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        alarm.publish("[314,655,300,100,800,200,0,0]");
        idleUntil("the warning", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow warning = shadowOf(app).getLatestPopupWindow();

        // Snooze: the popup closes and the next frames keep it closed.
        screen.findViewById(R.id.clockButton).performClick();
        assertFalse(warning.isShowing());
        assertEquals(screen.getString(R.string.wifi_alarm_delay_time_remind), toast());
        alarm.publish("[316,655,300,100,800,200,0,0]");
        idleUntil("the next frame", () -> "31.6℃".equals(temp.getText().toString()));
        assertFalse(warning.isShowing());
        // Neither the voice switch nor the snooze sent a command to the alarm.
        assertEquals(0, alarm.commands.size());
        alarm.close();
    }

    @Test
    public void theSettingsSendTheLimitsAndCorrectionsOnlyWhenChanged() throws Exception {
        WifiAlarmActivity screen = open("[253,655,300,100,800,200,5,-3]");

        // Back from the settings without a change sends nothing (the first command below is the
        // next change), whatever the corrections are.
        WifiAlarmSetActivity set = settings(screen);
        // Corrections are in tenths, so 5 shows as 0.5.
        assertEquals("0.5", ((TextView) set.findViewById(R.id.tempErrorText)).getText().toString());
        back(screen, set);

        // A new correction goes out once; an out-of-range limit is refused with a prompt.
        set = settings(screen);
        set.findViewById(R.id.more_page_row5).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("1.2");
        set.findViewById(R.id.more_page_row3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et2)).setText("-41");
        // -41 is refused, so the lower limit 100 goes out unchanged.
        assertEquals(set.getString(R.string.wifi_alarm_temperature_range_prompt), toast());
        back(screen, set);
        // The command is 9, the four limits and the two corrections; the new 1.2 becomes 12 and -3
        // stays.
        assertEquals("zc/fac/2103/21030001/cmd [9,300,100,800,200,12,-3]", alarm.awaitCommand(1));

        // The alarm takes it and reports back; then a new limit goes out once.
        alarm.publish("[253,655,300,100,800,200,12,-3]");
        // Waits until the report has brought the stored correction to 1.2.
        idleUntil("the new correction", () -> model().getTempError() == 1.2f);
        set = settings(screen);
        assertEquals("1.2", ((TextView) set.findViewById(R.id.tempErrorText)).getText().toString());
        set.findViewById(R.id.more_page_row3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("35.5");
        assertEquals("上限：35.5", ((TextView) set.findViewById(R.id.tempMaxText)).getText().toString());
        back(screen, set);
        // Row3 edits the upper limit, and 35.5 goes out as 355.
        assertEquals("zc/fac/2103/21030001/cmd [9,355,100,800,200,12,-3]", alarm.awaitCommand(2));
        alarm.close();
    }

    @Test
    public void framesWarnAtTheLimitsOnlyWithTheVoiceOnAndOutsideTheSnooze() {
        WifiAlarm model = new WifiAlarm(app, null);
        // Temperature 30.0 equals its upper limit and humidity 20.0 its lower limit, so both warn.
        String atLimits = "[300,200,300,100,800,200,0,0]";
        model.setData(atLimits);
        assertTrue(model.isTempWarning() && model.isHumWarning());
        // A warning also needs the voice alarm on.
        assertFalse(model.isWarning());
        model.setControlVoice(true);
        // setTime marks the snooze start: 290 seconds ago still holds the warning back, while 310
        // seconds ago no longer does.
        model.setSetTime(System.currentTimeMillis() - 290_000);
        model.setData(atLimits);
        assertFalse(model.isWarning());
        model.setSetTime(System.currentTimeMillis() - 310_000);
        model.setData(atLimits);
        assertTrue(model.isWarning());
        // A short frame leaves the readings as they were.
        model.setData("[250,500,300]");
        assertEquals(30.0, model.getTemp(), 0);
        assertTrue(model.isWarning());
        // A reading equal to a limit of tenths that float does not hold exactly warns too.
        model.setData("[253,500,300,253,800,200,0,0]");
        assertTrue(model.isTempWarning());
    }

    private static WifiAlarm model() {
        // Reads the alarm's model from FacilityManger by its eid; the cast assumes it is a
        // WifiAlarm.
        return (WifiAlarm) FacilityManger.getInstance().getFacility("21030001");
    }

    private WifiAlarmSetActivity settings(WifiAlarmActivity screen) {
        // Opens the settings from the set button and builds them from the intent the screen
        // started.
        screen.findViewById(R.id.setButton).performClick();
        Intent intent = started(screen);
        return Robolectric.buildActivity(WifiAlarmSetActivity.class, intent).setup().get();
    }

    private void back(WifiAlarmActivity screen, WifiAlarmSetActivity set) {
        // Closes the settings through imageViewUser, which must finish them, then hands their
        // result code and intent back to the screen.
        set.findViewById(R.id.imageViewUser).performClick();
        assertTrue(set.isFinishing());
        shadowOf(screen).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }
}
