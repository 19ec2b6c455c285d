/*
 * Numeric type codes used in hub reports, converted in both directions by the two valueOf
 * overloads rather than by the constructor argument.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import java.io.Serializable;

/**
 * 传感器类型
 */
public enum SensorType implements Serializable {

    DEFAULT_SENSOR(0),
    TEMPERATURE_HUMIDITY(1),
    TEMPERATURE(2),
    LIGHT_INTENSITY(3),
    SOIL_MOISTURE(4),
    DIOXIDE(5),
    SHED_CONTROL(6);

    SensorType(int value) {
    }

    public static SensorType valueOf(int value) {
        // Codes 1 to 6 map to their constants; any other code, such as 0, 7 or -1, falls to
        // DEFAULT_SENSOR.
        switch (value) {
            case 1:
                return TEMPERATURE_HUMIDITY;
            case 2:
                return TEMPERATURE;
            case 3:
                return LIGHT_INTENSITY;
            case 4:
                return SOIL_MOISTURE;
            case 5:
                return DIOXIDE;
            case 6:
                return SHED_CONTROL;
            default:
                return DEFAULT_SENSOR;
        }
    }

    public static int valueOf(SensorType type) {
        // Reverse mapping in which DEFAULT_SENSOR gives 0, so codes 0 to 6 round-trip; a null type
        // throws NullPointerException at the switch.
        switch (type) {
            case TEMPERATURE_HUMIDITY:
                return 1;
            case TEMPERATURE:
                return 2;
            case LIGHT_INTENSITY:
                return 3;
            case SOIL_MOISTURE:
                return 4;
            case DIOXIDE:
                return 5;
            case SHED_CONTROL:
                return 6;
            default:
                return 0;
        }
    }
}
