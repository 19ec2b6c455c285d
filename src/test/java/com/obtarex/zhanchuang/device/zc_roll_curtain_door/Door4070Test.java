/*
 * Checks the 4070 roll-up door through the test cloud and then its controller on its own. The
 * first test logs a user in, adds the door, and has a DeviceStandIn publish state frames over the
 * broker. It follows the device card into the control screen, where presses must become [6,n]
 * commands on the cmd/sim topic and reports must redraw the status and buttons. It ends on the log
 * screen, read with DoorTest.actions. The second test feeds setData frames to a controller built
 * with a null second argument and reads the status it derives.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.model.ZCRollCurtainDoorController_4070;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Door4070Test extends CloudTest {

    @Test
    public void theDoorShowsItsLimitsTakesCommandsAndShowsItsLog() throws Exception {
        Accounts.User user = loggedIn("13800000052", "secret1");
        cloud.devices.addDevice(user, "40700001", 4070, "仓库门");
        ZCMainActivity main = openMain(1);
        DeviceStandIn door = new DeviceStandIn(cloud.broker.url(), 4070, "40700001");
        // A frame is 1, a two-number list and five state flags, and this one shows as stopped.
        door.publish("[1,[0,23],[1,0,1,0,1]]");
        idleUntil("the door online", () -> "已停止".equals(((TextView) cardOf(main, "40700001").findViewById(R.id.tvUp)).getText().toString()));

        cardOf(main, "40700001").performClick();
        DeviceShowWithFragmentActivity screen = next(main, DeviceShowWithFragmentActivity.class);
        TextView status = screen.findViewById(R.id.tv1);
        ImageView open = screen.findViewById(R.id.ivOpenBtn);
        ImageView close = screen.findViewById(R.id.ivCloseBtn);
        assertEquals("仓库门", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("已停止", status.getText().toString());
        assertEquals(R.drawable.d_open_up, shadowOf(open.getDrawable()).getCreatedFromResId());

        open.performClick();
        // The command comes back as topic, a space and payload: open is [6,1].
        assertEquals("zc/fac/4070/40700001/cmd/sim [6,1]", door.awaitCommand(1));
        Dialog waiting = ShadowDialog.getLatestDialog();
        idleUntil("the push", () -> cloud.devices.devices.get("40700001").commands.size() == 1);
        // The wait dialog stays up even after the cloud has recorded the push; only a device
        // report closes it.
        assertTrue(waiting.isShowing());
        // The door's next report ends the wait and redraws the screen: it reached the upper limit.
        door.publish("[1,[0,23],[0,0,1,0,1]]");
        idleUntil("the report", () -> "上限位".equals(status.getText().toString()));
        assertFalse(waiting.isShowing());
        assertEquals(R.drawable.d_open_down, shadowOf(open.getDrawable()).getCreatedFromResId());

        // At the upper limit Open sends nothing; Stop and Close go out.
        open.performClick();
        assertEquals("卷帘门已经开启到最大限位", toast());
        screen.findViewById(R.id.ivStopBtn).performClick();
        assertEquals("zc/fac/4070/40700001/cmd/sim [6,0]", door.awaitCommand(2));
        close.performClick();
        assertEquals("zc/fac/4070/40700001/cmd/sim [6,2]", door.awaitCommand(3));

        door.publish("[1,[0,23],[1,0,0,0,1]]");
        idleUntil("the lower limit", () -> "下限位".equals(status.getText().toString()));
        assertEquals(R.drawable.d_close_down, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertEquals("卷帘门已经关闭到最大限位", toast());
        // Three commands in all, because the two presses refused at the limits sent nothing.
        assertEquals(3, door.commands.size());
        door.close();

        screen.findViewById(R.id.tv2).performClick();
        LogShowActivity log = next(screen, LogShowActivity.class);
        assertEquals(4070, log.getIntent().getIntExtra("type", 0));
        idleUntil("the log", () -> !DoorTest.actions(log).isEmpty());
        // The log lists the newest first: close, then stop, then open.
        assertEquals(Arrays.asList("关闭", "停止", "开启"), DoorTest.actions(log));

        screen.findViewById(R.id.ivLiftBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void framesSetTheStatusByPriorityAndOddFramesChangeNothing() {
        ZCRollCurtainDoorController_4070 door = new ZCRollCurtainDoorController_4070(app, null);
        // Motion outranks the limits, the limits outrank stop; the limits are active low.
        door.setData("[1,[0,23],[0,1,1,0,1]]");
        // Flag 1 set reads as opening even though flag 0 at 0 marks the upper limit.
        assertEquals("开启中", door.getDoorStatusString());
        door.setData("[1,[0,23],[1,0,1,1,0]]");
        assertEquals("关闭中", door.getDoorStatusString());
        door.setData("[1,[0,23],[1,0,1,0,0]]");
        // With flag 4 at 0 and no motion or limit flag in effect, the status is unknown.
        assertEquals("未知状态", door.getDoorStatusString());
        // Frames of another form, short state lists and text keep the last state.
        door.setData("[1,[0,23],[0,0,0,0,1]]");
        door.setData("[2,[0,23],[1,1,1,0,0]]");
        door.setData("[1,[0,23]]");
        door.setData("[1,[0,23],[1,1,1]]");
        door.setData("off");
        // Only the first of these frames is taken, with both limits at 0 and stop set; when both
        // limits hold, the status names the upper one.
        assertTrue(door.isOpenLimit() && door.isCloseLimit() && door.isStop() && !door.isOpening());
        assertEquals("上限位", door.getDoorStatusString());
    }
}
