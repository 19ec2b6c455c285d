/*
 * Runs DeviceShowWithFragmentActivity against the test cloud and broker. The device list's card
 * opens it, and device frames published by DeviceStandIn reach the fragment it shows. Each test
 * logs a user in, adds devices, and has them publish before openMain, then waits for the devices
 * to be online. Only after that does it click a card and drive the host. The tests check frame
 * routing to the shown fragment, the loading dialog around a command, and how pushed pages and the
 * back key move between fragments.
 */
package com.obtarex.zhanchuang.base;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.multiple_switch.view.LTETwoSwitchFragment;
import com.obtarex.zhanchuang.device.multiple_switch.view.SwitchConfigurationFragment;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.view.ZCRollCurtainDoorControllerFragment;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DeviceShowWithFragmentActivity: the fragment host that the device list opens for its types. */
public class FragmentHostTest extends CloudTest {

    @Test
    public void aCardOpensTheMainFragmentWhichGetsTheFramesOfItsOwnDeviceOnly() throws Exception {
        Accounts.User user = loggedIn("13800000011", "secret1");
        cloud.devices.addDevice(user, "40700001", 4070, "仓库门");
        cloud.devices.addDevice(user, "40700002", 4070, "车库门");
        // Two doors of the same type, 4070, are needed so the test can show that a frame from the
        // other one does not reach the open fragment.
        DeviceStandIn door = new DeviceStandIn(cloud.broker.url(), 4070, "40700001");
        DeviceStandIn other = new DeviceStandIn(cloud.broker.url(), 4070, "40700002");
        door.publish("[1,[0,23],[0,0,1,0,1]]");
        other.publish("[1,[0,23],[1,0,1,0,1]]");
        ZCMainActivity main = openMain(2);
        // Opening the host before both devices are online would show a fragment without their
        // reported state.
        idleUntil("both doors' reports", () -> FacilityManger.getInstance().getFacility("40700001").isOnLine
                && FacilityManger.getInstance().getFacility("40700002").isOnLine);

        DeviceShowWithFragmentActivity host = open(main, "40700001");
        assertTrue(shown(host) instanceof ZCRollCurtainDoorControllerFragment);
        assertEquals("仓库门", text(host, R.id.tvTitle));
        assertEquals("上限位", text(host, R.id.tv1));

        // A command waits for the device: any frame that reaches the fragment ends the wait.
        host.findViewById(R.id.ivStopBtn).performClick();
        // The click must both send exactly one command to the door and show the loading dialog;
        // the command is recorded as topic and payload in one string.
        idleUntil("the stop command", () -> door.commands.size() == 1 && "等待设备响应...".equals(loading()));
        assertEquals("zc/fac/4070/40700001/cmd/sim [6,0]", door.commands.get(0));

        // This frame changes the other door's stored state, yet the dialog stays up and the open
        // fragment's text is unchanged.
        other.publish("[1,[0,23],[1,0,0,0,1]]");
        idleUntil("the other door's frame", () -> "下限位".equals(FacilityManger.getInstance().getFacility("40700002").getDeviceInfo().up));
        assertEquals("等待设备响应...", loading());
        assertEquals("上限位", text(host, R.id.tv1));

        door.publish("[1,[0,23],[1,0,1,0,1]]");
        // A frame from the door itself redraws the fragment and closes the loading dialog.
        idleUntil("its own frame", () -> "已停止".equals(text(host, R.id.tv1)));
        assertNull(loading());
        door.close();
        other.close();

        // Back on the main fragment closes the screen.
        back(host);
        assertTrue(host.isFinishing());
    }

