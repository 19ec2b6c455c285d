package com.obtarex.zhanchuang.show.history;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.DeviceCharts;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;
import com.obtarex.zhanchuang.show.history.model.HistoryMainDeviceDataModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The history parsers of show/history/handler on records of each type's layout ("d" the frame,
 * "t" its time): the series they make, and the points they keep. A point under 30 s after the
 * last kept one is dropped, and so is a jump within 300 s.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryParsersTest {

    @Test
    public void singleSensorTypes() throws Exception {
        // GSM alarm: [mode, v1, v2, ..] of at least 7; mode 1 temperature and humidity, 2 two temperatures.
        assertEquals("温度传感器 温度 ℃: 1000=25.3 1040=26.0 1500=60.0 | 湿度传感器 湿度 %: 1000=60.1 1040=60.5 1500=61.0",
                series(DeviceType.DEV_GSM_ALARM,
                        1000, "[1,253,601,0,0,0,0]", 1010, "[1,254,602,0,0,0,0]", 1040, "[1,260,605,0,0,0,0]",
                        // a jump of the temperature drops the humidity too
                        1100, "[1,600,606,0,0,0,0]", 1200, "[1,270,607]", 1500, "[1,600,610,0,0,0,0]"));
        assertEquals("温度传感器 1 温度 ℃: 1000=25.3 | 温度传感器 2 温度 ℃: 1000=-5.0",
                series(DeviceType.DEV_GSM_ALARM, 1000, "[2,253,-50,0,0,0,0]"));
        assertEquals("", series(DeviceType.DEV_GSM_ALARM, 1000, "[0,1,0,0,0,0,0]"));

        // Wi-Fi thermometer: [mode, temp, hum], every record kept.
        assertEquals("温度传感器 温度 ℃: 1000=25.3 1010=80.0 | 湿度传感器 湿度 %: 1000=60.1 1010=60.2",
                series(DeviceType.DEV_WIFI_THERMOMETER, 1000, "[1,253,601]", 1010, "[1,800,602]"));
        assertEquals("温度传感器 温度 ℃: 1000=25.3", series(DeviceType.DEV_WIFI_THERMOMETER, 1000, "[2,253]"));

        // 4041: [1, x, [a, b, c, temp]]; below -300 is no reading; a jump over 100 is dropped after any gap.
        assertEquals("温度传感器 温度 ℃: 1000=25.3 1040=26.0 2000=50.0",
                series(DeviceType.DEV_LTE_IOT_SIMPLE_TEMP_ALARM,
                        1000, "[1,0,[0,0,0,253]]", 1020, "[1,0,[0,0,0,254]]", 1040, "[1,0,[0,0,0,260]]",
                        1100, "[1,0,[0,0,0,-3500]]", 1200, "[1,0,[0,0,0,700]]", 1300, "[0,0,[0,0,0,270]]",
                        2000, "[1,0,[0,0,0,500]]", 3000, "[1,0,[0,0,0,1600]]"));

        // 6001: [11, x, [.., .., .., .., temp, ..]]; a jump over 20 within 300 s is dropped.
        assertEquals("温度记录 温度 ℃: 1000=25.3 1400=50.0",
                series(DeviceType.DEV_CUSTOM_TEMP_ALARM,
                        1000, "[11,0,[0,0,0,0,253,0]]", 1100, "[11,0,[0,0,0,0,460,0]]", 1400, "[11,0,[0,0,0,0,500,0]]",
                        1500, "[11,0,[0,0,0,0,510]]", 1600, "[10,0,[0,0,0,0,510,0]]"));

        // A type without a history parser has no series.
        assertEquals("", series(DeviceType.DEV_GSM_SWITCH, 1000, "[1,253,601,0,0,0,0]"));
    }

    @Test
    public void hubTypes() throws Exception {
        // 4002: [[1,..], [no, kind, ..]..]; kind 0 temperature at 5, kind 1 temperature at 13 and humidity at 5.
        String hub = "[[1],[1,0,0,0,0,%d],[2,1,0,0,0,%d,0,0,0,0,0,0,0,%d]]";
        assertEquals("温度传感器 1 温度 ℃: 1000=25.3 9000=25.6 | 温湿度度传感器 2 温度曲线 温度 ℃: 1000=24.8 9000=25.1"
                        + " | 温湿度度传感器 2 湿度曲线 湿度 %: 1000=60.1",
                series(DeviceType.DEV_LTE_TEMP_HUB_ALARM,
                        1000, String.format(hub, 253, 601, 248), 1020, String.format(hub, 254, 602, 249),
                        // the header must start with 1
                        1100, String.format(hub, 255, 603, 250).replaceFirst("\\[\\[1]", "[[0]"),
                        // a jump over 100 is dropped after any gap, and ends the record
                        9000, String.format(hub, 256, 1700, 251)));

        // 4040: [[1,..], [kind, ..]..]; kind 0 temperature at 4, kind 1 temperature at 13 and humidity at 4.
        assertEquals("温度传感器 温度 ℃: 1000=25.3 | 温湿度度传感器 温度曲线 温度 ℃: 1000=24.8"
                        + " | 温湿度度传感器 湿度曲线 湿度 %: 1000=60.1",
                series(DeviceType.DEV_LTE_IOT_SIMPLE_ALARM,
                        1000, "[[1],[0,0,0,0,253],[1,0,0,0,601,0,0,0,0,0,0,0,0,248]]",
                        1100, "[[1],[0,0,0,0,700],[1,0,0,0,601,0,0,0,0,0,0,0,0,248]]"));

        // 4010: [[1,..], x, phase..] with whole volts at 2; a jump over 100 V within 300 s is dropped.
        assertEquals("A相电压 A相 V: 1000=220.0 1100=310.0 | B相电压 B相 V: 1000=221.0 1100=221.0",
                series(DeviceType.DEV_ZC_POWER_ALARM,
                        1000, "[[1],0,[0,0,220,0],[0,0,221,0]]", 1100, "[[1],0,[0,0,310,0],[0,0,221,0]]",
                        1200, "[[1],0,[0,0,411,0],[0,0,221,0]]"));

        // 4050/4051: [[1,..], [0, channel, .., .., temp]..] make 32 series; a jump over 20 drops
        // only its own channel's point.
        List<ChartData> channels = charts(DeviceType.DEV_LTE_SIM_MULTICHANNEL_ALARM,
                1000, "[[1],[0,0,0,0,253],[0,5,0,0,260]]", 1100, "[[1],[0,0,0,0,500],[0,5,0,0,270]]");
        assertEquals(32, channels.size());
        assertEquals("温度传感器 1 温度 ℃: 1000=25.3", describe(channels.subList(0, 1)));
        assertEquals("温度传感器 6 温度 ℃: 1000=26.0 1100=27.0", describe(channels.subList(5, 6)));
        assertEquals("温度传感器 32 温度 ℃:", describe(channels.subList(31, 32)));
    }

    @Test
    public void subDeviceTypes() throws Exception {
        // 4052/4053: [[1,..], x, x, x, sub..], sub [0, n, .., .., temp] or [1, n, .., .., temp, .., .., hum].
        HistoryMainDeviceDataModel model = new HistoryMainDeviceDataModel();
        model.setData(DeviceType.DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM, records(
                1000, "[[1],0,0,0,[0,0,0,0,253],[1,1,0,0,248,0,0,601],[7,2]]",
                1010, "[[1],0,0,0,[0,0,0,0,254],[1,1,0,0,249,0,0,602],[7,2]]",
                1100, "[[1],0,0,0,[0,0,0,0,260,0],[1,1,0,0,600,0,0,605],[7,2]]",
                1200, "[[0],0,0,0,[0,0,0,0,261],[1,1,0,0,251,0,0,606],[7,2]]"));
        List<DeviceCharts> devices = model.getDeviceList();
        assertEquals(3, devices.size());
        assertEquals("温度传感器 温度 ℃ 1-子机: 1000=25.3", describe(devices.get(0).getChartDataList()));
        assertEquals("温度传感器 温度 ℃ 2-子机: 1000=24.8 | 湿度传感器 湿度 %rH 2-子机: 1000=60.1 1100=60.5",
                describe(devices.get(1).getChartDataList()));
        assertEquals(0, devices.get(2).size());
    }

    private static JSONArray records(Object... timeAndFrame) throws Exception {
        JSONArray records = new JSONArray();
        for (int i = 0; i < timeAndFrame.length; i += 2) {
            records.put(new JSONObject().put("t", timeAndFrame[i]).put("d", timeAndFrame[i + 1]));
        }
        return records;
    }

    private static List<ChartData> charts(DeviceType type, Object... timeAndFrame) throws Exception {
        HistoryDataModel model = new HistoryDataModel();
        model.setData(type, records(timeAndFrame));
        return model.getChartList();
    }

    private static String series(DeviceType type, Object... timeAndFrame) throws Exception {
        return describe(charts(type, timeAndFrame));
    }

    /** "chart line unit[ device]: t=y .." for each series, joined by " | ". */
    private static String describe(List<ChartData> charts) {
        List<String> parts = new ArrayList<>();
        for (ChartData chart : charts) {
            StringBuilder text = new StringBuilder(chart.getChartName() + " " + chart.getLienName() + " " + chart.getMark());
            if (!chart.getDeviceName().isEmpty()) text.append(' ').append(chart.getDeviceName());
            text.append(':');
            for (Entry point : chart.getEntries()) text.append(' ').append((int) point.getX()).append('=').append(point.getY());
            parts.add(text.toString());
        }
        return String.join(" | ", parts);
    }
}
