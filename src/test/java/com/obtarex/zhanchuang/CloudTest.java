package com.obtarex.zhanchuang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.ZCCoreService;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.tools.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the cloud stand-in and its broker: the app's
 * settings point at them, and ZCCoreService is created when an activity starts it, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTest {

    protected CloudServer cloud;
    protected Application app;
    private ServiceController<ZCCoreService> service;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer();
        cloud.pointAppHere();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() throws Exception {
        if (service != null) service.destroy();
        FacilityManger.getInstance().delAllFacility();
        cloud.stop();
        // A fresh bus for the next test: activities of this one stay registered otherwise.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A user of the stand-in whose login the app has stored, as after LoginActivity. */
    protected Accounts.User loggedIn(String phone, String password) {
        Accounts.User user = cloud.accounts.addUser(phone, password);
        UserInfo.getInstance().setUserInfo(app, "userid", user.userid);
        UserInfo.getInstance().setUserInfo(app, "token", cloud.accounts.issueToken(user));
        UserInfo.getInstance().setUserInfo(app, "username", phone);
        return user;
    }

    /**
     * ZCMainActivity started with the stored login, once its device list holds the devices that
     * the stand-in gives this user.
     */
    protected ZCMainActivity openMain(int devices) throws InterruptedException {
        // The service is up before the screen's token check ends, as after any earlier screen.
        app.startService(new Intent(app, ZCCoreService.class));
        startServices();
        ZCMainActivity main = Robolectric.buildActivity(ZCMainActivity.class).setup().get();
        idleUntil("the device list", () -> FacilityManger.getInstance().getDeviceNames().size() == devices
                && cardOf(main, devices == 0 ? null : FacilityManger.getInstance().getDeviceNames().get(devices - 1)) != null);
        // The broker holds the app's subscriptions before any device reports, as on a phone that
        // has been open a while; a frame racing a subscription can be lost by the broker.
        idleUntil("the subscriptions", () -> FacilityManger.getInstance().getTopics().stream().allMatch(cloud.broker::subscribed));
        return main;
    }

    /** Lays the view out as on a 1080 px wide phone, tall enough for every row of a list. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The device list's card of this eid, or null; with a null eid, the list itself. */
    protected static View cardOf(Activity main, String eid) {
        RecyclerView list = main.findViewById(R.id.rv);
        if (list == null || eid == null) return list;
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView sub = list.getChildAt(i).findViewById(R.id.tvSub);
            if (sub != null && eid.contentEquals(sub.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Runs the main looper (and starts the service once asked) until the condition holds. */
    protected void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Creates ZCCoreService once an activity has asked for it, as Android would before the
     * activity's next messages; Robolectric only records the request.
     */
    protected void startServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null && ZCCoreService.class.getName().equals(started.getComponent().getClassName())) {
                service = Robolectric.buildService(ZCCoreService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** The activity that the given one started (permission requests passed over), set up. */
    protected <T extends Activity> T next(Activity from, Class<T> kind) {
        Intent[] found = new Intent[1];
        try {
            idleUntil(kind.getSimpleName(), () -> (found[0] = started(from)) != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = found[0];
        assertEquals(kind.getName(), intent == null ? null : intent.getComponent().getClassName());
        startServices();
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    /** The next intent that the activity started for a screen of this app, or null. */
    protected static Intent started(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
