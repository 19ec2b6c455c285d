/*
 * Model of a device that reports a signal strength, a switch state and a list of converter
 * readings. setData marks the device online and passes the uploaded JSON array to setFeatures,
 * which tells frames apart by their first element. A nested array starting with 4 is a status
 * frame followed by one array per converter, while the integers 6 and 7 tag the frame kept as
 * serialSetArray and a switch-only frame. Each ConvertorInfo scales its raw integers into display
 * units and maps its status and error codes to text.
 */
package com.obtarex.zhanchuang.device.custom.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Custom6010 extends Facility {
    /**
     * Raw value; getSignalPercentage scales it on a base of 32.
     */
    private int signalStrength;
    private int switchStatus;
    /**
     * Null until the first status frame, then cleared and refilled on each one, so it holds only
     * the latest frame's converters.
     */
    private List<ConvertorInfo> convertors;
    private int[] serialSetArray;

    public Custom6010(Context context, JSONObject object) {
        super(context, object);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        if (isOnLine) {
            info.imageId = R.mipmap.device_bright_2004;
        } else {
            info.imageId = R.mipmap.device_2004;
        }
        return info;
    }

    /**
     * 设置设备的数据
     *
     * @param data 数据
     */
    @Override
    public Facility setData(String data) {
        super.setData(data);
        JSONArray array;
        try {
            // Parse errors here are logged and dropped, including an element of a status frame
            // that is not an array; converters read before the failing element stay in the list.
            array = new JSONArray(data);
            setFeatures(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private void setFeatures(JSONArray array) throws JSONException {
        if (array == null) {
            return;
        }
        if (array.length() < 1) {
            return;
        }
        Object arrayObject = array.get(0);
        // The first element may be a nested array or an integer; an empty nested array makes
        // getInt(0) throw.
        if (arrayObject instanceof JSONArray && ((JSONArray) arrayObject).getInt(0) == 4) {
            // Signal and switch are read only when the header has at least three values; for
            // example, [4,20,1] gives 62 percent and an open switch.
            if (((JSONArray) arrayObject).length() >= 3) {
                signalStrength = ((JSONArray) arrayObject).getInt(1);
                switchStatus = ((JSONArray) arrayObject).getInt(2);
            }
            if (convertors == null) {
                convertors = new ArrayList<>();
            }
            convertors.clear();
            // Elements from position 1 onward are one converter each.
            for (int i = 1; i < array.length(); i++) {
                JSONArray convertor = array.getJSONArray(i);
                ConvertorInfo info = new ConvertorInfo(convertor);
                convertors.add(info);
            }
        }
        int type = 0;
        if (arrayObject instanceof Integer) {
            type = (int) arrayObject;
        }
        // Only a frame of exactly seven elements is kept, and it is stored whole, so position 0 of
        // serialSetArray holds the tag 6.
        if (arrayObject instanceof Integer && (int) arrayObject == 6 && array.length() == 7) {
            serialSetArray = json2array(array);
        }
        if (arrayObject instanceof Integer && (int) arrayObject == 7 && array.length() > 1) {
            // Frame 7 updates only the switch state, read from position 1.
            switchStatus = array.getInt(1);
        }
    }

    /**
     * 获取变频器信息
     *
     * @return 变频器信息
     */
    public List<ConvertorInfo> getConvertors() {
        return convertors;
    }

    public int[] getSerialSetArray() {
        return serialSetArray;
    }

    public int getConvertorCount() {
        // 0 while no status frame has arrived.
        int swithchNumber = 0;
        if (convertors != null) {
            swithchNumber = convertors.size();
        }
        return swithchNumber;
    }

    public int getSignalPercentage() {
        // Float division avoids integer truncation to 0, and the result is cut down to a whole
        // percent, so 31 gives 96.
        float percent = signalStrength / 32f;
        return (int) (percent * 100);
    }

    public String getSwitchStatusStr() {
        String status;
        // Any non-zero state reads as open here, while isSwitchOpen is true only for exactly 1.
        if (switchStatus == 0) {
            status = "关闭";
        } else {
            status = "开启";
        }
        return status;
    }

    public boolean isSwitchOpen() {
        boolean isOpen = false;
        if (switchStatus == 1) {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * One converter's reading. The numbers in the field comments below are one-based positions in
     * the source array, and position 9 is not read.
     */
    public class ConvertorInfo {
        /**
         * 设备通讯地址 1
         */
        public int address;
        /**
         * 运行命令 2
         */
        public int status;
        /**
         * 输出频率 3
         */
        public float outFrequency;
        /**
         * 设定频率 4
         */
        public float setFrequency;
        /**
         * 输入电压 5
         */
        public float inputVoltage;
        /**
         * 输出电压 6
         */
        public int outVoltage;
        /**
         * 输出电流 7
         */
        public float outElectricCurrent;
        /**
         * 电机速度 8
         */
        public int motorSpeed;
        /**
         * 电机转矩 10
         */
        public int motorTorque;
        /**
         * 异常代码 11
         */
        public int errorCode;

        public int outPower;

        public ConvertorInfo(JSONArray array) {
            try {
                // A shorter array leaves every field at 0, so getStatusStr gives 未知 and
                // getErrorStr gives an empty string.
                if (array.length() < 11) {
                    return;
                }
                address = array.getInt(0);
                status = array.getInt(1);
                // Frequencies arrive in hundredths (5000 becomes 50.0), while input voltage and
                // output current arrive in tenths.
                outFrequency = array.getInt(2) / 100f;
                setFrequency = array.getInt(3) / 100f;
                inputVoltage = array.getInt(4) / 10f;
                outVoltage = array.getInt(5);
                outElectricCurrent = array.getInt(6) / 10f;
                motorSpeed = array.getInt(7);
                motorTorque = array.getInt(9);
                errorCode = array.getInt(10);
                // 1.732 approximates the square root of 3, and the product is truncated: a voltage
                // of 380 with a raw current of 52 (5.2) gives 3422.
                outPower = (int) (outVoltage * outElectricCurrent * 1.732);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getStatusStr() {
            String info = "";
            // Codes outside 1 to 5 read as 未知.
            switch (status) {
                case 1:
                    info = "正转";
                    break;
                case 2:
                    info = "反转";
                    break;
                case 3:
                    info = "停止";
                    break;
                case 4:
                    info = "故障";
                    break;
                case 5:
                    info = "POFF";
                    break;
                default:
                    info = "未知";
                    break;
            }
            return info;
        }

        public String getErrorStr() {
            String info = "";
            // Code 0 maps to an empty string, and codes above 25 read as 未知.
            switch (errorCode) {
                case 0:
                    info = "";
                    break;
                case 1:
                    info = "逆变单元U项保护(OUT1)";
                    break;
                case 2:
                    info = "逆变单元V项保护(OUT2)";
                    break;
                case 3:
                    info = "逆变单元W项保护(OUT3)";
                    break;
                case 4:
                    info = "加速过电流(OC1)";
                    break;
                case 5:
                    info = "减速过电流(OC2)";
                    break;
                case 6:
                    info = "恒速过电流(OC3)";
                    break;
                case 7:
                    info = "加速过电压(OV1)";
                    break;
                case 8:
                    info = "减速过电压(OV2)";
                    break;
                case 9:
                    info = "恒速过电压(OV3)";
                    break;
                case 10:
                    info = "母线欠压故障(UV)";
                    break;
                case 11:
                    info = "电机过载(OL1)";
                    break;
                case 12:
                    info = "变频器过载(OL2)";
                    break;
                case 13:
                    info = "输入侧缺相(SPI)";
                    break;
                case 14:
                    info = "输出侧缺相(SPO)";
                    break;
                case 15:
                    info = "整流模块过热故障(OH1)";
                    break;
                case 16:
                    info = "逆变模块过热故障(OH2)";
                    break;
                case 17:
                    info = "外部故障(EF)";
                    break;
                case 18:
                    info = "通讯故障(CE)";
                    break;
                case 19:
                    info = "电流检测故障(itE)";
                    break;
                case 20:
                    info = "电机自学习故障(tE)";
                    break;
                case 21:
                    info = "EEPROM操作故障(EEP)";
                    break;
                case 22:
                    info = "PID反馈短线故障(PIDE)";
                    break;
                case 23:
                    info = "制动单元故障(bCE)";
                    break;
                case 24:
                    info = "保留";
                    break;
                case 25:
                    info = "过转矩故障(OL3)";
                    break;
                default:
                    info = "未知";
                    break;
            }
            return info;
        }

    }

}
