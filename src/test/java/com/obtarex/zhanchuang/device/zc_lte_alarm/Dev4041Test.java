/*
 * Runs the 4041 LTE temperature alarm inside DeviceShowWithFragmentActivity and through its model.
 * Two frame kinds arrive. Kind 1, with power and alarm sub-arrays, fills the card, the header
 * reading and the title. Kind 2, with signal, battery and limits, fills the limit labels and the
 * threshold page. The screen asks for kind 2 with [2aa] when it opens, and the threshold page asks
 * again, so the limits show as loading until an answer comes. Commands are read back in send order
 * with command(device, n).
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity;
import com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4041;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEDev4041Fragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEDev4041SetFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 4041, the LTE temperature alarm: LTEDev4041Fragment in the host and its threshold screen. */
public class Dev4041Test extends LteScreenTest {

    private static final String EID = "86404101";
    private static final String SIM = "zc/fac/4041/" + EID + "/cmd/sim ";
    /** Kind 1: [1, [x, lpCheck, lpStatus], [x, alarmCheck, alarmCode, temp]] */
    private static final String STATUS = "[1,[0,1,1],[0,1,0,253]]";
    /** Kind 2: [2, [x, signal], [x, battery], [x, max, min, err, err2]] */
    private static final String SETTINGS = "[2,[0,20],[0,370],[0,300,100,10,5]]";

    @Test
    public void theScreenAsksForTheLimitsAndDrawsFrames() throws Exception {
        DeviceStandIn device = reported(EID, 4041, "疫苗箱", STATUS);
        // Temperature 253 in tenths shows on the card as 25.3℃.
        assertEquals("25.3℃", text(cardOf(main, EID), R.id.tvUp));
        LTEDev4041Fragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTEDev4041Fragment.class);
        View header = item(screen.getView().findViewById(R.id.rv1), 0);
        assertEquals("25.3", text(header, R.id.tvTemp));
        assertEquals("加载中...", text(header, R.id.tvTempMax));
        // Until a kind-2 frame arrives the limits read as loading, and opening the screen has
        // already sent the [2aa] request.
        assertEquals(SIM + "[2aa]", command(device, 1));

        device.publish(SETTINGS);
        // Limits 300 and 100 in tenths show as 30.0 and 10.0.
        idleUntil("the limits", () -> "温度上限:30.0".equals(text(header, R.id.tvTempMax)));
        assertEquals("温度下限:10.0", text(header, R.id.tvTempMin));

