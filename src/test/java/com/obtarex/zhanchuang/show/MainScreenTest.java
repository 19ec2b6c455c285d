/*
 * Checks a card for its device's alias and offline status. Tapping an offline device must be
 * refused with a toast and open nothing. A frame published on the broker must turn that card's
 * status online, and a device of an unknown type must open DefaultDeviceActivity with its eid.
 */
package com.obtarex.zhanchuang.show;

import android.view.View;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.view.DefaultDeviceActivity;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;

import standin.Accounts;
import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MainScreenTest extends CloudTest {

    @Test
    public void framesRedrawOnlyTheirOwnCardAndATapOpensTheDevice() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        cloud.devices.addDevice(user, "86000001", 2001, "水泵");
        // Type 9999 has no screen of its own in the app, and this device is marked online so that
        // its tap is not refused.
        cloud.devices.addDevice(user, "86000002", 9999, "新设备").online = true;
        ZCMainActivity main = openMain(2);

        View pump = cardOf(main, "86000001");
        assertEquals("水泵", ((TextView) pump.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.prompt_facility_offline), status(main, "86000001"));

        // An offline device is refused.
        pump.performClick();
        assertEquals("此设备已经离线！", toast());
        assertNull(started(main));

        // Connects to the broker as device 86000001 of type 2001 and publishes one data frame,
        // after which the card's status must read online.
        DeviceStandIn device = new DeviceStandIn(cloud.broker.url(), 2001, "86000001");
        device.publish("[1,2,0]");
        idleUntil("the frame", () -> app.getString(R.string.prompt_facility_online).equals(status(main, "86000001")));
        device.close();

        // A device of a type that the app does not know opens the default screen.
        cardOf(main, "86000002").performClick();
        // The started screen must be DefaultDeviceActivity, carrying the device id in its eid
        // extra.
        DefaultDeviceActivity screen = next(main, DefaultDeviceActivity.class);
        assertEquals("86000002", screen.getIntent().getStringExtra("eid"));
        assertEquals("不支持的设备", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
    }

    private static String status(ZCMainActivity main, String eid) {
        View card = cardOf(main, eid);
        return card == null ? null : ((TextView) card.findViewById(R.id.tvStatus)).getText().toString();
    }
}
