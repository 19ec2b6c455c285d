package com.obtarex.zhanchuang.device.multiple_switch;

import android.widget.EditText;
import android.widget.ListView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitch;
import com.obtarex.zhanchuang.device.multiple_switch.view.MultipleSwitchActivity;
import com.obtarex.zhanchuang.ui.SlideSwitch;

import org.junit.Test;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;

/** 2004: the switch list of MultipleSwitchActivity, from the device list. */
public class MultipleSwitchTest extends SwitchScreenTest {

    private static final String EID = "86200401";
    private static final String CMD = "zc/fac/2004/" + EID + "/cmd";

    @Test
    public void eachSwitchAllSwitchesJogAndMemory() throws Exception {
        Accounts.User user = loggedIn("13800000041", "secret1");
        // Two switches: 1 on without memory, 2 off with memory.
        DeviceStandIn device = reported(user, EID, 2004, "车间开关", "[2,1,0,2,1]");
        MultipleSwitchActivity screen = openFromList(EID,
                () -> models().getFacility(EID) != null && ((MultipleSwitch) models().getFacility(EID)).getSwitchCount() == 2,
                MultipleSwitchActivity.class);

        assertEquals("车间开关", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("开关状态：打开", text(row(list, 0), R.id.textView));
        assertEquals("断电记忆：关闭", text(row(list, 0), R.id.textView2));
        assertEquals("断电记忆：打开", text(row(list, 1), R.id.textView2));

        // A tap on the open switch 1 closes it; the device's answer redraws the row.
        tapRow(list, 0);
        assertCommand(CMD, "[1,2]", command(device, 1));
        idleUntil("the wait for the device", () -> "等待设备响应...".equals(loading()));
        answer(device, "[2,2,0,2,1]", "the closed switch", () -> loading() == null
                && "开关状态：关闭".equals(text(row(list, 0), R.id.textView)));

        // The row's slide switch opens switch 2.
        row(list, 1).findViewById(R.id.switchButton).performClick();
        assertCommand(CMD, "[2,1]", command(device, 2));

        // The toolbar acts on all switches, with the type after index 0.
        screen.findViewById(R.id.imageView1).performClick();
        assertCommand(CMD, "[0,2004,1]", command(device, 3));
        screen.findViewById(R.id.imageView2).performClick();
        assertCommand(CMD, "[0,2004,2]", command(device, 4));
        screen.findViewById(R.id.imageView3).performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("5");
        dialog().findViewById(R.id.button2).performClick();
        assertCommand(CMD, "[0,2004,3,5]", command(device, 5));

        // Long press on switch 2: jog without a delay, then memory off (it is on).
        longPressRow(list, 1);
        choose("设置点动");
        dialog().findViewById(R.id.button2).performClick();
        assertCommand(CMD, "[2,3]", command(device, 6));
        longPressRow(list, 1);
        choose("设置断电记忆");
        assertEquals("当前：记忆开", text(dialog().getWindow().getDecorView(), R.id.tx_title));
        ((SlideSwitch) dialog().findViewById(R.id.slideSwitch)).performClick();
        dialog().findViewById(R.id.tx_finish).performClick();
        assertCommand(CMD, "[2,9]", command(device, 7));
    }
}
