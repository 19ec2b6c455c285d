package com.obtarex.zhanchuang.device.custom;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.service.event.MessageDeviceData;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A custom controller that reports to the stand-ins, opened from the device list in its host. */
public abstract class CustomScreenTest extends CloudTest {

    protected DeviceStandIn device;
    protected DeviceShowWithFragmentActivity host;

    @After
    public void closeDevice() throws Exception {
        if (device != null) device.close();
    }

    /**
     * The device reports the frames in order (the first before the app starts, the rest while its
     * list is open), then the user taps its card.
     */
    protected DeviceShowWithFragmentActivity open(int type, String eid, String... frames) throws Exception {
        Accounts.User user = loggedIn("13800000021", "secret1");
        cloud.devices.addDevice(user, eid, type, "控制器");
        device = new DeviceStandIn(cloud.broker.url(), type, eid);
        EventBus.getDefault().register(this);
        device.publish(frames[0]);
        ZCMainActivity main = openMain(1);
        idleUntil("the first report", () -> reports == 1);
        for (int i = 1; i < frames.length; i++) report(frames[i]);
        cardOf(main, eid).performClick();
        host = next(main, DeviceShowWithFragmentActivity.class);
        idle();
        return host;
    }

    /** Publishes a frame and waits until the app has handed it to the screen. */
    protected void report(String frame) throws Exception {
        int before = reports;
        device.publish(frame);
        idleUntil("the frame " + frame, () -> reports > before);
    }

    private int reports;

    /** Counts the frames the app has handed on (after its model took them). */
    @Subscribe
    public void onFrame(MessageDeviceData data) {
        reports++;
    }

    /** The n-th command (1-based) the device has received on its sim topic, once it is there. */
    protected String command(int n) throws Exception {
        idleUntil("command " + n, () -> device.commands.size() >= n);
        String received = device.commands.get(n - 1);
        String topic = "zc/fac/" + device.type + "/" + device.eid + "/cmd/sim ";
        assertEquals(topic, received.substring(0, topic.length()));
        return received.substring(topic.length());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    protected View view(int id) {
        View root = shown().getView();
        layout(root, 8000);
        return root.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the item at this adapter position of a RecyclerView. */
    protected void tap(RecyclerView list, int position) {
        layout(list, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a row of a ListView. */
    protected void tap(ListView list, int position) {
        layout(list, 4000);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** The value column of a settings row (listview_item_shedcontrol_set_layout). */
    protected String row(int position) {
        ListView list = (ListView) view(R.id.listView);
        return ((TextView) list.getChildAt(position).findViewById(R.id.textView2)).getText().toString();
    }

    /** The dialog shown last, if it is showing. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of the dialog that is showing (the loading dialog's only text), or null. */
    protected static String loading() {
        Dialog dialog = dialog();
        TextView text = dialog == null ? null : firstText(dialog.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    protected static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }
}
