package com.obtarex.zhanchuang.device.multiple_switch;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.multiple_switch.model.LTESimpleSwitch;
import com.obtarex.zhanchuang.device.multiple_switch.view.LTESimpleSwitchActivity;

import org.junit.Test;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 4030 (LTESimpleSwitchActivity) and 4032 (DeviceShowWithFragmentActivity), commands on cmd/sim. */
public class LTESwitchTest extends SwitchScreenTest {

    /** Header [h0, h1, count, signal], then [x, short circuit, keep, status, mode, flash] per channel. */
    private static final String TWO = "[[0,0,2,20],[1,0,0,1,1,0],[2,1,1,0,0,5]]";

    @Test
    public void simpleSwitchAsksItsStateAndTheRoundButtonToggles() throws Exception {
        Accounts.User user = loggedIn("13800000043", "secret1");
        String eid = "86403001", sim = "zc/fac/4030/" + eid + "/cmd/sim";
        // Online, but its switch has not reported yet: the screen asks for it.
        DeviceStandIn device = online(user, eid, 4030, "鱼塘水泵");
        // The wait is only for the facility to exist, not for a switch count, because this device
        // has published no frame yet.
        LTESimpleSwitchActivity screen = openFromList(eid, () -> models().getFacility(eid) != null, LTESimpleSwitchActivity.class);
        assertEquals("鱼塘水泵", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        assertCommand(sim, "[0,4030,0]", command(device, 1));
        View panel = screen.findViewById(R.id.linearLayout);
        // By the channel layout above, [1,0,1,1,0,3] has keep 1 (memory on), status 1, and mode 0
        // with flash 3, which is shown as the 3-second jog.
        answer(device, "[[0,0,1,31],[1,0,1,1,0,3]]", "the open switch",
                () -> "断电记忆 开".equals(text(panel, R.id.textView_power)));
        assertEquals("点动 3秒", text(panel, R.id.textTimeShow));
        assertEquals(0xFF2C9BEA, ((ColorDrawable) panel.getBackground()).getColor());

        touch(screen.findViewById(R.id.circleButton));
        assertCommand(sim, "[6,1,0]", command(device, 2));
        // The condition of the next answer also waits for this dialog to go away, so the new
        // labels are checked only after the device has responded.
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(loading()));
        // [1,1,0,0,1,0] has short circuit 1 (the protection text), keep 0 (memory off), status 0,
        // and mode 1 (the latching label).
        answer(device, "[[0,0,1,31],[1,1,0,0,1,0]]", "the closed switch", () -> loading() == null
                && "短路保护中".equals(text(panel, R.id.textView3)));
        assertEquals("断电记忆 关", text(panel, R.id.textView_power));
        assertEquals("自锁模式", text(panel, R.id.textTimeShow));
        assertEquals(0xF3898787, ((ColorDrawable) panel.getBackground()).getColor());
        touch(screen.findViewById(R.id.circleButton));
        // The last value follows the reported status, not a local toggle: status 1 gave [6,1,0],
        // and after the status-0 frame the same touch gives [6,1,1].
        assertCommand(sim, "[6,1,1]", command(device, 3));
    }

