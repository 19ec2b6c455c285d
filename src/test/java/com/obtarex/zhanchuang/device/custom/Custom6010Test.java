/*
 * Drives the frequency-converter controller's screens through the shared harness: a status frame
 * holds a header with signal and relay, followed by one entry per converter, and the tests check
 * the row cells, pull-to-refresh, the control page, the frequency-ratio dialog and the parameter
 * page. Commands are checked as sent text, including whole Modbus frames with their CRC, and the
 * device's answers are fed back with report so each wait can be seen to clear.
 */
package com.obtarex.zhanchuang.device.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.custom.view.Custom6010ControlFragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6010Fragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6010SerialPortSetFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The frequency-converter controller (6010): its list and pages, from the device list. */
public class Custom6010Test extends CustomScreenTest {

    private static final String EID = "60100001";
    /** Signal 16 of 32, relay on; converter 1 runs forward at 50 Hz, converter 2 has fault 4. */
    private static final String STATUS = "[[4,16,1],[1,1,5000,5000,2200,380,100,1450,0,80,0],[2,4,0,5000,2200,0,0,0,0,0,4]]";

    @Test
    public void theListShowsEachConverterAndPullingRefreshesIt() throws Exception {
        open(6010, EID, STATUS);
        assertTrue(shown() instanceof Custom6010Fragment);
        // Signal is out of 32: 16 gives 50%, and 31 in the refreshed frame gives 96%, the fraction
        // cut down.
        assertEquals("网络强度:50%", text(R.id.tvSignal));
        assertEquals("继电器:开启", text(R.id.tvVoltage));
        assertEquals("正转", cell(1, R.id.tv10));
        // Output frequency is in hundredths: 5000 shows 50.00.
        assertEquals("50.00", cell(1, R.id.tv1));
        assertEquals("6581", cell(1, R.id.tv8));
        assertEquals(View.GONE, converter(1).findViewById(R.id.errorLayout).getVisibility());
        assertEquals("故障", cell(2, R.id.tv10));
        assertEquals("变频器故障：加速过电流(OC1)", cell(2, R.id.tvErrorShow));

        ((TwinklingRefreshLayout) view(R.id.refreshLayout)).startRefresh();
        // Pulling sends [4] and shows the wait until the next status frame, whose single converter
        // leaves two adapter items, the header plus one row.
        assertEquals("[4]", command(1));
        idleUntil("the device's wait", () -> "等待设备响应...".equals(loading()));
        report("[[4,31,0],[1,3,0,5000,2200,0,0,0,0,0,0]]");
        assertNull(loading());
        assertEquals("网络强度:96%", text(R.id.tvSignal));
        assertEquals("继电器:关闭", text(R.id.tvVoltage));
        assertEquals("停止", cell(1, R.id.tv10));
        assertEquals(2, ((RecyclerView) view(R.id.rv1)).getAdapter().getItemCount());
    }

    @Test
    public void theControlPageSendsModbusFramesAndTogglesTheRelay() throws Exception {
        open(6010, EID, STATUS);
        // The row's button opens the control page for converter 2, whose address 02 then leads
        // each Modbus frame.
        converter(2).findViewById(R.id.button).performClick();
        idle();
        assertTrue(shown() instanceof Custom6010ControlFragment);
        assertEquals("变频器2控制页面", text(R.id.tvTitle));

        tile(8);
        // Tile 8 sends the write 02 06 10 00 00 06 with its CRC, after the 3 prefix.
        assertEquals("[3,02,06,10,00,00,06,0D,3B]", command(1));
        report(STATUS);
        tile(7);
        // The relay tile sends the opposite of the relay state: on in STATUS gives [7,0], and once
        // the device answers [7,0] the next tap sends [7,1].
        assertEquals("[7,0]", command(2));
        idleUntil("the device's wait", () -> "等待设备响应...".equals(loading()));
        report("[7,0]");
        assertNull(loading());
        tile(7);
        assertEquals("[7,1]", command(3));
    }

    @Test
    public void theMaximumFrequencyRatioIsCheckedAndSent() throws Exception {
        open(6010, EID, STATUS);
        // The ratio goes to register 20 00 times 100: 50.5% becomes 5050, hex 13BA.
        converter(1).findViewById(R.id.layout_4).performClick();
        idle();
        assertEquals("设置变频器1的最大频率比例(%)", ((TextView) dialog().findViewById(R.id.textView)).getText().toString());
        // Text that is not a number and values over 100 are refused with a toast, so command 1 is
        // the first accepted value.
        enter("快");
        assertEquals("请输入有效的数值", toast());
        enter("100.5");
        assertEquals("输入的频率值百分比不能大于100%", toast());
        enter("50.5");
        assertEquals("[3,01,06,20,00,13,BA,0E,89]", command(1));

        // With several converters the ⋯ menu asks which one first; a negative ratio goes out in two's complement.
        report(STATUS);
        menu(1);
        ListView picker = dialog().findViewById(R.id.listView);
        tap(picker, 1);
        assertEquals("设置变频器2的最大频率比例(%)", ((TextView) dialog().findViewById(R.id.textView)).getText().toString());
        enter("-50");
        // -50 becomes -5000, written as 65536 - 5000 = 60536, hex EC78.
        assertEquals("[3,02,06,20,00,EC,78,CE,DB]", command(2));
    }

    @Test
    public void deviceParametersAreReadAndSaved() throws Exception {
        open(6010, EID, STATUS);
        menu(0);
        assertTrue(shown() instanceof Custom6010SerialPortSetFragment);
        assertEquals("[6]", command(1));
        // Six values follow the 6 label: the first shows as is, the second picks a baud rate (1
        // shows 4800) and the last shows as is.
        report("[6,2,1,2,1,1,5]");
        assertEquals("2", row(0));
        assertEquals("4800", row(1));
        assertEquals("奇校验", row(2));
        assertEquals("1.5", row(3));
        assertEquals("点动", row(4));
        assertEquals("5", row(5));

        tap((ListView) view(R.id.listView), 1);
        // Entry 5 of the baud list is 115200, so the save command, labelled 5, carries 5 in that
        // place and the other values unchanged.
        tap((ListView) dialog().findViewById(R.id.listView), 5);
        assertEquals("115200", row(1));
        view(R.id.button).performClick();
        assertEquals("[5,2,5,2,1,1,5]", command(2));
        // A relay mode beyond the list shows the first mode.
        report("[6,2,5,2,1,2,5]");
        assertEquals("自锁", row(4));
    }

    /** The row view of the converter at this list position (1-based; the header is 0). */
    private View converter(int position) {
        RecyclerView list = (RecyclerView) view(R.id.rv1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String cell(int position, int id) {
        return ((TextView) converter(position).findViewById(id)).getText().toString();
    }

    /**
     * Control-page tiles are the items of rv1, the same list id the converter list uses.
     */
    private void tile(int position) {
        tap((RecyclerView) view(R.id.rv1), position);
    }

    /** Opens the ⋯ menu and taps an entry. */
    private void menu(int position) {
        // The menu is a dialog holding its own rv list: entry 0 opens the parameter page and entry
        // 1 the ratio dialog, which asks for the converter first when there are several.
        view(R.id.ivRightBtn).performClick();
        tap((RecyclerView) dialog().findViewById(R.id.rv), position);
    }

    /** Types a value into the open input dialog and confirms it. */
    private void enter(String value) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(value);
        // button2 confirms the input dialog; refused values leave a toast and no command.
        dialog().findViewById(R.id.button2).performClick();
        idle();
    }
}
