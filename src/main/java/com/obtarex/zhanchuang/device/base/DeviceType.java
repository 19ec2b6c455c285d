/*
 * Maps each device model to the numeric type code passed around as an int, and maps a model to the
 * strings and resource ids the app uses for it: a model-class name, a screen-class name, a display
 * label, a large image and a list icon. Every lookup is a plain switch. Adding a model means
 * adding its constant and a case in each method that should know it, because a constant left out
 * of a switch silently takes that method's fallback. The two valueOf overloads are inverses for
 * every constant, with DEV_DEFAULT paired with 0 and absorbing every unrecognized code.
 */
package com.obtarex.zhanchuang.device.base;

import com.obtarex.zhanchuang.R;

/**
 * Each constant's constructor argument is its type code, and the decimal number in the comment
 * above it is that code written out: for example, 0x0835 = 8·256 + 3·16 + 5 = 2101.
 */
public enum DeviceType {
    /**
     * Code 0 and every unrecognized code resolve to this constant, and each lookup below handles
     * it through its default branch.
     */
    DEV_DEFAULT(0x0000),
    //------单可控插座------
    // 2 单路电源插座-WIFI
    DEV_WIFI_SOCKET(0x0002),
    // 2101 单路电源插座-WIFI(加密版)
    DEV_WIFI_SOCKET_EN(0x0835),

    // 2001 单路电源插座-GSM
    DEV_GSM_SWITCH(0x07D1),
    // 2002 双路可控开关(GSM)
    DEV_GSM_SWITCH_TWO(0x07D2),
    //2003 GSM温度报警器
    DEV_GSM_ALARM(0x07D3),
    //2103 WiFi温度报警器
    DEV_WIFI_ALARM(0x0837),
    //2102 WiFi一路插座(小夜灯版)
    DEV_WIFI_SWITCH_LIGHT(0x0836),
    //2106 WiFi温度计
    DEV_WIFI_THERMOMETER(0x083A),
    //2004 遥控开关(物联卡)
    DEV_MULTIPLE_SWITCH(0x07d4),
    //2201 有线网关初级版
    DEV_WIRED_HUB(0x0899),
    // 2204 多路电源插座(有线)
    DEV_WIRED_MULTIPLE_SWITCH(0x089C),

    //------感测报警型------

    // 4001LTE温度报警器
    DEV_LTE_ALARM(0x0FA1),
    //4002多路温湿报警器（短信）
    DEV_LTE_TEMP_HUB_ALARM(0x0FA2),

    //4003多路温湿报警器（短信_物联网卡）
    DEV_LTE_TEMP_HUB_ALARM_IOT(0x0FA3),

    //4010 三项断电报警器
    DEV_ZC_POWER_ALARM(0x0FAA),
    //5001 手机远程控制卷帘门控制器
    DEV_ZC_ROLL_DOOR_CONTROLLER(0x1389),
    //4070 手机远程控制卷帘门控制器-4G
    DEV_ZC_4G_ROLL_DOOR(0x0FE6),
    //4030 四路多通道可控插座-4G
    DEV_LTE_MULTIPLE_SWITCH(0x0FBE),
    //4032 二路多通道可控插座-4G
    DEV_LTE_TWO_SWITCH(0x0FC0),

    //4040 单路温度报警器-物联卡
    DEV_LTE_IOT_SIMPLE_ALARM(0x0FC8),
    //4041 温度报警器4G-短信物联卡
    DEV_LTE_IOT_SIMPLE_TEMP_ALARM(0x0FC9),


    //4050 四路多通道报警器-物联网卡
    DEV_LTE_IOT_MULTICHANNEL_ALARM(0x0FD2),
    //4051 四路多通道报警器-电话卡
    DEV_LTE_SIM_MULTICHANNEL_ALARM(0x0FD3),

    //4052 四路多通道湿度报警器-物联网卡
    DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM(0x0FD4),
    //4053 四路多通道湿度报警器-电话卡
    DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM(0x0FD5),

    // 4060 低功耗报警器4G-物联卡
    DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM(0x0FDC),

