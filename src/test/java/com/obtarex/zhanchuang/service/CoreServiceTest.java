/*
 * Follows a frame from the MQTT broker to a device model through ZCCoreService. setUp starts a
 * local Broker, points the service at it through a system property, creates the service and
 * registers the test on the default EventBus. tearDown undoes these steps in reverse and empties
 * the FacilityManger singleton, whose state would otherwise carry into later tests. The test loads
 * two devices, posts the ready event so the service connects, and asks it to subscribe to the
 * manager's topics. It then publishes a frame as a device would and waits for the service's data
 * event.
 */
package com.obtarex.zhanchuang.service;

import android.os.Looper;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.event.MessageDeviceData;
import com.obtarex.zhanchuang.service.event.MessageDeviceSubTopics;
import com.obtarex.zhanchuang.service.event.MessageMQTTConnectionStatus;
import com.obtarex.zhanchuang.service.event.MessageServiceReady;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.Broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private Broker broker;
    private ServiceController<ZCCoreService> service;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        broker = new Broker();
        // Set before the service is created, so the service can only use this test's broker
        // address.
        System.setProperty(ZCCoreService.MQTT_SERVER_PROPERTY, broker.url());
        service = Robolectric.buildService(ZCCoreService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        broker.stop();
        // FacilityManger is a singleton that lives across tests in the same JVM, so the devices
        // loaded here are removed.
        FacilityManger.getInstance().delAllFacility();
    }

    @Subscribe
    public void onStatus(MessageMQTTConnectionStatus status) {
        // With EventBus's default posting mode the event arrives on whatever thread posted it,
        // which may be the MQTT client's, so the list is locked.
        synchronized (events) {
            events.add(status);
        }
    }

    @Subscribe
    public void onData(MessageDeviceData data) {
        synchronized (events) {
            events.add(data);
        }
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about five seconds, and idles the main looper each
     * round so posted work runs. The first matching event is returned but not removed.
     */
    private <T> T await(Class<T> kind) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Object event : events) {
                    if (kind.isInstance(event)) return kind.cast(event);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void brokerFrameReachesTheDeviceAsMessageDeviceData() throws Exception {
        FacilityManger.getInstance().setFacDataWithJSON(new JSONObject(
                "{\"code\":0,\"data\":[{\"eid\":\"86000001\",\"alias\":\"水泵\",\"type\":2001,\"online\":false},"
                        + "{\"eid\":\"86000002\",\"alias\":\"风机\",\"type\":2001,\"online\":false}]}"));

        EventBus.getDefault().post(MessageServiceReady.getInstance());
        // The ready event is what makes the service connect; the status event confirms it.
        assertTrue(await(MessageMQTTConnectionStatus.class).isConnected);

        Set<String> topics = FacilityManger.getInstance().getTopics();
        EventBus.getDefault().post(MessageDeviceSubTopics.getInstance(topics.toArray(new String[0])));

        // A separate Paho client plays the device, so the frame crosses the broker just as a real
        // one would.
        MqttClient device = new MqttClient(broker.url(), "device-86000001", new MemoryPersistence());
        device.connect();
        // QoS 0 with the retained flag set: the broker keeps the frame and delivers it even if the
        // service's subscription lands after this publish.
        device.publish("zc/fac/2001/86000001/data", "[1,2,0]".getBytes(), 0, true);
        device.disconnect();

        MessageDeviceData data = await(MessageDeviceData.class);
        assertEquals("86000001", data.eid);
        assertEquals("[1,2,0]", data.load);
        assertEquals("zc/fac/2001/86000001/data", data.topic);
        // The type comes from 2001 in the topic, which maps to the GSM switch type.
        assertEquals(DeviceType.DEV_GSM_SWITCH, data.type);
        // The frame went to its own device's model only.
        assertTrue(FacilityManger.getInstance().getFacility("86000001").isOnLine);
        assertFalse(FacilityManger.getInstance().getFacility("86000002").isOnLine);
    }
}