        device.publish("[1,[0,1,0],[0,1,1,312]]");
        // Power status 0 adds a power-cut note to the title, and alarm code 1 reads as an
        // over-temperature alarm.
        idleUntil("the alarm", () -> "温度过高报警".equals(text(header, R.id.tvStatus)));
        assertEquals("31.2", text(header, R.id.tvTemp));
        assertEquals("疫苗箱 已断电", title(screen.getView()));
    }

    @Test
    public void theLastTwoDaysChart() throws Exception {
        DeviceStandIn device = reported(EID, 4041, "疫苗箱", STATUS);
        device.publish(SETTINGS);
        idleUntil("the limits", () -> ((Dev4041) com.obtarex.zhanchuang.service.FacilityManger.getInstance()
                .getFacility(EID)).getInfo() != null);
        LTEDev4041Fragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTEDev4041Fragment.class);
        RecyclerView list = screen.getView().findViewById(R.id.rv1);
        // With the limits known, the list gains a second item, the chart, which holds the one
        // reported reading.
        idleUntil("the chart", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(25.3f), chart(item(list, 1)));
    }

    @Test
    public void cancelAlarm() throws Exception {
        DeviceStandIn device = reported(EID, 4041, "疫苗箱", STATUS);
        device.publish(SETTINGS);
        idleUntil("the limits", () -> ((Dev4041) com.obtarex.zhanchuang.service.FacilityManger.getInstance()
                .getFacility(EID)).getInfo() != null);
        LTEDev4041Fragment screen = shown(open(EID, DeviceShowWithFragmentActivity.class), LTEDev4041Fragment.class);
        item(screen.getView().findViewById(R.id.rv1), 0).findViewById(R.id.rlCancelAlarm).performClick();
        assertEquals(SIM + "[9,0]", command(device, 1));
    }

    @Test
    public void thresholdsTheirBoundsAndCommand() throws Exception {
        DeviceStandIn device = reported(EID, 4041, "疫苗箱", STATUS);
        DeviceShowWithFragmentActivity host = open(EID, DeviceShowWithFragmentActivity.class);
        LTEDev4041Fragment screen = shown(host, LTEDev4041Fragment.class);
        assertEquals(SIM + "[2aa]", command(device, 1));
        // The settings page opens before the device answers, asks again and fills in from the answer.
        screen.getView().findViewById(R.id.ivRightBtn).performClick();
        menu(0);
        LTEDev4041SetFragment set = shown(host, LTEDev4041SetFragment.class);
        ListView rows = set.getView().findViewById(R.id.listView);
        layOut(rows);
        assertEquals(SIM + "[2aa]", command(device, 2));
        device.publish(SETTINGS);
        // The page fills only from the answer: four rows, the last showing err2 5 as 0.5.
        idleUntil("the limits", () -> rows.getAdapter().getCount() == 4);
        assertEquals("0.5", text(rows.getAdapter().getView(3, null, rows), R.id.textView2));
        tapRow(rows, 1);
        enter("");
        assertEquals("您还没有输入呢", toast());
        enter("-100.5");
        assertEquals("数值不能小于 -100.0", toast());
        enter("100.5");
        assertEquals("数值不能大于 100.0", toast());
        // An empty entry, or one outside -100.0 to 100.0, is refused with a toast and keeps save
        // disabled.
        assertFalse(set.getView().findViewById(R.id.button).isEnabled());
        enter("-100");
        tapRow(rows, 0);
        enter("100");
        assertTrue(set.getView().findViewById(R.id.button).isEnabled());
        set.getView().findViewById(R.id.button).performClick();
        // After 2, 2, 6 the limits go out in tenths: the maximum 100 as 1000 and the minimum -100
        // as -1000, with the errors 10 and 5 kept.
        assertEquals(SIM + "[2,2,6,1000,-1000,10,5]", command(device, 3));
    }

    @Test
    public void frameKinds() throws Exception {
        Dev4041 dev = new Dev4041(app, new JSONObject("{\"eid\":\"" + EID + "\",\"type\":4041}"));
        dev.setData("[1,[0,1,1],[0,1,7,-55]]");
        // Temperature -55 reads as -5.5, alarm code 7 reads as no sensor on 485, and power status
        // 1 is not low power.
        assertEquals(-5.5f, dev.getTemp(), 0f);
        assertEquals("485无传感器", dev.getAlarmStatus());
        assertFalse(dev.isLowPower());
        // Wrong lengths: the whole frame, or just the sub-array, is dropped.
        dev.setData("[1,[0,1,0],[0,1,1,300],[9]]");
        dev.setData("[1,[0,1,0,0],[0,1,1]]");
        // A frame with an extra sub-array is dropped whole. In the next frame, the four-value
        // power sub-array and the three-value alarm sub-array are each skipped, so the earlier
        // low-power state and -5.5 survive.
        assertFalse(dev.isLowPower());
        assertEquals(-5.5f, dev.getTemp(), 0f);
        dev.setData("[2,[0,20],[0,370]]");
        // A kind-2 frame without its limits sub-array leaves the info unset.
        assertEquals(null, dev.getInfo());
        dev.setData(SETTINGS);
        assertArrayEquals(new int[]{0, 300, 100, 10, 5}, dev.getInfo());
        // The info is the limits sub-array as sent, and err2 5 reads as 0.5.
        assertEquals(0.5f, dev.getTempErr2(), 0f);
    }
}