    //6001 点火控制器
    DEV_CUSTOM_TEMP_ALARM(0x1771),
    //6010 变频器控制器
    DEV_CUSTOM_CONVERTOR_CONTROLLER(0x177A);

    // The code is not stored; conversions go through valueOf
    DeviceType(int value) {
    }

    /**
     * Turns a raw type code into its constant with one explicit case per code. Any code without a
     * case, including 0 and negative values, returns DEV_DEFAULT instead of null or an exception.
     * This overload sits beside the enum's built-in valueOf(String), which looks a constant up by
     * its name.
     */
    public static DeviceType valueOf(int value) {
        // Cases are not in declaration order, so check the whole switch before adding a code,
        // because a repeated case value will not compile.
        switch (value) {
            case 0x0002:
                return DEV_WIFI_SOCKET;
            case 0x0835:
                return DEV_WIFI_SOCKET_EN;
            case 0x07D1:
                return DEV_GSM_SWITCH;
            case 0x07D2:
                return DEV_GSM_SWITCH_TWO;
            case 0x0837:
                return DEV_WIFI_ALARM;
            case 0x0836:
                return DEV_WIFI_SWITCH_LIGHT;
            case 0x083A:
                return DEV_WIFI_THERMOMETER;
            case 0x07D3:
                return DEV_GSM_ALARM;
            // Hex literals ignore letter case and leading zeros, so 0x07d4, 0xfc0 and 0x0FDc here
            // are the same ints as 0x07D4, 0x0FC0 and 0x0FDC in the reverse switch.
            case 0x07d4:
                return DEV_MULTIPLE_SWITCH;
            case 0x0899:
                return DEV_WIRED_HUB;
            case 0x089C:
                return DEV_WIRED_MULTIPLE_SWITCH;
            case 0x0FA1:
                return DEV_LTE_ALARM;
            case 0x0FA2:
                return DEV_LTE_TEMP_HUB_ALARM;
            case 0x0FAA:
                return DEV_ZC_POWER_ALARM;
            case 0x1389:
                return DEV_ZC_ROLL_DOOR_CONTROLLER;
            case 0x0fbe:
                return DEV_LTE_MULTIPLE_SWITCH;
            // 0xfc0 = 15·256 + 12·16 = 4032, which matches the model number listed for
            // DEV_LTE_TWO_SWITCH.
            case 0xfc0:
                return DEV_LTE_TWO_SWITCH;
            case 0x0fe6:
                return DEV_ZC_4G_ROLL_DOOR;
            case 0x0FA3:
                return DEV_LTE_TEMP_HUB_ALARM_IOT;
            case 0xfc8:
                return DEV_LTE_IOT_SIMPLE_ALARM;
            case 0xfc9:
                return DEV_LTE_IOT_SIMPLE_TEMP_ALARM;
            case 0x0FD2:
                return DEV_LTE_IOT_MULTICHANNEL_ALARM;
            case 0x0FD3:
                return DEV_LTE_SIM_MULTICHANNEL_ALARM;
            case 0x0FD4:
                return DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM;
            case 0x0FD5:
                return DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM;
            case 0x0FDc:
                return DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM;
            case 0x1771:
                return DEV_CUSTOM_TEMP_ALARM;
            case 0x177A:
                return DEV_CUSTOM_CONVERTOR_CONTROLLER;
            default:
                return DEV_DEFAULT;
        }
    }

