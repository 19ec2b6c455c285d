/*
 * Tests the wired hub and its sensors. The open helper registers hub 22010001 of type 2201,
 * publishes one frame listing six sensors, waits for the FacilityManger model to come online and
 * opens the hub screen from its card. The UI tests read sensor rows and long-press a sensor, which
 * switches the same screen to that sensor's settings list. They edit a row through an input
 * dialog, save, and read the command the hub gets on its cmd topic. The last test feeds frames to
 * ZCWiredHub directly to show when sensors are kept, replaced or rebuilt. Each row lookup first
 * lays the list out so its rows exist.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.BaseSensor;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.SensorType;
import com.obtarex.zhanchuang.device.zc_wired_hub.model.ZCWiredHub;
import com.obtarex.zhanchuang.device.zc_wired_hub.view.ZCWiredHubActivity;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WiredHubTest extends CloudTest {

    /** One sensor of each kind: temp+hum, temp, light, soil, CO2, and a shed control the app does not set. */
    private static final String SENSORS = "[[\"A1\",1,655,231,0,-5],[\"B2\",2,250,0],[\"C3\",3,800,2],"
            + "[\"D4\",4,355,182,10,-2],[\"E5\",5,450,3],[\"F6\",6]]";

    /**
     * The hub end of the broker link, created in open and closed at the end of each UI test.
     */
    private DeviceStandIn hub;

    private ZCWiredHubActivity open() throws Exception {
        Accounts.User user = loggedIn("13800000055", "secret1");
        cloud.devices.addDevice(user, "22010001", 2201, "一号网关");
        ZCMainActivity main = openMain(1);
        hub = new DeviceStandIn(cloud.broker.url(), 2201, "22010001");
        hub.publish(SENSORS);
        // Clicking the card before the model is online could find no card to click.
        idleUntil("the hub online", () -> FacilityManger.getInstance().getFacility("22010001").isOnLine);
        cardOf(main, "22010001").performClick();
        return next(main, ZCWiredHubActivity.class);
    }

    @Test
    public void theHubListsItsSensorsAndALongPressSetsACorrection() throws Exception {
        ZCWiredHubActivity screen = open();
        assertEquals("一号网关", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
        // Row 0 is the hub's header, so sensor k of the frame sits at list position k+1: A1 at 1,
        // D4 at 4, F6 at 6.
        ListView list = screen.findViewById(R.id.GridView1);
        assertEquals("网关ID：22010001", ((TextView) row(list, 0).findViewById(R.id.textViewID)).getText().toString());
        assertEquals("温度湿度传感器 A1", text(row(list, 1), R.id.sensorName));
        // From ["A1",1,655,231,0,-5]: 231 → 23.1 as the first value and 655 → 65.5 as the second.
        assertEquals("23.1", text(row(list, 1), R.id.text1_2));
        assertEquals("65.5", text(row(list, 1), R.id.text2_2));
        assertEquals("土壤传感器 D4", text(row(list, 4), R.id.sensorName));
        assertEquals("未知传感器类型 F6", text(row(list, 6), R.id.sensorName));

        // A long press on the temp+hum sensor opens its settings; Save sends both corrections.
        row(list, 1).performLongClick();
        // The long press posts its work to the main looper; idling runs it so the settings list is
        // in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("温湿度传感器修改参数", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
        ListView rows = screen.findViewById(R.id.listView);
        // -0.5 is the frame's last element, -5, in tenths.
        assertEquals("-0.5", text(row(rows, 0), R.id.textView2));
        revise(rows, 0, "1.26");
        // 1.26 is shown rounded to one decimal, 1.3.
        assertEquals("1.3", text(row(rows, 0), R.id.textView2));
        screen.findViewById(R.id.okButton).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // 13 is row 0's 1.3 in tenths, and the 0 is the sensor's other correction as the frame
        // reported it; the 9 appears in every save command in this file.
        assertEquals("zc/fac/2201/22010001/cmd [\"A1\",1,9,13,0]", hub.awaitCommand(1));

        // The hub's next report ends the wait; back on the list it shows the new values.
        hub.publish("[[\"A1\",1,650,240,0,13],[\"B2\",2,250,0],[\"C3\",3,800,2],[\"D4\",4,355,182,10,-2],[\"E5\",5,450,3],[\"F6\",6]]");
        // The dialog opened by Save closes only when a new report arrives; its A1 entry now
        // carries 240, that is 24.0.
        idleUntil("the report", () -> !waiting.isShowing());
        // The first back leaves the settings list for the sensor list; the second, below, finishes
        // the screen.
        screen.findViewById(R.id.imageViewUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again, as the list is read afresh after the screen returns to it.
        list = screen.findViewById(R.id.GridView1);
        assertEquals("24.0", text(row(list, 1), R.id.text1_2));
        screen.findViewById(R.id.imageViewUser).performClick();
        assertTrue(screen.isFinishing());
        hub.close();
    }

    @Test
    public void eachSensorSendsItsCorrectionInItsOwnForm() throws Exception {
        ZCWiredHubActivity screen = open();
        // Save before an edit sends nothing (the first command below is the next sensor's), and
        // the shed control opens no settings.
        row(screen.findViewById(R.id.GridView1), 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save with nothing edited; the n of 1 in the first save call below gets B2's command,
        // which shows nothing was sent here.
        screen.findViewById(R.id.okButton).performClick();
        screen.findViewById(R.id.imageViewUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // F6, type 6, is long-pressed; the unchanged title shows that no settings page opened.
        row(screen.findViewById(R.id.GridView1), 6).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一号网关", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());

        // -0.5 is sent in tenths as -5.
        assertEquals("[\"B2\",2,9,-5]", save(screen, 2, 0, "-0.5", 1));
        // A light sensor sends its correction of 2 as 20.
        assertEquals("[\"C3\",3,9,20]", save(screen, 3, 0, "2", 2));
        // Soil: the moisture correction as the hub reported it, then the new temperature one.
        assertEquals("[\"D4\",4,9,10,15]", save(screen, 4, 1, "1.5", 3));
        // An empty correction is not sent; the one typed next is.
        row(screen.findViewById(R.id.GridView1), 5).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty value is confirmed and the page is left without Save; the n of 4 below shows no
        // command went out for it.
        revise(screen.findViewById(R.id.listView), 0, "");
        screen.findViewById(R.id.imageViewUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"E5\",5,9,-30]", save(screen, 5, 0, "-3", 4));
        hub.close();
    }

    @Test
    public void sensorFramesKeepTheListInStepWithTheHub() throws Exception {
        ZCWiredHub model = new ZCWiredHub(app, null);
        model.setData("[[\"A1\",1,655,231,0,-5],[\"B2\",2,250,0]]");
        // Kept so the next frame can be checked to leave this very object in place.
        BaseSensor first = model.getSensor(0);
        // The same count keeps the sensors: a changed type is replaced, a short element changes nothing.
        model.setData("[[\"A1\",1,600],[\"B2\",3,800,2]]");
        // The short element ["A1",1,600] left the sensor and its reading of 23.1 unchanged.
        assertSame(first, model.getSensor(0));
        assertEquals("23.1", first.getSensorInfo().getValue1());
        // B2's type went from 2 to 3, so a light sensor replaced it and reads 800.
        assertEquals(SensorType.LIGHT_INTENSITY, model.getSensor(1).getSensorType());
        assertEquals("800", model.getSensor(1).getSensorInfo().getValue1());
        // Phone numbers and power loss leave the list alone; another count rebuilds it.
        model.setData("[100,\"13800000001\",\"\",\"\",\"\"]");
        // Neither this frame nor the one before it is a sensor list, so the count stays at 2.
        model.setData("[101]");
        assertEquals(2, model.getSensorCount());
        // One element against two before: the list is rebuilt, and the name comes from type 5
        // whatever the sensor's id.
        model.setData("[[\"C3\",5,450,3]]");
        assertEquals(1, model.getSensorCount());
        assertEquals("二氧化碳传感器", model.getSensor(0).getSensorInfo().getSensorName());
    }

    /** Long-presses the sensor at this list position, sets the correction of the given row, saves and goes back. */
    private String save(ZCWiredHubActivity screen, int sensor, int item, String value, int n) throws Exception {
        // n is how many commands the hub should have received by now, counted over the whole test,
        // and awaitCommand(n) waits for the nth.
        row(screen.findViewById(R.id.GridView1), sensor).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        revise(screen.findViewById(R.id.listView), item, value);
        screen.findViewById(R.id.okButton).performClick();
        String command = hub.awaitCommand(n);
        // The received text goes into the failure message, so a wrong topic or a timeout shows
        // what arrived.
        assertTrue(String.valueOf(command), command != null && command.startsWith("zc/fac/2201/22010001/cmd "));
        screen.findViewById(R.id.imageViewUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the topic and the space after it, leaving only the payload.
        return command.substring(command.indexOf(' ') + 1);
    }

    private static void revise(ListView rows, int item, String value) {
        // A tap on a settings row opens an input dialog for it; button2 confirms what was typed
        // into editText.
        rows.performItemClick(row(rows, item), item, item);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText(value);
        input.findViewById(R.id.button2).performClick();
    }

    private static View row(ListView list, int position) {
        // Laid out on every call, since the screen may have swapped its rows since the last read;
        // the position is a child index, so only rows created by the layout can be returned.
        layOut(list);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