    @Test
    public void twoSwitchSlidesEachChannel() throws Exception {
        Accounts.User user = loggedIn("13800000044", "secret1");
        String eid = "86403201", sim = "zc/fac/4032/" + eid + "/cmd/sim";
        DeviceStandIn device = reported(user, eid, 4032, "大棚卷帘", TWO);
        // The wait for a count of 2 makes sure both channels are built before the screen opens. In
        // TWO, channel 1 has status 1 (shown as 闭合), and channel 2 has status 0 with short circuit
        // 1.
        DeviceShowWithFragmentActivity screen = openFromList(eid,
                () -> models().getFacility(eid) != null && ((LTESimpleSwitch) models().getFacility(eid)).getSwitchCount() == 2,
                DeviceShowWithFragmentActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("大棚卷帘", text(root, R.id.tvTitle));
        assertEquals("一路状态:闭合 ", text(root, R.id.textView1));
        assertEquals("二路状态:断开 短路保护中", text(root, R.id.textView2));

        screen.findViewById(R.id.switchButton).performClick();
        assertCommand(sim, "[6,1,0]", command(device, 1));
        answer(device, "[[0,0,2,20],[1,0,0,0,1,0],[2,1,1,0,0,5]]", "channel 1 open",
                () -> loading() == null && "一路状态:断开 ".equals(text(root, R.id.textView1)));
        screen.findViewById(R.id.switchButton2).performClick();
        assertEquals("请稍后...", loading());
        // The second value is the channel number: channel 2 reported status 0, so its slide sends
        // 1 as the last value.
        assertCommand(sim, "[6,2,1]", command(device, 2));
    }

    @Test
    public void channelSettingsChangeMemoryAndMode() throws Exception {
        Accounts.User user = loggedIn("13800000045", "secret1");
        String eid = "86403202", sim = "zc/fac/4032/" + eid + "/cmd/sim";
        DeviceStandIn device = reported(user, eid, 4032, "大棚卷帘", TWO);
        DeviceShowWithFragmentActivity screen = openFromList(eid,
                () -> models().getFacility(eid) != null && ((LTESimpleSwitch) models().getFacility(eid)).getSwitchCount() == 2,
                DeviceShowWithFragmentActivity.class);

        screen.findViewById(R.id.setButton).performClick();
        // The settings menu is a RecyclerView inside the dialog, so it is measured and laid out by
        // hand; only then does it have children to read and click.
        RecyclerView menu = dialog().findViewById(R.id.rv);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 600);
        assertEquals("二路设置", text(menu.getChildAt(1), R.id.tvTitle));
        menu.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        assertEquals("第2路开关设置", text(root, R.id.tvTitle));
        ListView rows = screen.findViewById(R.id.listView);
        // Channel 2 in TWO is [2,1,1,0,0,5]: keep 1, and mode 0 with flash 5.
        assertEquals("断电记忆 开", text(row(rows, 0), R.id.textView2));
        assertEquals("点动 5秒", text(row(rows, 1), R.id.textView2));

        // Memory flips; the jog mode becomes latching.
        tapRow(rows, 0);
        // Read against the later commands, the values after the channel are keep, a zero, mode and
        // flash; here only keep is flipped, to 0.
        assertCommand(sim, "[5,4032,2,0,0,0,5]", command(device, 1));
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(loading()));
        tapRow(rows, 1);
        // No answer came between the two taps, so this command still carries keep 1 from the
        // model; it sets mode 1 and flash 0.
        assertCommand(sim, "[5,4032,2,1,0,1,0]", command(device, 2));
        answer(device, "[[0,0,2,20],[1,0,0,1,1,0],[2,0,1,0,1,0]]", "latching",
                () -> loading() == null && "自锁模式".equals(text(row(rows, 1), R.id.textView2)));

        // Latching asks for the jog time, at most 999 s.
        tapRow(rows, 1);
        ((EditText) dialog().findViewById(R.id.editText)).setText("1500");
        dialog().findViewById(R.id.button2).performClick();
        // The text 1500 is sent as 999. The tap on the latching row sets mode back to 0.
        assertCommand(sim, "[5,4032,2,1,0,0,999]", command(device, 3));

        // Back shows the two channels again.
        screen.findViewById(R.id.ivLiftBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last frame has channel 2 at short circuit 0, so its label no longer carries the
        // protection text.
        assertEquals("二路状态:断开 ", text(root, R.id.textView2));
    }

    /** A finger put down and lifted in the middle of the round button. */
    private static void touch(View button) {
        float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 80 ms after the down, at the same centre point. Idling the main
        // looper lets anything the button posted run before the test waits for the command.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
