package com.obtarex.zhanchuang.device.multiple_switch;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired;
import com.obtarex.zhanchuang.device.multiple_switch.view.WiredMultipleSwitchActivity;
import com.obtarex.zhanchuang.tools.database.DataBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 2204: WiredMultipleSwitchActivity with its switch list, menu, names and timers. */
public class WiredMultipleSwitchTest extends SwitchScreenTest {

    private static final String EID = "86220401";
    private static final String CMD = "zc/fac/2204/" + EID + "/cmd";
    /** Three switches: 1 on with memory, 2 off, 3 on. */
    private static final String STATUS = "[3,1,1,2,0,1,0]";

    private Accounts.User user;
    private DeviceStandIn device;
    private WiredMultipleSwitchActivity screen;

    @Before
    @After
    public void forgetDatabase() throws Exception {
        SwitchModelTest.forgetDatabase();
    }

    private ListView reportedAndOpened() throws Exception {
        user = loggedIn("13800000042", "secret1");
        device = reported(user, EID, 2204, "配电柜", STATUS);
        // The wait for a count of 3 makes sure the list has a row for each switch when the screen
        // opens.
        screen = openFromList(EID, () -> models().getFacility(EID) != null
                && ((MultipleSwitchWired) models().getFacility(EID)).getSwitchCount() == 3, WiredMultipleSwitchActivity.class);
        return screen.findViewById(R.id.listView);
    }

