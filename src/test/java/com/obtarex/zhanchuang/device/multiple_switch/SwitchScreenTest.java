package com.obtarex.zhanchuang.device.multiple_switch;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the switch screen tests: a device that has reported, opened from the device list,
 * the commands it receives, and the rows and dialogs of the screens.
 */
public abstract class SwitchScreenTest extends CloudTest {

    private final List<DeviceStandIn> standIns = new ArrayList<>();

    @After
    public void closeDevices() throws Exception {
        for (DeviceStandIn device : standIns) device.close();
    }

    /** A device of this user that has published its frame (its last report, retained). */
    protected DeviceStandIn reported(Accounts.User user, String eid, int type, String alias, String frame) throws Exception {
        DeviceStandIn device = online(user, eid, type, alias);
        device.publish(frame);
        idleUntil("the frame at the cloud", () -> !cloud.devices.devices.get(eid).frames.isEmpty());
        return device;
    }

    /** A device of this user that is online but has not reported its state yet. */
    protected DeviceStandIn online(Accounts.User user, String eid, int type, String alias) throws Exception {
        cloud.devices.addDevice(user, eid, type, alias).online = true;
        DeviceStandIn device = new DeviceStandIn(cloud.broker.url(), type, eid);
        standIns.add(device);
        return device;
    }

    /** The device list, once the device's report has reached its model; a tap on its card opens kind. */
    protected <T extends Activity> T openFromList(String eid, BooleanSupplier modelReady, Class<T> kind) throws Exception {
        ZCMainActivity main = openMain(1);
        idleUntil("the report in the model", modelReady);
        cardOf(main, eid).performClick();
        T screen = next(main, kind);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    protected static FacilityManger models() {
        return FacilityManger.getInstance();
    }

    /** The n-th command (1-based) that the device received, as "topic payload". */
    protected String command(DeviceStandIn device, int n) throws InterruptedException {
        idleUntil("command " + n, () -> device.commands.size() >= n);
        return device.commands.get(n - 1);
    }

    /** The device answers with a new report; returns once the open screen shows what it should. */
    protected void answer(DeviceStandIn device, String frame, String what, BooleanSupplier shown) throws Exception {
        device.publish(frame);
        idleUntil(what, shown);
    }

    /** The list laid out on a phone-sized screen, so that its rows exist. */
    protected static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    protected static View row(ListView list, int position) {
        return laidOut(list).getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the row until the list takes it as a long press. */
    protected static void longPressRow(ListView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last (bottom sheets, pickers, the loading dialog). */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a bottom-sheet menu that shows this text. */
    protected static void choose(String item) {
        ListView menu = dialog().findViewById(com.obtarex.zhanchuang.R.id.listView);
        laidOut(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (row instanceof TextView && item.contentEquals(((TextView) row).getText())
                    || row.findViewById(com.obtarex.zhanchuang.R.id.textView1) != null
                    && item.equals(text(row, com.obtarex.zhanchuang.R.id.textView1))) {
                menu.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + item);
    }

    /** The text of the loading dialog, or null when none is showing. */
    protected static String loading() {
        Dialog dialog = dialog();
        if (dialog == null || !dialog.isShowing()) return null;
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    protected static void assertCommand(String topic, String payload, String received) {
        assertEquals(topic + " " + payload, received);
    }
}