    /**
     * Inverse of valueOf(int). It returns the code each constant was declared with, and 0 for
     * DEV_DEFAULT through the default branch, so valueOf(valueOf(t)) gives back t for every
     * constant. A new constant missing here would come back as 0 and then turn into DEV_DEFAULT.
     */
    public static int valueOf(DeviceType type) {
        // Switching on a null type throws NullPointerException, here and in every lookup below.
        switch (type) {
            case DEV_WIFI_SOCKET:
                return 0x0002;
            case DEV_WIFI_SOCKET_EN:
                return 0x0835;
            case DEV_GSM_SWITCH:
                return 0x07D1;
            case DEV_GSM_SWITCH_TWO:
                return 0x07D2;
            case DEV_GSM_ALARM:
                return 0x07D3;
            case DEV_WIFI_ALARM:
                return 0x0837;
            case DEV_WIFI_SWITCH_LIGHT:
                return 0x0836;
            case DEV_WIFI_THERMOMETER:
                return 0x083A;
            case DEV_MULTIPLE_SWITCH:
                return 0x07d4;
            case DEV_WIRED_HUB:
                return 0x0899;
            case DEV_WIRED_MULTIPLE_SWITCH:
                return 0x089C;
            case DEV_LTE_ALARM:
                return 0x0fa1;
            case DEV_LTE_TEMP_HUB_ALARM:
                return 0x0fa2;
            case DEV_ZC_POWER_ALARM:
                return 0x0faa;
            case DEV_ZC_ROLL_DOOR_CONTROLLER:
                // 0x1389 = 19·256 + 8·16 + 9 = 5001, the model number of the roll-door controller.
                return 0x1389;
            case DEV_ZC_4G_ROLL_DOOR:
                return 0x0fe6;
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
                return 0x0fa3;
            case DEV_LTE_MULTIPLE_SWITCH:
                return 0x0fbe;
            case DEV_LTE_IOT_SIMPLE_ALARM:
                return 0x0fc8;
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
                // 0x0FC9 = 3840 + 192 + 9 = 4041, the model number listed for this constant.
                return 0x0FC9;
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
                return 0x0FD2;
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
                return 0x0FD3;
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
                return 0x0FD4;
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                return 0x0FD5;
            case DEV_LTE_TWO_SWITCH:
                return 0x0FC0;
            case DEV_CUSTOM_TEMP_ALARM:
                return 0x1771;
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
                return 0x177A;
            case DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM:
                return 0x0FDC;
            default:
                return 0;
        }
    }

    /**
     * Returns the fully qualified model-class name as a plain string. The compiler does not check
     * these names, so renaming or moving one of these classes leaves a stale string here.
     */
    public static String classNameOf(DeviceType type) {
        String cls;
        switch (type) {
            case DEV_WIFI_SOCKET:
                cls = "com.obtarex.zhanchuang.device.zc_power_socket.model.PowerSocket";
                break;
            // The plain and encrypted Wi-Fi sockets get separate model classes here, but
            // activityNameOf gives them one shared screen.
            case DEV_WIFI_SOCKET_EN:
                cls = "com.obtarex.zhanchuang.device.zc_power_socket.model.PowerSocketEncrypted";
                break;
            case DEV_GSM_SWITCH:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitch";
                break;
            case DEV_GSM_SWITCH_TWO:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitchTwo";
                break;
            case DEV_GSM_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmAlarm";
                break;
            case DEV_WIFI_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiAlarm";
                break;
            case DEV_WIFI_SWITCH_LIGHT:
                cls = "com.obtarex.zhanchuang.device.zc_power_socket.model.WifiSwitchLight";
                break;
            case DEV_WIFI_THERMOMETER:
                cls = "com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiThermometer";
                break;
            case DEV_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitch";
                break;
            case DEV_WIRED_HUB:
                cls = "com.obtarex.zhanchuang.device.zc_wired_hub.model.ZCWiredHub";
                break;
            case DEV_WIRED_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.model.MultipleSwitchWired";
                break;
            case DEV_LTE_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEAlarm";
                break;
            case DEV_LTE_TEMP_HUB_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTETemperatureHumidity";
                break;
            case DEV_ZC_POWER_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCPowerAlarm";
                break;
            case DEV_ZC_ROLL_DOOR_CONTROLLER:
                cls = "com.obtarex.zhanchuang.device.zc_roll_curtain_door.model.RollCurtainDoorController";
                break;
            case DEV_ZC_4G_ROLL_DOOR:
                cls = "com.obtarex.zhanchuang.device.zc_roll_curtain_door.model.ZCRollCurtainDoorController_4070";
                break;
            case DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCIotLowPowerAlarm";
                break;
            // DEV_LTE_TEMP_HUB_ALARM_IOT uses the same model class as DEV_LTE_TEMP_HUB_ALARM,
            // written as a separate case instead of being stacked with it.
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTETemperatureHumidity";
                break;
            case DEV_LTE_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.model.LTESimpleSwitch";
                break;

            case DEV_LTE_IOT_SIMPLE_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4040";
                break;
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.Dev4041";
                break;
            // The four multichannel types, for temperature or humidity and for either card kind,
            // all map to one model class, so only the type constant tells them apart.
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.model.LTEMultichannelAlarm";
                break;
            case DEV_LTE_TWO_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.model.LTETwoSwitch";
                break;
            case DEV_CUSTOM_TEMP_ALARM:
                cls = "com.obtarex.zhanchuang.device.custom.model.Custom6001";
                break;
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
                cls = "com.obtarex.zhanchuang.device.custom.model.Custom6010";
                break;
            // Only DEV_DEFAULT reaches this branch, since each of the other 28 constants has a
            // case above. It names the fallback DefaultFacility class.
            default:
                cls = "com.obtarex.zhanchuang.device.base.DefaultFacility";
                break;
        }
        return cls;
    }

