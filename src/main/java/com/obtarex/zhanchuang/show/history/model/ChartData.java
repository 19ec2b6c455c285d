/*
 * Holds one chart curve for the history screens: a list of chart Entry points with its chart name,
 * curve name, mark and device name, plus min and max, a running Y sum for the mean, and a last
 * value and time. It is Parcelable so lists of it can travel in a Bundle. Only the chart name,
 * curve name, mark, entries and device name are written to the parcel, so min, max, the sum and
 * the last value and time come back at their defaults after unparceling.
 */
package com.obtarex.zhanchuang.show.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class ChartData implements Parcelable {

    private String chartName;
    private ArrayList<Entry> entries = new ArrayList<>();
    private String mark;            // 图表标记
    private String lienName;        // 曲线名称
    /**
     * Max and min start at the extremes -2147483647 and 2147483647, held as floats, until they are
     * set.
     */
    private float max = -0x7fffffff;
    private float min = 0x7fffffff;
    /**
     * Running sum of Y values, grown only by addEntryToList; addEntry appends a point without
     * touching it.
     */
    private float value = 0f;
    private float lastValue;
    private int lastTime;
    private String deviceName;

    public ChartData() {
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected ChartData(Parcel in) {
        chartName = in.readString();
        lienName = in.readString();
        mark = in.readString();
        entries = in.createTypedArrayList(Entry.CREATOR);
        deviceName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chartName);
        dest.writeString(lienName);
        dest.writeString(mark);
        dest.writeTypedList(entries);
        dest.writeString(deviceName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ChartData> CREATOR = new Parcelable.Creator<ChartData>() {
        @Override
        public ChartData createFromParcel(Parcel in) {
            return new ChartData(in);
        }

        @Override
        public ChartData[] newArray(int size) {
            return new ChartData[size];
        }
    };

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public void addEntry(Entry e) {
        entries.add(e);
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getLienName() {
        return lienName;
    }

    public void setLienName(String lienName) {
        this.lienName = lienName;
    }

    /**
     * Null entries are skipped. Adding points with Y values 2 and 4 makes value 6, so getMeanValue
     * then returns 3.
     */
    public void addEntryToList(Entry entry) {
        if (entry != null) {
            value += entry.getY();
            this.entries.add(entry);
        }
    }

    public float getLastValue() {
        return lastValue;
    }

    public void setLastValue(float lastValue) {
        this.lastValue = lastValue;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Sum divided by entry count; with no entries this is a float 0/0 and gives NaN.
     */
    public float getMeanValue() {
        return value / entries.size();
    }

    /**
     * Never returns null: a missing device name comes back as an empty string.
     */
    public String getDeviceName() {
        if (deviceName != null) {
            return deviceName;
        } else {
            return "";
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
