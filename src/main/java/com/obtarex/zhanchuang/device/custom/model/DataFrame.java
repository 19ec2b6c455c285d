/*
 * Builds a command frame from an address and a list of data values, with a CRC-16 using the Modbus
 * parameters over the address and data. toIntArray recomputes the CRC on every call, so changes
 * made through setByte or setAddress are always included.
 */
package com.obtarex.zhanchuang.device.custom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据帧格式
 * 例：
 * int[] dat =  {0X03,0X06,0X0,0X0,0X0,0X2C};
 * DataFrame dataFrame = new DataFrame(1,dat);
 */
public class DataFrame {
    private int address;
    private List<Integer> dataList;
    private int crcLow;
    private int crcHigh;

    public DataFrame(int address) {
        this.address = address;
        dataList = new ArrayList<>();
    }

    public DataFrame(int address, int[] data) {
        this(address);
        for (int d : data) {
            dataList.add(d);
        }
    }

    public int getAddress() {
        return address;
    }

    public List<Integer> getDataList() {
        return dataList;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    /**
     * An index at or past the end is ignored, so the list never grows here.
     */
    public void setByte(int location, int val) {
        if (location < dataList.size()) {
            dataList.set(location, val);
        }
    }

    public int[] toIntArray() {
        createCrc();
        int[] data = new int[dataList.size() + 4];
        // The layout is the fixed leading value, then the address, the data and the two CRC
        // values; the leading 0x03 is outside the CRC.
        data[0] = 0X03;
        data[1] = address;
        for (int i = 0; i < dataList.size(); i++) {
            data[i + 2] = dataList.get(i);
        }
        data[dataList.size() + 2] = crcHigh;
        data[dataList.size() + 3] = crcLow;
        return data;
    }

    public String toStringCmd() {
        int[] byteArray = toIntArray();
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(byteArray[0]);
        buffer.append(",");
        for (int i = 1; i < byteArray.length; i++) {
            // After the leading value, which stays decimal, each value becomes two uppercase hex
            // digits: the class example gives [3,01,03,06,00,00,00,2C, then the two CRC bytes.
            String s = String.format("%02X", byteArray[i]);
            buffer.append(s);
            if (i < byteArray.length - 1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    public int[] toArray() {
        int[] result = new int[dataList.size() + 1];
        result[0] = address;
        for (int i = 0; i < dataList.size(); i++) {
            result[i + 1] = dataList.get(i);
        }
        return result;
    }

    protected void createCrc() {
        int[] buffer = toArray();
        int crc = CRC(buffer);
        // The low CRC byte goes into crcHigh and is emitted first, so 0x1234 gives 0x34 then 0x12.
        crcHigh = crc & 0xff;
        crcLow = (crc & 0xff00) >> 8;
    }

    /**
     * Starts from 0xFFFF and uses the reflected polynomial 0xA001, least significant bit first;
     * only the low 8 bits of each value count.
     */
    protected int CRC(int[] data) {
        int crc = 0xffff;
        for (int i = 0; i < data.length; i++) {
            crc ^= (data[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc >>= 1;
                    crc ^= 0xa001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }
}
