package com.obtarex.zhanchuang.device.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.custom.view.Custom6001AlarmSetFragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6001ControlSetFragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6001Fragment;
import com.obtarex.zhanchuang.device.custom.view.Custom6001TimeSetFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ignition controller (6001): its screen and set pages, from the device list. */
public class Custom6001Test extends CustomScreenTest {

    private static final String EID = "60010001";
    /** Sun down, too hot, 25.3 ℃, heating. */
    private static final String STATUS = "[11,[0,0],[0,1,0,1,253,1]]";
    /** Start 30.0, stop 35.0, upper 40.0, lower 10.0. */
    private static final String PRESENT = "[12,[0,300,350,400,100]]";
    /**
     * The 16 label carries the mode: 0 reads as manual and 1 as automatic, as the tests below
     * show.
     */
    private static final String MANUAL = "[16,[0]]";

    @Test
    public void theScreenAsksForWhatItLacksAndShowsTheDevicesFrames() throws Exception {
        // Only the status frame is in, so the screen asks for the present settings itself with
        // [8aa] and shows its wait until the 12 and 16 frames arrive.
        open(6001, EID, STATUS);
        assertTrue(shown() instanceof Custom6001Fragment);
        assertEquals("[8aa]", command(1));
        // The status temperature is in tenths: 253 reads 25.3.
        assertEquals("25.3", text(R.id.tvTemp));
        assertEquals("温度过高报警", text(R.id.tvErrorShow));
        idleUntil("the device's wait", () -> "等待设备响应...".equals(loading()));

        report(PRESENT);
        report(MANUAL);
        assertNull(loading());
        assertEquals("温度上限:40.0", text(R.id.tvDayMax));
        assertEquals("温度下限:10.0", text(R.id.tvDayMin));
        assertEquals("启动温度:30.0", text(R.id.tvNightMin));
        assertEquals("停止温度:35.0", text(R.id.tvNightMax));
        assertEquals("手动模式  加热中", text(R.id.tvStatus2));

        // The fourth status value 0 clears the alarm text and the last value 0 turns heating off,
        // with the mode still manual from the earlier 16 frame.
        report("[11,[0,0],[0,2,0,0,181,0]]");
        assertEquals("18.1", text(R.id.tvTemp));
        assertEquals("", text(R.id.tvErrorShow));
        assertEquals("手动模式  未加热", text(R.id.tvStatus2));
    }