    @Test
    public void queryThenToggleJogAndAllSwitches() throws Exception {
        user = loggedIn("13800000042", "secret1");
        // Online, but no switch report yet: the list asks the device.
        device = online(user, EID, 2204, "配电柜");
        screen = openFromList(EID, () -> models().getFacility(EID) != null, WiredMultipleSwitchActivity.class);
        // No switch frame exists yet, so opening the list sends the query [0,2204,0] as the first
        // command.
        assertCommand(CMD, "[0,2204,0]", command(device, 1));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("配电柜", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        // The rows exist only after layout, so the condition lays the list out on every check.
        answer(device, STATUS, "the three switches", () -> laidOut(list).getChildCount() == 3);
        assertEquals("1路开关", text(row(list, 0), R.id.textView));
        assertEquals("断电记忆：打开", text(row(list, 0), R.id.textView2));
        assertEquals("断电记忆：关闭", text(row(list, 1), R.id.textView2));

        // The light closes the open switch 1, the thunder jogs switch 2 for 2 s, a tap opens switch 2.
        row(list, 0).findViewById(R.id.ivStatus).performClick();
        // Switch 1 reported status 1, so its icon sends [1,2]. After the answer sets status 2, the
        // same icon sends [1,1].
        assertCommand(CMD, "[1,2]", command(device, 2));
        answer(device, "[3,2,1,2,0,1,0]", "switch 1 closed", () -> loading() == null);
        row(list, 0).findViewById(R.id.ivStatus).performClick();
        assertCommand(CMD, "[1,1]", command(device, 3));
        row(list, 1).findViewById(R.id.ivButton).performClick();
        assertCommand(CMD, "[2,3,2]", command(device, 4));
        tapRow(list, 1);
        // Each command starts with the switch number. The row tap sends 1 because switch 2
        // reported status 2.
        assertCommand(CMD, "[2,1]", command(device, 5));

        screen.findViewById(R.id.imageView2).performClick();
        assertCommand(CMD, "[0,2204,2]", command(device, 6));
        screen.findViewById(R.id.imageView3).performClick();
        dialog().findViewById(R.id.button2).performClick();
        // No seconds are entered in the dialog, so the all-switch jog goes out with no duration
        // value.
        assertCommand(CMD, "[0,2204,3]", command(device, 7));
    }

    @Test
    public void longPressMenuJogsAndSetsMemory() throws Exception {
        ListView list = reportedAndOpened();

        longPressRow(list, 1);
        choose("设置点动");
        ((EditText) dialog().findViewById(R.id.editText)).setText("12");
        dialog().findViewById(R.id.button2).performClick();
        // The number typed in the dialog becomes the third value of the jog command.
        assertCommand(CMD, "[2,3,12]", command(device, 1));

        longPressRow(list, 1);
        choose("断电记忆");
        assertEquals("当前：记忆关", text(dialog().getWindow().getDecorView(), R.id.tx_title));
        dialog().findViewById(R.id.slideSwitch).performClick();
        dialog().findViewById(R.id.tx_finish).performClick();
        // Switch 2 reported memory off (the 0 after its status), so the slide turns it on and the
        // command carries 8.
        assertCommand(CMD, "[2,8]", command(device, 2));

        // Ticked, the change goes to every switch.
        longPressRow(list, 0);
        choose("断电记忆");
        dialog().findViewById(R.id.slideSwitch).performClick();
        dialog().findViewById(R.id.checkBox).performClick();
        dialog().findViewById(R.id.tx_finish).performClick();
        // Switch 1 reported memory on, so the toggle gives 9. With the box ticked, the command
        // takes the all-switch form, with the type after 0.
        assertCommand(CMD, "[0,2204,9]", command(device, 3));
    }

    @Test
    public void renamedSwitchIsKeptInTheLocalDatabase() throws Exception {
        ListView list = reportedAndOpened();

        longPressRow(list, 1);
        choose("设置别名");
        dialog().findViewById(R.id.imageButton).performClick();
        // Confirming an empty name only shows this toast; nothing is stored or sent.
        assertEquals("输入为空呦！", toast());
        ((EditText) dialog().findViewById(R.id.editText)).setText("水泵");
        dialog().findViewById(R.id.imageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("水泵", text(row(list, 1), R.id.textView));
        assertEquals(Arrays.asList("1路开关", "水泵", "3路开关"),
                DataBaseManager.getInstance(app).dataBase2ArrayList(user.userid + "_" + EID, "switch_names"));
        // The rename is kept locally under the user id and eid, and the device never receives a
        // command for it.
        assertEquals(0, device.commands.size());
    }

    @Test
    public void timerListAsksDeletesAndSavesAnEdit() throws Exception {
        ListView switches = reportedAndOpened();
        longPressRow(switches, 0);
        choose("定时任务");
        // Opening the timer list sends [249,249] and shows the loading dialog until a 249 frame
        // arrives.
        assertCommand(CMD, "[249,249]", command(device, 1));
        assertEquals("等待设备响应...", loading());

        answer(device, "[249,[127,30600,1,1],[96,72000,5,13]]", "the timers",
                () -> loading() == null && laidOut(screen.findViewById(R.id.listView)).getChildCount() == 2);
        ListView timers = screen.findViewById(R.id.listView);
        assertEquals("定时任务", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        // Timer 1 has cycle 127 (每天), 30600 s (08:30), mask 1 and action 1 (开启). Timer 2 has cycle
        // 96 (周末), 72000 s (20:00), mask 5 (switches 1 and 3) and action 13 (a 3 s jog).
        assertEquals("每天 时间：08:30", text(row(timers, 0), R.id.textView1));
        assertEquals("一路 ", text(row(timers, 0), R.id.textView2));
        assertEquals("开启", text(row(timers, 0), R.id.textView3));
        assertEquals("周末 时间：20:00", text(row(timers, 1), R.id.textView1));
        assertEquals("一路 三路 ", text(row(timers, 1), R.id.textView2));
        assertEquals("点动3秒", text(row(timers, 1), R.id.textView3));

        longPressRow(timers, 1);
        dialog().findViewById(R.id.tx_finish).performClick();
        // The delete command is 249, 2 and then the task's four values, unchanged.
        assertCommand(CMD, "[249,2,96,72000,5,13]", command(device, 2));

        // An edit deletes the task as it was and adds it as it is now.
        tapRow(timers, 0);
        ListView edit = screen.findViewById(R.id.listView);
        assertEquals("编辑定时任务", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        // Row 3 of the editor is the action row; choosing 关闭 puts action 2 in the new add command.
        tapRow(edit, 3);
        choose("关闭");
        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The two go out as two requests at once, so they may reach the device either way round.
        command(device, 4);
        assertEquals(new HashSet<>(Arrays.asList(CMD + " [249,2,127,30600,1,1]", CMD + " [249,1,127,30600,1,2]")),
                new HashSet<>(device.commands.subList(2, 4)));
        assertEquals("添加定时任务...", loading());
        assertEquals("定时任务", text(screen.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void newTimerFromTheEditor() throws Exception {
        ListView switches = reportedAndOpened();
        longPressRow(switches, 0);
        choose("定时任务");
        command(device, 1);
        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView edit = screen.findViewById(R.id.listView);
        assertEquals("执行一次", text(row(edit, 0), R.id.textView2));
        assertEquals("全部开关", text(row(edit, 2), R.id.textView2));
        assertEquals("开启", text(row(edit, 3), R.id.textView2));

        tapRow(edit, 0);
        choose("工作日");
        tapRow(edit, 1);
        TimePicker picker = find(dialog().getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        clickText(dialog().getWindow().getDecorView(), "确定");
        tapRow(edit, 2);
        choose("一路");
        choose("二路");
        // Both switches are chosen in the same dialog, which is then dismissed by hand.
        dialog().dismiss();
        tapRow(edit, 3);
        choose("点动（自定义时间）");
        ((EditText) dialog().findViewById(R.id.editText)).setText("25");
        dialog().findViewById(R.id.imageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("工作日", text(row(edit, 0), R.id.textView2));
        assertEquals("07:05", text(row(edit, 1), R.id.textView2));
        assertEquals("一路 二路 ", text(row(edit, 2), R.id.textView2));
        assertEquals("点动25秒", text(row(edit, 3), R.id.textView2));

        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // These are the values of the same task in SwitchModelTest: cycle 31, 7 h 5 min as 25500
        // s, mask 3 and action 35.
        assertCommand(CMD, "[249,1,31,25500,3,35]", command(device, 2));
    }

    /**
     * The search is depth-first and returns the first view of the class, or null when none is
     * found.
     */
    private static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The search does not stop at a match, so every Button in the tree with this label is clicked.
     */
    private static void clickText(View root, String label) {
        if (root instanceof android.widget.Button && label.contentEquals(((android.widget.Button) root).getText())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), label);
        }
    }
}