    /**
     * Returns the fully qualified name of the screen class for a type, again as an unchecked
     * string. Several types share a screen: both Wi-Fi sockets, both temperature-humidity hubs,
     * and the eleven types stacked below.
     */
    public static String activityNameOf(DeviceType type) {
        String cls;
        switch (type) {
            case DEV_WIFI_SOCKET:
            case DEV_WIFI_SOCKET_EN:
                cls = "com.obtarex.zhanchuang.device.zc_power_socket.view.SocketActivity";
                break;
            case DEV_GSM_SWITCH:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmSwitchActivity";
                break;
            case DEV_GSM_SWITCH_TWO:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmSwitchTwoActivity";
                break;
            case DEV_GSM_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_gsm_device.view.GsmAlarmActivity";
                break;
            case DEV_WIFI_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiAlarmActivity";
                break;
            case DEV_WIFI_SWITCH_LIGHT:
                cls = "com.obtarex.zhanchuang.device.zc_power_socket.view.WifiSwitchLightActivity";
                break;
            case DEV_WIFI_THERMOMETER:
                cls = "com.obtarex.zhanchuang.device.zc_wifi_alarm.view.WifiThermometerActivity";
                break;
            case DEV_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.view.MultipleSwitchActivity";
                break;
            case DEV_WIRED_HUB:
                cls = "com.obtarex.zhanchuang.device.zc_wired_hub.view.ZCWiredHubActivity";
                break;
            case DEV_WIRED_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.view.WiredMultipleSwitchActivity";
                break;
            case DEV_LTE_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEAlarmActivity";
                break;
            case DEV_LTE_TEMP_HUB_ALARM:
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
                cls = "com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTETempHumAlarmActivity";
                break;
            case DEV_ZC_POWER_ALARM:
                cls = "com.obtarex.zhanchuang.device.zc_power_alarm.view.ZCPowerAlarmActivity";
                break;
            case DEV_ZC_ROLL_DOOR_CONTROLLER:
                cls = "com.obtarex.zhanchuang.device.zc_roll_curtain_door.view.DoorActivity";
                break;
            // These eleven types all open the same generic fragment-based screen instead of a
            // type-specific one.
            case DEV_ZC_4G_ROLL_DOOR:
            case DEV_LTE_IOT_SIMPLE_ALARM:
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_TWO_SWITCH:
            case DEV_CUSTOM_TEMP_ALARM:
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
            case DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM:
                cls = "com.obtarex.zhanchuang.base.activity.DeviceShowWithFragmentActivity";
                break;
            case DEV_LTE_MULTIPLE_SWITCH:
                cls = "com.obtarex.zhanchuang.device.multiple_switch.view.LTESimpleSwitchActivity";
                break;
            // Only DEV_DEFAULT lands here, as every other constant has a case above.
            default:
                cls = "com.obtarex.zhanchuang.device.base.view.DefaultDeviceActivity";
                break;
        }
        return cls;
    }

