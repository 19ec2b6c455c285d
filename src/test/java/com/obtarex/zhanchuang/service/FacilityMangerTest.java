/*
 * Tests the FacilityManger singleton. Fed a device-list reply, it builds one model per entry,
 * picks the model class by type, fills its name list and builds the subscription topics. A later
 * reply updates those in place. The second test builds a main-list adapter over the loaded model
 * and records the commands its switch sends. tearDown empties the singleton, since its state
 * outlives each test.
 */
package com.obtarex.zhanchuang.service;

import android.view.View;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DefaultFacility;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitch;
import com.obtarex.zhanchuang.show.main.adapter.MainListViewAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacilityMangerTest {

    /**
     * Always the same instance, so every test sees what earlier ones left unless tearDown clears
     * it.
     */
    private final FacilityManger manger = FacilityManger.getInstance();

    @After
    public void tearDown() {
        manger.delAllFacility();
    }

    @Test
    public void getAllReplyBuildsModelsAndReloadKeepsThemInPlace() throws Exception {
        manger.setContext(RuntimeEnvironment.getApplication());
        // Taken before the load; the later asserts pass only because the manager updates this same
        // list object rather than handing out a new one.
        List<String> names = manger.getDeviceNames();
        manger.setFacDataWithJSON(new JSONObject("{\"code\":0,\"data\":["
                + "{\"eid\":\"86000001\",\"alias\":\"水泵\",\"type\":2001,\"online\":true},"
                + "{\"eid\":\"86000009\",\"alias\":\"新设备\",\"type\":9999,\"online\":false,\"form\":\"13800000000\",\"time\":1700000000}]}"));

        // The list follows the reply's order.
        assertEquals(Arrays.asList("86000001", "86000009"), names);
        Facility pump = manger.getFacility("86000001");
        assertTrue(pump instanceof GsmSwitch);
        assertTrue(pump.isOnLine);
        Facility shared = manger.getFacility("86000009");
        // Type 9999 has no model class of its own, so it gets the default model.
        assertTrue(shared instanceof DefaultFacility);
        assertTrue(shared.isShare);
        // The known type's topic names the type 2001, while the entry with the default model gets
        // a + wildcard in the type slot.
        assertEquals(new HashSet<>(Arrays.asList("zc/fac/2001/86000001/data/#", "zc/fac/+/86000009/data/#")),
                manger.getTopics());

        // A reload keeps the model that screens already hold, drops what the reply no longer has,
        // and changes the adapter's list in place.
        manger.setFacDataWithJSON(new JSONObject(
                "{\"code\":0,\"data\":[{\"eid\":\"86000001\",\"alias\":\"一号泵\",\"type\":2001,\"online\":false}]}"));
        // The same object is kept and only its fields change, so a screen holding it sees the new
        // name.
        assertSame(pump, manger.getFacility("86000001"));
        assertEquals("一号泵", pump.name);
        assertEquals(Arrays.asList("86000001"), names);
        assertNull(manger.getFacility("86000009"));

        // Deleting one device also removes it from the live name list.
        manger.delFacility("86000001");
        assertTrue(names.isEmpty());
    }

    @Test
    public void theListSwitchSendsTheCommandOfTheStateItIsSlidTo() throws Exception {
        manger.setContext(RuntimeEnvironment.getApplication());
        manger.setFacDataWithJSON(new JSONObject(
                "{\"code\":0,\"data\":[{\"eid\":\"86000001\",\"alias\":\"水泵\",\"type\":2001,\"online\":true}]}"));
        // The adapter reads the devices from the manager loaded above.
        MainListViewAdapter adapter = new MainListViewAdapter(RuntimeEnvironment.getApplication());
        final List<String> sent = new ArrayList<>();
        adapter.setiAdapterSend(new MainListViewAdapter.AdapterSendCommand() {
            @Override
            public void onCommand(String uid, String command) {
                sent.add(uid + " " + command);
            }
        });
        // Built with no parent and no view to reuse; the row holds the switch for position 0, the
        // pump.
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.switchButton).performClick();
        row.findViewById(R.id.switchButton).performClick();
        // Two slides of the same switch send different commands: {1, 1} first, then {1, 2}.
        assertEquals(Arrays.asList("zc/fac/2001/86000001/cmd {1, 1}", "zc/fac/2001/86000001/cmd {1, 2}"), sent);
    }
}