    @Test
    public void pushedPagesGetFramesAndBackReturnsToTheMainFragment() throws Exception {
        Accounts.User user = loggedIn("13800000012", "secret1");
        cloud.devices.addDevice(user, "40320001", 4032, "水泵开关");
        DeviceStandIn device = new DeviceStandIn(cloud.broker.url(), 4032, "40320001");
        // A 4032 device opens LTETwoSwitchFragment instead of the door fragment.
        device.publish("[[0,0,2,20],[1,0,0,1,1,0],[2,0,1,0,0,3]]");
        ZCMainActivity main = openMain(1);
        idleUntil("the switch's report", () -> FacilityManger.getInstance().getFacility("40320001").isOnLine);

        DeviceShowWithFragmentActivity host = open(main, "40320001");
        assertTrue(shown(host) instanceof LTETwoSwitchFragment);

        // 设置 → 一路设置 pushes the channel's page; a frame reaches it while it is shown.
        pushChannelPage(host, 0);
        assertTrue(shown(host) instanceof SwitchConfigurationFragment);
        assertEquals("第1路开关设置", text(host, R.id.tvTitle));
        assertEquals("断电记忆 关", row(host, 0));
        device.publish("[[0,0,2,20],[1,0,1,1,1,0],[2,0,1,0,0,3]]");
        idleUntil("the frame on the pushed page", () -> "断电记忆 开".equals(row(host, 0)));

        // Its back arrow pops it; the main fragment shows again, drawn from the same device.
        host.findViewById(R.id.ivLiftBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Popping a pushed page keeps the host open.
        assertFalse(host.isFinishing());
        assertTrue(shown(host) instanceof LTETwoSwitchFragment);
        // The main fragment is drawn again from the device's last frame, not from the state seen
        // when it first opened.
        assertEquals("一路状态:闭合 ", text(host, R.id.textView1));

        // The back key pops a pushed page too, and on the main fragment closes the screen.
        pushChannelPage(host, 1);
        assertEquals("第2路开关设置", text(host, R.id.tvTitle));
        back(host);
        assertFalse(host.isFinishing());
        assertTrue(shown(host) instanceof LTETwoSwitchFragment);
        back(host);
        assertTrue(host.isFinishing());
        device.close();
    }

    /**
     * Clicking the card only records the start request; next builds the host from that intent, and
     * idling lets the host commit its first fragment.
     */
    private DeviceShowWithFragmentActivity open(ZCMainActivity main, String eid) {
        cardOf(main, eid).performClick();
        DeviceShowWithFragmentActivity host = next(main, DeviceShowWithFragmentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * The settings button opens a dialog menu. Its RecyclerView has no view holders until it is
     * laid out, and the channel number is the adapter position clicked.
     */
    private static void pushChannelPage(DeviceShowWithFragmentActivity host, int channel) {
        host.findViewById(R.id.setButton).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        layout(menu);
        menu.findViewHolderForAdapterPosition(channel).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(DeviceShowWithFragmentActivity host) {
        // Only ACTION_DOWN is dispatched; the host's handling of it is what pops the page or
        // finishes.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(DeviceShowWithFragmentActivity host) {
        // Whatever fragment sits in frame_layout now, so after a push or pop this returns the new
        // page.
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String text(DeviceShowWithFragmentActivity host, int id) {
        // Looks up the id only inside the shown fragment's view, so views with the same id
        // elsewhere in the host are not found.
        return ((TextView) shown(host).getView().findViewById(id)).getText().toString();
    }

    /** The value column of a row of the pushed settings page. */
    private static String row(DeviceShowWithFragmentActivity host, int position) {
        ListView list = shown(host).getView().findViewById(R.id.listView);
        // The list has no child views before layout; the position is a child index, which matches
        // the row only while the list is scrolled to the top.
        layout(list);
        return ((TextView) list.getChildAt(position).findViewById(R.id.textView2)).getText().toString();
    }

    /** The text of the loading dialog that is showing, or null. */
    private static String loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no dialog, which is how the tests see that a frame ended
        // the command's wait.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView text = firstText(dialog.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView firstText(View view) {
        // Depth-first, returning the first TextView found; in the loading dialog that is its
        // message, since the spinner before it is no TextView.
        if (view instanceof TextView) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void layout(View view) {
        // A 1080 x 1920 screen, so every row of the short lists and menus tested here gets a child
        // view.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