    /**
     * Returns the user-facing label. The label starts as the unknown-device text, and a matching
     * case overwrites it. Every constant except DEV_DEFAULT has a case, so only DEV_DEFAULT keeps
     * the preset text.
     */
    public static String describeNameOf(DeviceType type) {
        String name = "未知设备";
        switch (type) {
            case DEV_WIFI_SOCKET:
                name = "Wi-Fi远程遥控开关";
                break;
            case DEV_WIFI_SOCKET_EN:
                name = "Wi-Fi远程遥控开关(加密版)";
                break;
            case DEV_GSM_SWITCH:
                name = "GSM单路开关";
                break;
            case DEV_GSM_SWITCH_TWO:
                name = "GSM两路开关";
                break;
            case DEV_GSM_ALARM:
                name = "GSM温(湿)度报警器";
                break;
            case DEV_WIFI_ALARM:
                name = "Wi-Fi温(湿)度报警器";
                break;
            case DEV_WIFI_SWITCH_LIGHT:
                name = "Wi-Fi插座(小夜灯版)";
                break;
            case DEV_WIFI_THERMOMETER:
                name = "Wi-Fi温(湿)度计";
                break;
            case DEV_MULTIPLE_SWITCH:
                name = "遥控开关(物联卡)";
                break;
            case DEV_WIRED_HUB:
                name = "有线网关基础版";
                break;
            case DEV_WIRED_MULTIPLE_SWITCH:
                name = "遥控开关(网口版)";
                break;
            case DEV_LTE_ALARM:
                name = "智能短信温度报警器(4G)";
                break;
            case DEV_LTE_TEMP_HUB_ALARM:
                name = "智能短信温湿度报警器(4G)";
                break;
            case DEV_ZC_POWER_ALARM:
                name = "三项断电报警器";
                break;
            case DEV_ZC_ROLL_DOOR_CONTROLLER:
                name = "手机卷帘门控制器";
                break;
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
                name = "智能温湿度报警器(物联网卡)";
                break;
            case DEV_LTE_MULTIPLE_SWITCH:
                name = "遥控开关(4G版)";
                break;
            case DEV_LTE_IOT_SIMPLE_ALARM:
                name = "单路温度报警器(物联卡)";
                break;
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
                name = "多路温度报警器(物联卡)";
                break;
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
                name = "多路温度报警器(电话卡)";
                break;
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
                name = "多路温湿度报警器(物联卡)";
                break;
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                name = "多路温湿度报警器(电话卡)";
                break;
            case DEV_LTE_TWO_SWITCH:
                name = "双通道遥控开关(4G版)";
                break;
            case DEV_CUSTOM_TEMP_ALARM:
                name = "点火控制器";
                break;
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
                name = "变频器控制器";
                break;
            case DEV_ZC_4G_ROLL_DOOR:
                name = "手机远程控制卷帘门控制器-4G";
                break;
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
                name = "温度报警器4G-短信物联卡";
                break;
            case DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM:
                name = "低功耗报警器4G-物联卡";
                break;
            // Leaving the label untouched here is what gives DEV_DEFAULT the preset unknown-device
            // text.
            default:
                break;
        }
        return name;
    }

