/*
 * Device models are created or refreshed from one server response by setFacDataWithJSON, then
 * looked up either by eid or by list position. The map and deviceNames hold the same eids in the
 * same order, which is what makes position lookups work, and both are changed together under the
 * instance lock.
 */
package com.obtarex.zhanchuang.service;

import android.content.Context;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备管理单例：按eid保存用户的设备模型。
 * 设备列表的适配器持有getDeviceNames返回的同一个列表，所以每次加载或删除都在这个列表上原地修改。
 */
public class FacilityManger {

    private static final FacilityManger instance = new FacilityManger();

    private final Map<String, Facility> facilities = new LinkedHashMap<>();

    private final List<String> deviceNames = new ArrayList<>();

    private Context mContext;

    private FacilityManger() {
    }

    public static FacilityManger getInstance() {
        return instance;
    }

    /**
     * 设备模型使用的Context（应用Context）
     */
    public void setContext(Context context) {
        // Keeping the application context means the models never hold an activity.
        mContext = context.getApplicationContext();
    }

    public synchronized Facility getFacility(String eid) {
        return facilities.get(eid);
    }

    public synchronized Facility getFacility(int position) {
        // position must be between 0 and getFacilityCount()-1, or the ArrayList throws.
        return facilities.get(deviceNames.get(position));
    }

    public synchronized int getFacilityCount() {
        return deviceNames.size();
    }

    public List<String> getDeviceNames() {
        return deviceNames;
    }

    /**
     * 所有设备的数据topic（副本，可在任意线程使用）
     */
    public synchronized Set<String> getTopics() {
        // A new set is built on each call; devices that share a topic yield one entry.
        Set<String> topics = new HashSet<>();
        for (Facility f : facilities.values()) {
            topics.add(f.getTopic());
        }
        return topics;
    }

    /**
     * 用getAll的返回数据建立设备列表：data数组里的每个设备按DeviceType.classNameOf反射出模型，
     * 已有的设备保留原对象只更新信息，返回里没有的设备被移除。
     */
    public synchronized void setFacDataWithJSON(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("data");
        Map<String, Facility> loaded = new LinkedHashMap<>();
        // A response without a "data" array leaves loaded empty, so every device is removed.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String eid = object.getString(Facility.JSON_EID);
            Facility facility = facilities.get(eid);
            DeviceType type = DeviceType.valueOf(object.getInt(Facility.JSON_TYPE));
            // Example: stored A (type 1) and B; the response lists A (type 1) and C. A keeps its
            // object and is updated by setValue, C is built by reflection, B is dropped, and the
            // order becomes A, C. A device whose type changed gets a new model.
            if (facility == null || facility.getType() != type) {
                facility = createFacility(type, object);
            } else {
                facility.setValue(object);
            }
            // A missing "online" field reads as false.
            facility.setOnLine(object.optBoolean("online"));
            loaded.put(eid, facility);
        }
        facilities.clear();
        facilities.putAll(loaded);
        deviceNames.clear();
        deviceNames.addAll(loaded.keySet());
    }

    private Facility createFacility(DeviceType type, JSONObject object) {
        try {
            Class<?> clazz = Class.forName(DeviceType.classNameOf(type));
            // Every model class needs a public constructor taking (Context, JSONObject); it
            // receives whatever setContext stored.
            return (Facility) clazz.getConstructor(Context.class, JSONObject.class).newInstance(mContext, object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建设备模型：" + type, e);
        }
    }

    public synchronized void delFacility(String eid) {
        facilities.remove(eid);
        deviceNames.remove(eid);
    }

    public synchronized void delAllFacility() {
        facilities.clear();
        deviceNames.clear();
    }
}
