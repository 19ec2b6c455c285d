/*
 * Checks the custom controllers' models directly, without a screen: the bytes and command text of
 * the Modbus frame builder, and how the 6001 and 6010 models parse report frames into their
 * getters. Each test feeds setData frame after frame on one model, so later checks also prove that
 * odd frames leave earlier values in place.
 */
package com.obtarex.zhanchuang.device.custom;

import com.obtarex.zhanchuang.device.custom.model.Custom6001;
import com.obtarex.zhanchuang.device.custom.model.Custom6010;
import com.obtarex.zhanchuang.device.custom.model.DataFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The custom controllers' frames: the Modbus frame text the app sends and the reports it reads. */
@RunWith(RobolectricTestRunner.class)
public class CustomFramesTest {

    @Test
    public void modbusFramesCarryTheAddressInHexAndTheCrcLowByteFirst() {
        // The textbook Modbus request 01 03 00 00 00 0A has the CRC C5 CD.
        DataFrame read = new DataFrame(1, new int[]{0x03, 0x00, 0x00, 0x00, 0x0A});
        // toIntArray puts the 3 prefix and the address before the data and the two CRC bytes after
        // it; toStringCmd writes every byte after the prefix as two hex digits.
        assertArrayEquals(new int[]{3, 0x01, 0x03, 0x00, 0x00, 0x00, 0x0A, 0xC5, 0xCD}, read.toIntArray());
        assertEquals("[3,01,03,00,00,00,0A,C5,CD]", read.toStringCmd());

        DataFrame recover = new DataFrame(0x12, new int[]{0x06, 0x10, 0x00, 0x00, 0x07});
        // Address 0x12 shows as 12 because it is written in hex.
        assertEquals("[3,12,06,10,00,00,07,CE,6B]", recover.toStringCmd());
        // A changed byte changes the CRC; a byte past the data is ignored.
        recover.setByte(4, 0x05);
        recover.setByte(5, 0x01);
        DataFrame braking = new DataFrame(0x12, new int[]{0x06, 0x10, 0x00, 0x00, 0x05});
        // setByte indexes the data from 0, so index 4 is the last data byte and index 5 falls past
        // it; the CRC follows the changed data when the text is made.
        assertEquals(braking.toStringCmd(), recover.toStringCmd());
    }

    @Test
    public void each6001LabelFillsItsOwnValuesAndLeavesTheOthers() {
        // A fresh model has no frames, so fire status reads its unknown text and the alarm and
        // mode texts are empty.
        Custom6001 device = new Custom6001(RuntimeEnvironment.getApplication(), null);
        assertEquals("未知状态", device.getFireStatusStr());
        assertEquals("", device.getAlarmStr());
        assertEquals("", device.getAutoModeStr());

        // -55 in the temperature place reads -5.5, and alarm value 7 reads as the 485 sensor
        // alarm.
        device.setData("[11,[0,0],[0,2,0,7,-55,2]]");
        device.setData("[12,[0,300,350,400,100]]");
        device.setData("[13,[480,720,1080]]");
        device.setData("[14,[0,400,100,5,10,420,120,380,80]]");
        device.setData("[15,[0,300,350,310,360,290,340]]");
        device.setData("[16,[1]]");
        assertEquals(-5.5f, device.getTemp(), 0.001f);
        assertEquals(2, device.getTimeControl());
        assertEquals("485无传感器", device.getAlarmStr());
        assertEquals("加热中", device.getFireStatusStr());
        assertFalse(device.isFireStatus());
        // Auto mode comes from the 16 frame, where 1 is automatic.
        assertTrue(device.isAutoMode());
        assertArrayEquals(new int[]{0, 300, 350, 400, 100}, device.getPresentInfoArray());
        assertArrayEquals(new int[]{480, 720, 1080}, device.getDeviceTimes());
        assertArrayEquals(new int[]{0, 400, 100, 5, 10, 420, 120, 380, 80}, device.getAlarmInfoArray());
        assertArrayEquals(new int[]{0, 300, 350, 310, 360, 290, 340}, device.getControlInfoArray());

        // A frame without its values, an unknown label or a command echo changes nothing.
        device.setData("[12]");
        device.setData("[18,[1,2,3]]");
        device.setData("[8aa]");
        assertArrayEquals(new int[]{0, 300, 350, 400, 100}, device.getPresentInfoArray());
        // Alarm value 4 has no text of its own and falls to the unknown-alarm text.
        device.setData("[11,[0,0],[0,0,0,4,250,0]]");
        assertEquals("未知报警信息", device.getAlarmStr());
        assertEquals("自动模式", device.getAutoModeStr());
        device.setData("[16,[0]]");
        assertEquals("手动模式", device.getAutoModeStr());
    }

    @Test
    public void the6010StatusFrameRebuildsTheConverterListInPlace() {
        Custom6010 device = new Custom6010(RuntimeEnvironment.getApplication(), null);
        // The list is null until the first status frame.
        assertNull(device.getConvertors());
        // The second entry [2,1] has only two values.
        device.setData("[[4,16,1],[1,2,5050,6000,2200,380,125,1450,9,80,25],[2,1]]");
        List<Custom6010.ConvertorInfo> list = device.getConvertors();
        assertEquals(2, list.size());
        Custom6010.ConvertorInfo first = list.get(0);
        assertEquals("反转", first.getStatusStr());
        // 5050 and 6000 read 50.5 and 60, 2200 reads 220 and 125 reads 12.5.
        assertEquals(50.5f, first.outFrequency, 0.001f);
        assertEquals(60f, first.setFrequency, 0.001f);
        assertEquals(220f, first.inputVoltage, 0.001f);
        assertEquals(12.5f, first.outElectricCurrent, 0.001f);
        assertEquals(80, first.motorTorque);
        assertEquals(8227, first.outPower);
        // Fault 25 reads as the OL3 over-torque fault.
        assertEquals("过转矩故障(OL3)", first.getErrorStr());
        // A short converter entry is listed with zeros.
        assertEquals(0, list.get(1).address);
        assertEquals("未知", list.get(1).getStatusStr());
        assertEquals(50, device.getSignalPercentage());
        assertTrue(device.isSwitchOpen());

        device.setData("[[4,32,0],[3,3,0,0,0,0,0,0,0,0,0]]");
        // The same list object is cleared and refilled, so anything holding it sees the new
        // converters; 32 of 32 reads 100%.
        assertSame(list, device.getConvertors());
        assertEquals(1, list.size());
        assertEquals(3, list.get(0).address);
        assertEquals(100, device.getSignalPercentage());
        assertEquals("关闭", device.getSwitchStatusStr());

        // Settings count only as a whole frame of seven; [7,x] is the relay alone.
        device.setData("[6,1,2,0]");
        assertNull(device.getSerialSetArray());
        device.setData("[6,1,2,0,0,1,3]");
        // The stored array keeps the 6 label as its first element.
        assertArrayEquals(new int[]{6, 1, 2, 0, 0, 1, 3}, device.getSerialSetArray());
        device.setData("[7,1]");
        assertTrue(device.isSwitchOpen());
        // The relay frame changes the relay only; the converter list keeps its one entry.
        assertEquals(1, list.size());
    }
}