    /**
     * Returns the large image resource id. Its fallback is the wired-hub image rather than an
     * unknown-device picture, so every type without a case gets wired_hub. Those are
     * DEV_ZC_POWER_ALARM, both roll-door types, both multichannel humidity types,
     * DEV_LTE_IOT_SIMPLE_TEMP_ALARM, DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM,
     * DEV_CUSTOM_CONVERTOR_CONTROLLER and DEV_DEFAULT.
     */
    public static int imageIdOf(DeviceType type) {
        int imageId = R.drawable.wired_hub;
        switch (type) {
            // The six switch-type devices share the open-socket picture, and iconIdOf gives the
            // same six types the same drawable.
            case DEV_WIFI_SOCKET:
            case DEV_WIFI_SOCKET_EN:
            case DEV_MULTIPLE_SWITCH:
            case DEV_WIRED_MULTIPLE_SWITCH:
            case DEV_LTE_MULTIPLE_SWITCH:
            case DEV_LTE_TWO_SWITCH:
                imageId = R.drawable.power_socket_open;
                break;
            case DEV_GSM_SWITCH:
                imageId = R.drawable.fc2001;
                break;
            case DEV_GSM_SWITCH_TWO:
                imageId = R.drawable.fc2002;
                break;
            case DEV_GSM_ALARM:
                imageId = R.drawable.fc2003;
                break;
            case DEV_WIFI_ALARM:
                imageId = R.drawable.alarmgreen;
                break;
            case DEV_WIFI_SWITCH_LIGHT:
                imageId = R.drawable.wifiswitchlight;
                break;
            case DEV_WIFI_THERMOMETER:
                imageId = R.drawable.thermometer_onlien;
                break;
            case DEV_WIRED_HUB:
                imageId = R.drawable.wired_hub;
                break;
            case DEV_LTE_ALARM:
                imageId = R.drawable.fc4001;
                break;
            // The temperature-humidity hubs, the single-channel IoT alarm, the two multichannel
            // temperature alarms and the ignition controller all show big_4002. The two
            // multichannel humidity types are not in this group, although iconIdOf groups them
            // with these.
            case DEV_LTE_TEMP_HUB_ALARM:
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
            case DEV_LTE_IOT_SIMPLE_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
            case DEV_CUSTOM_TEMP_ALARM:
                imageId = R.drawable.big_4002;
                break;
            default:
                break;
        }
        return imageId;
    }

    /**
     * Returns the small icon resource id. It falls back to the unknown drawable for DEV_DEFAULT,
     * both roll-door types, DEV_LTE_IOT_SIMPLE_TEMP_ALARM and DEV_LTE_IOT_SIMPLE_LOW_POWER_ALARM.
     * Ids come from both R.drawable and R.mipmap, and both are plain int resource ids, so one
     * variable holds either.
     */
    public static int iconIdOf(DeviceType type) {
        int iconId = R.drawable.unknown;
        switch (type) {
            case DEV_WIFI_SOCKET:
            case DEV_WIFI_SOCKET_EN:
            case DEV_MULTIPLE_SWITCH:
            case DEV_WIRED_MULTIPLE_SWITCH:
            case DEV_LTE_MULTIPLE_SWITCH:
            case DEV_LTE_TWO_SWITCH:
                iconId = R.drawable.power_socket_open;
                break;
            case DEV_GSM_SWITCH:
                iconId = R.drawable.switch_open;
                break;
            case DEV_GSM_SWITCH_TWO:
                iconId = R.drawable.switch_two;
                break;
            case DEV_GSM_ALARM:
            case DEV_WIFI_ALARM:
                iconId = R.drawable.alarmgreen;
                break;
            case DEV_WIFI_SWITCH_LIGHT:
                iconId = R.drawable.wifiswitchlight;
                break;
            case DEV_WIFI_THERMOMETER:
                iconId = R.drawable.thermometer_onlien;
                break;
            case DEV_WIRED_HUB:
                iconId = R.drawable.wired_hub;
                break;
            // DEV_LTE_ALARM reuses the green alarm icon of the GSM and Wi-Fi alarms, but through
            // its own case.
            case DEV_LTE_ALARM:
                iconId = R.drawable.alarmgreen;
                break;
            case DEV_LTE_TEMP_HUB_ALARM:
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
            case DEV_LTE_IOT_SIMPLE_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
            case DEV_CUSTOM_TEMP_ALARM:
                // All eight alarm types stacked above share this one mipmap icon, including both
                // multichannel humidity types.
                iconId = R.mipmap.device_bright_4001;
                break;
            case DEV_ZC_POWER_ALARM:
                iconId = R.mipmap.device_bright_4010;
                break;
            // DEV_CUSTOM_CONVERTOR_CONTROLLER takes device_bright_2004 instead of an icon carrying
            // its own model number.
            case DEV_CUSTOM_CONVERTOR_CONTROLLER:
                iconId = R.mipmap.device_bright_2004;
                break;
            default:
                break;
        }
        return iconId;
    }
}
