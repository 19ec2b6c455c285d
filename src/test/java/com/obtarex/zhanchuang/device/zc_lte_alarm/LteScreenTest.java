package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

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
        device.publish(frame);
        main = openMain(1);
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

    /** Taps row i of a ListView as the user does. */
    protected static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps item i of a RecyclerView (its laid-out child at that position). */
    protected static void tapItem(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("item " + i, holder);
        holder.itemView.performClick();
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

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
