package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.me.notify.handler.NotifyHandler;
import com.obtarex.zhanchuang.show.me.notify.model.DeviceAlarmNotifyModel;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the LTE alarm screens' tests: a logged-in user whose device has reported, opened from
 * the device list, and the taps on list rows and bottom-sheet dialogs that the screens use.
 */
public abstract class LteScreenTest extends CloudTest {

    protected Accounts.User user;
    protected ZCMainActivity main;
    private final List<DeviceStandIn> standIns = new ArrayList<>();

    @Before
    public void pinLocale() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void closeDevices() throws Exception {
        for (DeviceStandIn device : standIns) device.close();
    }

    /** A device of this user that has published its first frame, and the main screen showing it. */
    protected DeviceStandIn reported(String eid, int type, String alias, String frame) throws Exception {
        user = loggedIn("13800000011", "secret1");
        cloud.devices.addDevice(user, eid, type, alias);
        DeviceStandIn device = new DeviceStandIn(cloud.broker.url(), type, eid);
        standIns.add(device);
        main = openMain(1);
        // Published once the list is loaded, so that only the app's copy of the frame marks it online.
        device.publish(frame);
        idleUntil("the first frame", () -> app.getString(R.string.prompt_facility_online)
                .equals(((TextView) cardOf(main, eid).findViewById(R.id.tvStatus)).getText().toString()));
        return device;
    }

    /** Taps the device's card and returns the screen that it opened. */
    protected <T extends Activity> T open(String eid, Class<T> kind) {
        cardOf(main, eid).performClick();
        return next(main, kind);
    }

    /** The n-th command (1-based) that the device received, as "topic payload". */
    protected String command(DeviceStandIn device, int n) throws InterruptedException {
        idleUntil("command " + n, () -> device.commands.size() >= n);
        return device.commands.get(n - 1);
    }

    /** Waits until the host shows a fragment of this kind in its frame, and returns it. */
    protected <T extends Fragment> T shown(FragmentActivity host, Class<T> kind) throws InterruptedException {
        idleUntil(kind.getSimpleName(), () -> kind.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.frame_layout)));
        return kind.cast(host.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
    }

    /** The view at this adapter position of a RecyclerView (a header is position 0), laid out. */
    protected static View item(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("item " + i, holder);
        return holder.itemView;
    }

    /** Lets this much time pass on the main looper's clock (delayed queries, dialog timeouts). */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Sets the time picker dialog shown last and confirms it. */
    protected static void pickTime(int hour, int minute) {
        Dialog dialog = dialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        for (Button button : findAll(dialog.getWindow().getDecorView(), Button.class)) {
            if ("确定".contentEquals(button.getText())) button.performClick();
        }
    }

    private static <T extends View> T find(View root, Class<T> kind) {
        List<T> all = findAll(root, kind);
        assertNotNull(kind.getSimpleName(), all.isEmpty() ? null : all.get(0));
        return all.get(0);
    }

    private static <T extends View> List<T> findAll(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) found.add(kind.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), kind));
            }
        }
        return found;
    }

    /** The values (y) of the entries that this chart row's chart holds. */
    protected static List<Float> chart(View row) {
        List<Float> values = new ArrayList<>();
        LineChart chart = row.findViewById(R.id.chart);
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) values.add(set.getEntryForIndex(i).getY());
        return values;
    }


    /** The alarm notification settings that the cloud keeps for this device, read as the app reads them. */
    protected DeviceAlarmNotifyModel notifySettings(String eid, DeviceType type) throws InterruptedException {
        Object[] reply = new Object[1];
        new NotifyHandler().getDeviceAlarmSmsCallNotifySetInfo(app, eid, type, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object value) {
                reply[0] = value;
            }

            @Override
            public void failed(Object value) {
                reply[0] = value;
            }
        });
        idleUntil("the settings", () -> reply[0] != null);
        return (DeviceAlarmNotifyModel) reply[0];
    }

    /** Waits until the loading dialog shown last has closed. */
    protected void loaded() throws InterruptedException {
        idleUntil("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps row i of a ListView as the user does. */
    protected static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps item i of a RecyclerView (its laid-out child at that position). */
    protected static void tapItem(RecyclerView list, int i) {
        item(list, i).performClick();
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return dialog;
    }

    /** Types into the input dialog shown last and taps its confirm button. */
    protected static void enter(String value) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(value);
        dialog.findViewById(R.id.button2).performClick();
    }

    /** Taps the item of the bottom menu (BottomDialogHelper) shown last. */
    protected static void menu(int i) {
        tapItem((RecyclerView) dialog().findViewById(R.id.rv), i);
    }

    /** Hands the result that `from` finished with to the screen that started it. */
    protected static void returnResult(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The title in a screen's toolbar (chart rows have a tvTitle too). */
    protected static String title(View root) {
        return text(root.findViewById(R.id.toolbar), R.id.tvTitle);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
