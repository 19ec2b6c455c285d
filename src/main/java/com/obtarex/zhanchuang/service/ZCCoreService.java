/*
 * EventBus events that connect, subscribe or disconnect arrive on background threads and take this
 * service's lock, so these calls into the client never overlap. Incoming MQTT messages come on the
 * client's thread and are handed to the main thread. The connection state is posted as
 * MessageMQTTConnectionStatus: true after a connect or an automatic reconnect, false on failure or
 * loss.
 */
package com.obtarex.zhanchuang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.service.event.MessageDeviceData;
import com.obtarex.zhanchuang.service.event.MessageDeviceSubTopics;
import com.obtarex.zhanchuang.service.event.MessageDeviceUnSubTopic;
import com.obtarex.zhanchuang.service.event.MessageDisconnectMqtt;
import com.obtarex.zhanchuang.service.event.MessageMQTTConnectionStatus;
import com.obtarex.zhanchuang.service.event.MessageServiceReady;
import com.obtarex.zhanchuang.tools.network.Constant;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

/**
 * MQTT服务：服务就绪后连接服务器，订阅设备数据topic，收到数据后交给设备模型并通知界面。
 * 每次onStart都会再次启动本服务，但只保持一个连接。
 */
public class ZCCoreService extends Service implements MqttCallbackExtended {
    private static final String TAG = "MQTT";

    /**
     * 服务器地址可用系统属性 zc.mqtt.server 指定，默认为 Constant.MQTT_SERVER
     */
    public static final String MQTT_SERVER_PROPERTY = "zc.mqtt.server";

    private MqttClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so the device models that FacilityManger builds have a context.
        FacilityManger.getInstance().setContext(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // then null, which is ignored here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disconnect();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onServiceReady(MessageServiceReady ready) {
        try {
            if (client == null || !client.isConnected()) {
                // A client that exists but is not connected is closed before a new one replaces
                // it.
                disconnect();
                // The server URI comes from the system property when it is set, else from
                // Constant.MQTT_SERVER; the client id is "zc_android_" plus a random UUID without
                // dashes, so each new client gets a fresh id.
                client = new MqttClient(System.getProperty(MQTT_SERVER_PROPERTY, Constant.MQTT_SERVER),
                        "zc_android_" + UUID.randomUUID().toString().replace("-", ""), new MemoryPersistence());
                client.setCallback(this);
                MqttConnectOptions options = new MqttConnectOptions();
                // With a clean session the broker keeps no subscriptions across connections, so
                // after a reconnect the topics must be subscribed again.
                options.setCleanSession(true);
                options.setAutomaticReconnect(true);
                // MqttClient.connect blocks until it connects or fails, which is why this handler
                // runs on an ASYNC thread.
                client.connect(options);
            }
            // Posted as true also when the client was already connected.
            EventBus.getDefault().post(MessageMQTTConnectionStatus.getInstance(true));
        } catch (MqttException e) {
            Log.e(TAG, "连接失败", e);
            EventBus.getDefault().post(MessageMQTTConnectionStatus.getInstance(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onSubTopics(MessageDeviceSubTopics message) {
        // Without a connected client the request is dropped, not queued.
        if (client == null || !client.isConnected()) return;
        try {
            client.subscribe(message.topics);
        } catch (MqttException e) {
            Log.e(TAG, "订阅失败", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onUnSubTopic(MessageDeviceUnSubTopic message) {
        if (client == null || !client.isConnected()) return;
        try {
            client.unsubscribe(message.unTopic);
        } catch (MqttException e) {
            Log.e(TAG, "取消订阅失败", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDisconnect(MessageDisconnectMqtt message) {
        disconnect();
    }

    private synchronized void disconnect() {
        if (client == null) return;
        try {
            // disconnect() is tried only when connected, while close() runs either way, so a
            // failed disconnect still releases the client.
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Log.e(TAG, "断开失败", e);
        }
        try {
            client.close();
        } catch (MqttException e) {
            Log.e(TAG, "断开失败", e);
        }
        // Set to null even when close failed, so the next MessageServiceReady always builds a
        // fresh client.
        client = null;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // 自动重连后通知界面重新加载设备列表，重新订阅
        if (reconnect) {
            EventBus.getDefault().post(MessageMQTTConnectionStatus.getInstance(true));
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Automatic reconnect then retries in the background, and connectComplete posts true once
        // it succeeds.
        EventBus.getDefault().post(MessageMQTTConnectionStatus.getInstance(false));
    }

    /**
     * topic为 zc/fac/<类型>/<eid>/data...：在主线程把数据交给该设备的模型，再发出MessageDeviceData。
     */
    @Override
    public void messageArrived(final String topic, MqttMessage message) {
        // Example: "zc/fac/3/ab12/data" splits into five parts, with type "3" at index 2, eid
        // "ab12" at index 3 and "data" at index 4; shorter topics, or ones with another fifth
        // part, are ignored.
        final String[] segments = topic.split("/");
        if (segments.length < 5 || !"data".equals(segments[4])) return;
        // Decoded with the platform default charset, which is UTF-8 on Android.
        final String load = new String(message.getPayload());
        // The client calls this on its own thread; posting moves the model update and the event
        // onto the main thread, in arrival order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String eid = segments[3];
                Facility facility = FacilityManger.getInstance().getFacility(eid);
                if (facility != null) {
                    facility.setData(load);
                }
                // The event is posted even when no model has this eid; the type comes from parsing
                // segments[2] as an integer.
                EventBus.getDefault().post(MessageDeviceData.getInstance(eid, topic, load,
                        DeviceType.valueOf(Integer.parseInt(segments[2]))));
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