    @Test
    public void todaysTemperatureChartComesFromTheCloudsRecords() throws Exception {
        // Status and present frames are both in hand, so the chart is built from the cloud's
        // stored frames, whose one record is STATUS's 25.3.
        open(6001, EID, STATUS, PRESENT);
        idleUntil("the chart", () -> view(R.id.chart) != null);
        LineChart chart = (LineChart) view(R.id.chart);
        assertEquals("近期温度变化", ((TextView) ((View) chart.getParent()).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, chart.getData().getEntryCount());
        assertEquals(25.3f, chart.getData().getYMax(), 0.001f);

        // The host keeps the records: back from a set page the chart is drawn again without
        // asking the cloud, which has none left.
        cloud.devices.devices.get(EID).frames.clear();
        // Footer 2 replaces the main page with the start-time page, and ivLiftBtn then leads back
        // to it.
        footer(2);
        view(R.id.ivLiftBtn).performClick();
        idleUntil("the kept chart", () -> view(R.id.chart) != null);
        assertTrue(shown() instanceof Custom6001Fragment);
        assertEquals(25.3f, ((LineChart) view(R.id.chart)).getData().getYMax(), 0.001f);
    }

    @Test
    public void cancelAlarmWaitsForTheDevice() throws Exception {
        open(6001, EID, STATUS, PRESENT);
        // Cancelling sends [9,0] and keeps the wait shown until a status frame with alarm value 0
        // arrives, which empties the alarm text.
        view(R.id.rlCancelAlarm).performClick();
        assertEquals("[9,0]", command(1));
        idleUntil("the device's wait", () -> "等待设备响应...".equals(loading()));
        report("[11,[0,0],[0,1,0,0,253,1]]");
        assertNull(loading());
        assertEquals("", text(R.id.tvErrorShow));
    }

    @Test
    public void manualIgnitionStopsAHeatingManualDeviceAndStartsOtherwise() throws Exception {
        // The command follows both the mode and the last status value: manual with 1 sends [6,0],
        // manual with 0 sends [6,1], and automatic sends [6,1] even with STATUS's 1.
        open(6001, EID, STATUS, PRESENT, MANUAL);
        footer(0);
        assertEquals("[6,0]", command(1));
        report("[11,[0,0],[0,1,0,1,253,0]]");
        footer(0);
        assertEquals("[6,1]", command(2));
        report(STATUS);
        report("[16,[1]]");
        footer(0);
        assertEquals("[6,1]", command(3));
    }

    @Test
    public void calibrationSendsThePhonesClock() throws Exception {
        open(6001, EID, STATUS, PRESENT);
        // The clock command carries year, month and day as two digits each, then three more
        // two-digit fields and a last value from 1 to 7.
        String today = new SimpleDateFormat("yy,MM,dd").format(new Date());
        footer(1);
        String clock = command(1);
        assertTrue(clock, clock.matches("\\[aa," + today + ",\\d\\d,\\d\\d,\\d\\d,[1-7]]"));
    }

    @Test
    public void startTimesAreAskedForAndSavedInOrderOnly() throws Exception {
        open(6001, EID, STATUS, PRESENT);
        footer(2);
        assertTrue(shown() instanceof Custom6001TimeSetFragment);
        // Times are minutes past midnight: 480, 720 and 1080 show as 08:00, 12:00 and 18:00, and
        // 13:30 goes back out as 810.
        assertEquals("[3aa]", command(1));
        report("[13,[480,720,1080]]");
        assertEquals("08:00", row(0));
        assertEquals("12:00", row(1));
        assertEquals("18:00", row(2));
        Button save = (Button) view(R.id.button);
        assertFalse(save.isEnabled());

        // An afternoon before the morning is refused.
        pickTime(1, 7, 15);
        save.performClick();
        assertEquals("上午开始时间必须小于下午开始时间！", toast());
        pickTime(1, 13, 30);
        assertEquals("13:30", row(1));
        save.performClick();
        assertEquals("[3,480,810,1080]", command(2));
        // Two commands in all, so the refused 07:15 save sent nothing.
        assertEquals(2, device.commands.size());
    }

    @Test
    public void alarmThresholdsAreEditedAndSaved() throws Exception {
        open(6001, EID, STATUS, PRESENT);
        footer(3);
        assertTrue(shown() instanceof Custom6001AlarmSetFragment);
        assertEquals("[4aa]", command(1));
        // A row tapped before the device answers opens nothing.
        tap((ListView) view(R.id.listView), 4);
        // Rows show the answer in tenths, skipping its leading 0: row 0 is 400 as 40.0 and row 7
        // is 80 as 8.0, so row n holds array index n+1.
        report("[14,[0,400,100,5,10,420,120,380,80]]");
        assertEquals("40.0", row(0));
        assertEquals("8.0", row(7));

        tap((ListView) view(R.id.listView), 4);
        assertEquals("设置下午温度上限", dialogText(R.id.textView));
        // 1000 is past the 999.0 limit and is refused with a toast; 45.5 is then taken, and row 4
        // is array index 5, so 420 becomes 455.
        enter("1000");
        assertEquals("数值不能大于 999.0", toast());
        enter("45.5");
        assertEquals("45.5", row(4));
        view(R.id.button).performClick();
        // Saving sends the prefix 4,1 and then all nine values, the edited one in tenths.
        assertEquals("[4,1,0,400,100,5,10,455,120,380,80]", command(2));
    }

    @Test
    public void controlTemperaturesAreEditedAndSaved() throws Exception {
        open(6001, EID, STATUS, PRESENT);
        footer(4);
        assertTrue(shown() instanceof Custom6001ControlSetFragment);
        assertEquals("[5aa]", command(1));
        // Tapped before the 15 frame arrives, like the alarm page's early tap.
        tap((ListView) view(R.id.listView), 0);
        report("[15,[0,300,350,310,360,290,340]]");
        assertEquals("30.0", row(0));
        assertEquals("34.0", row(5));

        tap((ListView) view(R.id.listView), 0);
        // -100 is under the -99.0 limit; 28 then replaces row 0 and goes out as 280 at array index
        // 1, after the 5,1 prefix.
        enter("-100");
        assertEquals("数值不能小于 -99.0", toast());
        enter("28");
        view(R.id.button).performClick();
        assertEquals("[5,1,0,280,350,310,360,290,340]", command(2));
    }

    /** Taps an action of the main screen's footer grid. */
    private void footer(int position) {
        tap((RecyclerView) view(R.id.rv), position);
    }

    /** Taps a time row, picks the time and confirms. */
    private void pickTime(int row, int hour, int minute) {
        tap((ListView) view(R.id.listView), row);
        // The picker and the 确定 button are found by type and by text in the dialog's view tree.
        TimePicker picker = findIn(dialog().getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        buttonOf("确定").performClick();
        // Idling runs the posted work so the row and any toast are ready for the asserts.
        idle();
    }

    /** Types a value into the open input dialog and confirms it. */
    private void enter(String value) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(value);
        // button2 confirms the input dialog; a refused value leaves only a toast to check.
        dialog().findViewById(R.id.button2).performClick();
        idle();
    }

    /**
     * Reads a TextView of the latest dialog by id, such as the input dialog's title.
     */
    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static Button buttonOf(String text) {
        return findButton(dialog().getWindow().getDecorView(), text);
    }

    private static Button findButton(View view, String text) {
        // Depth-first: a view matches on its text alone, a non-matching leaf ends its branch with
        // null, and a group returns the first match found among its children.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            Button found = findButton(group.getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T findIn(View view, Class<T> kind) {
        // The same depth-first search as findButton, matching on class instead of text; the view
        // itself is checked before its children.
        if (kind.isInstance(view)) return kind.cast(view);
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = findIn(group.getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }
}
