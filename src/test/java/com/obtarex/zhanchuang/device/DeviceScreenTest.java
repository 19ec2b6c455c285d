package com.obtarex.zhanchuang.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Accounts;
import standin.Devices;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the device-screen tests of the GSM, power-alarm and socket models: a user with one
 * device that reports over the broker, its card on the main screen, and the commands it gets.
 */
public abstract class DeviceScreenTest extends CloudTest {

    protected DeviceStandIn device;
    protected ZCMainActivity main;

    @After
    public void closeDevice() throws Exception {
        if (device != null) device.close();
    }

    /** A logged-in user holding a device of this type, and the device on the broker. */
    protected Devices.Device holding(int type, String eid, String name) throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        Devices.Device held = cloud.devices.addDevice(user, eid, type, name);
        device = new DeviceStandIn(cloud.broker.url(), type, eid);
        return held;
    }

    /**
     * The main screen, where the device shows offline until its first frame comes in: only the
     * frame (not the cloud's list) puts it online, so its model holds the frame once it is.
     */
    protected void reporting(int type, String eid, String name, String frame) throws Exception {
        holding(type, eid, name);
        main = openMain(1);
        device.publish(frame);
        idleUntil("the first frame", () -> FacilityManger.getInstance().getFacility(eid).isOnLine);
    }

    /** Taps the device's card and returns the screen it opens, set up. */
    protected <T extends Activity> T open(Class<T> kind) {
        cardOf(main, device.eid).performClick();
        return next(main, kind);
    }

    /** The device publishes a frame; returns once the app has taken it in. */
    protected void report(String frame, java.util.function.BooleanSupplier shown) throws Exception {
        device.publish(frame);
        idleUntil("the frame " + frame, shown);
    }

    /** The n-th command (1-based) that the device received, as "<topic> <payload>". */
    protected String command(int n) throws InterruptedException {
        // The cloud records a command once it has published it, just before it answers the app.
        idleUntil("command " + n, () -> device.commands.size() >= n
                && cloud.devices.devices.get(device.eid).commands.size() >= n);
        return device.commands.get(n - 1);
    }

    /** The n-th command's payload, checked to have come on the device's cmd topic. */
    protected String payload(int n) throws InterruptedException {
        String command = command(n);
        String topic = "zc/fac/" + device.type + "/" + device.eid + "/cmd ";
        assertEquals(topic, command.substring(0, topic.length()));
        return command.substring(topic.length());
    }

    /** Lets this much time pass on the main looper (delayed queries, timeouts). */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch (down, then up) at the middle of a measured custom button, which answers touches only. */
    protected static void touch(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 300, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The intent as Binder hands it to the other side: a copy, not the same arrays. */
    protected static Intent copied(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The screen that the given one started for a result, built from a copy of its intent. */
    protected static <T extends Activity> ActivityController<T> startedForResult(Activity from, Class<T> kind) {
        Intent intent = started(from);
        assertEquals(kind.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, copied(intent)).setup();
    }

    /** Hands the finished screen's result (a copy) back to the screen that asked for it. */
    protected static void returnResult(Activity from, Activity to) {
        Intent data = shadowOf(from).getResultIntent();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data == null ? null : copied(data));
    }

    /** The dialog shown last (bottom sheets included). */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog shown last, or null once it is closed. */
    protected static String dialogText() {
        Dialog dialog = dialog();
        if (dialog == null || !dialog.isShowing()) return null;
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
