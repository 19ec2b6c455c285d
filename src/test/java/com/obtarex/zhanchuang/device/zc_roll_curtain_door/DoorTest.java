/*
 * Checks the 5001 garage door, whose reports are plain words and whose commands are AES-encrypted
 * with Util.password. A user and the door are set up in the test cloud, a DeviceStandIn publishes
 * off, open and stop, and the control screen's text, picture and sent commands are checked after
 * each step. The log is reached from the settings sheet and its rows compared, newest first.
 * actions is shared with Door4070Test, and topic and payload split a command string at its first
 * space.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.view.DoorActivity;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoorTest extends CloudTest {

    @Test
    public void theDoorReportsOpensStopsClosesAndShowsItsLog() throws Exception {
        Accounts.User user = loggedIn("13800000051", "secret1");
        cloud.devices.addDevice(user, "50010001", 5001, "车库门");
        ZCMainActivity main = openMain(1);
        DeviceStandIn door = new DeviceStandIn(cloud.broker.url(), 5001, "50010001");
        door.publish("off");
        idleUntil("the door online", () -> "关闭".equals(((TextView) cardOf(main, "50010001").findViewById(R.id.tvUp)).getText().toString()));

        cardOf(main, "50010001").performClick();
        DoorActivity screen = next(main, DoorActivity.class);
        TextView status = screen.findViewById(R.id.tvStatus);
        View picture = screen.findViewById(R.id.ivShow);
        assertEquals("车库门", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("卷帘门关闭", status.getText().toString());
        assertEquals(R.drawable.door_status_7, shadowOf(picture.getBackground()).getCreatedFromResId());

        // Seconds at this point: the open command ends with a timestamp in seconds that must not
        // be earlier.
        long before = System.currentTimeMillis() / 1000;
        screen.findViewById(R.id.ivBtnOpen).performClick();
        assertEquals("zc/fac/5001/50010001/cmd", topic(door.awaitCommand(1)));
        // The payload is decrypted with the app's key to read the plain command.
        String plain = AesUtil.aesDecryptByt(payload(door.awaitCommand(1)), Util.password);
        assertTrue(plain, plain.startsWith("open") && Long.parseLong(plain.substring(4)) >= before);
        // Pressing Open swaps the still picture for an animation.
        assertTrue(picture.getBackground() instanceof AnimationDrawable);

        // While the door runs, a report changes the text but not the animation.
        door.publish("open");
        idleUntil("the report", () -> "卷帘门开启".equals(status.getText().toString()));
        assertTrue(picture.getBackground() instanceof AnimationDrawable);

        screen.findViewById(R.id.ivBtnStop).performClick();
        assertTrue(AesUtil.aesDecryptByt(payload(door.awaitCommand(2)), Util.password).startsWith("stop"));
        // After Stop the door's reports show on the picture again.
        door.publish("stop");
        idleUntil("the stop report", () -> "卷帘门已停止".equals(status.getText().toString()));
        assertEquals(R.drawable.door_status_4, shadowOf(picture.getBackground()).getCreatedFromResId());

        screen.findViewById(R.id.ivBtnClose).performClick();
        String off = AesUtil.aesDecryptByt(payload(door.awaitCommand(3)), Util.password);
        // Close is off, a space and digits, unlike open, which has no space before its number.
        assertTrue(off, off.matches("off \\d+"));
        // The cloud recorded all three commands as well.
        assertEquals(3, cloud.devices.devices.get("50010001").commands.size());
        door.close();

        // The settings icon offers the control log.
        screen.findViewById(R.id.ivRightBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView entries = sheet.findViewById(R.id.rv);
        // A RecyclerView makes no child views until it is measured and laid out, so getChildAt(0)
        // needs this fixed 1080 by 800 pass.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 1080, 800);
        assertEquals("控制记录", ((TextView) entries.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        entries.getChildAt(0).performClick();
        LogShowActivity log = next(screen, LogShowActivity.class);
        assertEquals(5001, log.getIntent().getIntExtra("type", 0));
        idleUntil("the log", () -> !actions(log).isEmpty());
        assertEquals(Arrays.asList("车库门关闭", "车库门停止", "车库门打开"), actions(log));
    }

    /** The actions that the log screen lists. */
    static List<String> actions(LogShowActivity log) {
        // Only the children attached by layout are read, so rows out of view are missed, and rows
        // without an action text are skipped.
        RecyclerView rows = log.findViewById(R.id.rv1);
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView action = rows.getChildAt(i).findViewById(R.id.tv_action_name);
            if (action != null) actions.add(action.getText().toString());
        }
        return actions;
    }

    static String topic(String command) {
        // For "zc/fac/5001/50010001/cmd xyz" this gives the path and payload gives xyz; with no
        // space, indexOf is -1 and substring throws.
        return command.substring(0, command.indexOf(' '));
    }

    static String payload(String command) {
        // With no space this returns the whole string, since indexOf gives -1 and the substring
        // starts at 0.
        return command.substring(command.indexOf(' ') + 1);
    }
}
