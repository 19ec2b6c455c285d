/*
 * Tests the Wi-Fi thermometer from the phone's side. The open helper registers device 21060001 of
 * type 2106 for a logged-in user and has a DeviceStandIn publish a first frame to the broker. It
 * waits until the FacilityManger model is online and its card is on the main list, then builds the
 * device screen from the intent the card's click started. Two tests drive that screen, its
 * settings screen and the history charts against further frames, and check the texts, gauges,
 * popups and the commands the device receives. The third test feeds frames straight to a
 * WifiThermometer model. The screen's controller is kept in a field so the @After method can stop
 * whichever screen a test opened.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiThermometer;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiTherSetActivity;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiThermometerActivity;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.show.history.view.LineChartListActivity;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.ui.Themometer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WifiThermometerTest extends CloudTest {

    /**
     * The device end of the broker link, created in open; each UI test closes it once its checks
     * are done.
     */
    private DeviceStandIn thermometer;
    /**
     * Null in a test that never calls open, such as the model-only test, which is why stopScreen
     * checks it before use.
     */
    private ActivityController<WifiThermometerActivity> shown;

    /** The thermometer's screen, opened from the device list after it reported this frame. */
    private WifiThermometerActivity open(String frame) throws Exception {
        Accounts.User user = loggedIn("13800000054", "secret1");
        // The device must already be on the user's cloud list when the main screen opens, or no
        // card would appear for it.
        cloud.devices.addDevice(user, "21060001", 2106, "大棚温度计");
        ZCMainActivity main = openMain(1);
        thermometer = new DeviceStandIn(cloud.broker.url(), 2106, "21060001");
        // This frame, [1,253,655], is what brings the model online and sets the 25.3 / 65.5
        // readings the first test checks.
        thermometer.publish(frame);
        // Both conditions are needed: the card is clicked next, and cardOf gives null until the
        // list has drawn it.
        idleUntil("the thermometer online", () -> model().isOnLine && cardOf(main, "21060001") != null);
        cardOf(main, "21060001").performClick();
        // Robolectric does not launch the started activity itself, so the intent the click
        // produced is taken and replayed into buildActivity below.
        Intent intent = started(main);
        assertEquals(WifiThermometerActivity.class.getName(), intent.getComponent().getClassName());
        startServices();
        // The screen draws when its window gets the focus, as Android gives it once it shows.
        shown = Robolectric.buildActivity(WifiThermometerActivity.class, intent).setup().windowFocusChanged(true);
        return shown.get();
    }

    /** Stops the screen, and with it the query loop that it runs while it shows. */
    @After
    public void stopScreen() {
        // Pause then stop, in the order Android uses, so the screen leaves through its normal
        // lifecycle.
        if (shown != null) shown.pause().stop();
    }

    @Test
    public void theThermometerShowsItsReadingsWarnsAndSnoozes() throws Exception {
        // Frame layout as the assertions trace it: mode 1, then temperature in tenths (253 →
        // 25.3), then humidity in tenths (655 → 65.5).
        WifiThermometerActivity screen = open("[1,253,655]");
        TextView temp = screen.findViewById(R.id.themTextView);
        assertEquals("大棚温度计", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("温度:25.3", temp.getText().toString());
        assertEquals("湿度:65.5", ((TextView) screen.findViewById(R.id.humTextView)).getText().toString());

        // The voice alarm on, and the upper limit under the reading: the warning pops up.
        WifiTherSetActivity set = settings(screen);
        // Turns the voice alarm on; row 3 opens the temperature-limit dialog, whose et1 field is
        // the upper limit (see the 30 / 10.5 case in the next test).
        set.findViewById(R.id.switchButtonRemind).performClick();
        set.findViewById(R.id.more_page_row3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("30");
        // The limits reach the device screen only through the result that back() hands over, so
        // the frame below is judged against the new limit of 30.
        back(screen, set);
        // 312 → 31.2, above the upper limit of 30, so a warning is due.
        thermometer.publish("[1,312,655]");
        // The warning is a PopupWindow, so it is found through the application shadow rather than
        // ShadowDialog.
        idleUntil("the warning", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("温度:31.2", temp.getText().toString());
        PopupWindow warning = shadowOf(app).getLatestPopupWindow();

        // The clock button snoozes: the popup closes and a toast confirms the delay.
        screen.findViewById(R.id.clockButton).performClick();
        assertFalse(warning.isShowing());
        assertEquals(screen.getString(R.string.wifi_alarm_delay_time_remind), toast());
        // A thermometer without humidity (mode 2) hides the humidity box; the alarm stays snoozed.
        thermometer.publish("[2,315]");
        idleUntil("the next frame", () -> "温度:31.5".equals(temp.getText().toString()));
        assertFalse(warning.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.humShowView).getVisibility());
        // The screen asks the device for its reading as it shows.
        assertEquals("zc/fac/2106/21060001/cmd [0]", thermometer.awaitCommand(1));
        thermometer.close();
    }

    @Test
    public void newLimitsRescaleTheGaugesAndTheChartShowsTheHistory() throws Exception {
        WifiThermometerActivity screen = open("[1,253,655]");
        Themometer tempGauge = screen.findViewById(R.id.themometer);
        Themometer humGauge = screen.findViewById(R.id.themometer2);
        // Checked before any change, so the asserts after back() show the limits rescaled the
        // gauge and not a default that happened to match.
        assertEquals(125f, tempGauge.tempMax, 0);

        // Only the limits change (the voice alarm stays off).
        WifiTherSetActivity set = settings(screen);
        set.findViewById(R.id.more_page_row3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("30");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et2)).setText("10.5");
        // Row 4 is the humidity dialog; 101 is refused with a toast and the same dialog stays the
        // latest, so et1 can be retyped with 90.
        set.findViewById(R.id.more_page_row4).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("101");
        assertEquals(set.getString(R.string.wifi_alarm_humidity_range_prompt), toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et1)).setText("90");
        back(screen, set);
        // Upper and lower temperature limits map to the temperature gauge's max and min, and the
        // humidity upper limit to the second gauge's max.
        assertEquals(30f, tempGauge.tempMax, 0);
        assertEquals(10.5f, tempGauge.tempMin, 0);
        assertEquals(90f, humGauge.tempMax, 0);
        // No popup: 25.3 lies between 10.5 and 30 and 65.5 is under 90, with the voice alarm left
        // off.
        assertNull(shadowOf(app).getLatestPopupWindow());

        // The chart button opens the history; today's curves hold the reported frame.
        screen.findViewById(R.id.charButton).performClick();
        HistoryActivity history = next(screen, HistoryActivity.class);
        assertEquals("历史数据 大棚温度计", ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());
        history.findViewById(R.id.button).performClick();
        // A one-slot array because the lambda below may only capture effectively final locals;
        // this local also hides the field of the same name, which still holds the thermometer
        // screen for stopScreen.
        Intent[] shown = new Intent[1];
        idleUntil("the curves", () -> (shown[0] = started(history)) != null);
        // This screen is not stored in the field, so stopScreen does not stop it.
        LineChartListActivity curves = Robolectric.buildActivity(LineChartListActivity.class, shown[0]).setup().get();
        ListView list = curves.findViewById(R.id.listView);
        // Without a measure and layout pass the ListView creates no child rows and getChildCount
        // would be 0.
        layOut(list);
        // Two curves, temperature then humidity: row 1 is the humidity chart read below.
        assertEquals(2, list.getChildCount());
        LineChart humidity = list.getChildAt(1).findViewById(R.id.lineChart);
        // 65.5 is the humidity of the frame published in open, so the chart holds data reported
        // during this test.
        assertEquals(65.5f, humidity.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        thermometer.close();
    }

    @Test
    public void framesOfEachModeSetTheirReadings() {
        // A model on its own, with no broker or screen; the warning flags come from the limits a
        // fresh model starts with.
        WifiThermometer model = new WifiThermometer(app, null);
        // 1000 → 100.0 humidity, which warns, while 25.3 does not warn on temperature.
        model.setData("[1,253,1000]");
        assertTrue(model.isHumWarning() && !model.isTempWarning());
        // Mode 2 carries no humidity: it keeps the last one.
        model.setData("[2,-400]");
        assertEquals(2, model.getMode());
        assertEquals(-40f, model.getTemp(), 0);
        assertEquals(100f, model.getHum(), 0);
        assertTrue(model.isTempWarning() && model.isHumWarning());
        // Another mode only changes the mode; a short frame keeps what it could not read.
        model.setData("[3,100,100]");
        assertEquals(-40f, model.getTemp(), 0);
        // A mode-1 frame with only a temperature reads 200 → 20.0 and keeps humidity at 100.
        model.setData("[1,200]");
        assertEquals(1, model.getMode());
        assertEquals(20f, model.getTemp(), 0);
        assertEquals(100f, model.getHum(), 0);
    }

    /**
     * The cast holds because type 2106 was registered in open; the eid key is the one open used.
     */
    private static WifiThermometer model() {
        return (WifiThermometer) FacilityManger.getInstance().getFacility("21060001");
    }

    private WifiTherSetActivity settings(WifiThermometerActivity screen) {
        screen.findViewById(R.id.setButton).performClick();
        // The intent the settings button started, replayed into a new settings screen since
        // Robolectric does not start it.
        Intent intent = started(screen);
        return Robolectric.buildActivity(WifiTherSetActivity.class, intent).setup().get();
    }

    private void back(WifiThermometerActivity screen, WifiTherSetActivity set) {
        set.findViewById(R.id.imageViewUser).performClick();
        assertTrue(set.isFinishing());
        // Hands the settings screen's result code and data back as Android would on return;
        // set.getIntent() identifies the request being answered.
        shadowOf(screen).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }
}
