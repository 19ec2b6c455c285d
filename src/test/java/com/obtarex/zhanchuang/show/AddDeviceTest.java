/*
 * Tests each way of adding a device against the test cloud: the type grid reached from the main
 * list, the manual form (typed or filled from a scanner result), SmartConfig and AP mode. Every
 * test logs in first. The Wi-Fi tests also create a WifiDeviceStandIn, call pointAppHere and set
 * the phone's Wi-Fi, because both Wi-Fi flows show the current network name. Each test checks the
 * cloud's device table and waits for the new card on the main list. Screens are built from the
 * intents their starters launched, and pages are looked up among an activity's fragments. Layout
 * helpers measure views at a fixed 1080×1920 so list rows and pager pages get created.
 */
package com.obtarex.zhanchuang.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.add.model.SupportDevice;
import com.obtarex.zhanchuang.show.add.view.ApModeAddActivity;
import com.obtarex.zhanchuang.show.add.view.ApModeAddFiveFragment;
import com.obtarex.zhanchuang.show.add.view.ApModeAddFourFragment;
import com.obtarex.zhanchuang.show.add.view.ApModeAddOneFragment;
import com.obtarex.zhanchuang.show.add.view.ApModeAddThirdFragment;
import com.obtarex.zhanchuang.show.add.view.ApModeAddTwoFragment;
import com.obtarex.zhanchuang.show.add.view.AutoAddActivity;
import com.obtarex.zhanchuang.show.add.view.AutoAddFirstFragment;
import com.obtarex.zhanchuang.show.add.view.AutoAddSecondFragment;
import com.obtarex.zhanchuang.show.add.view.AutoAddThirdFragment;
import com.obtarex.zhanchuang.show.add.view.ManualAddFacActivity;
import com.obtarex.zhanchuang.show.add.view.ZCAddActivity;
import com.obtarex.zhanchuang.show.main.view.MipcaActivityCapture;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Accounts;
import standin.Devices;
import standin.WifiDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-device jobs: pick a type, add by hand (or from a scanned code), by SmartConfig, in AP mode. */
public class AddDeviceTest extends CloudTest {

    /**
     * Set only by the Wi-Fi tests; null otherwise, which closeDevice checks.
     */
    private WifiDeviceStandIn device;
    /** SmartConfig screens: each holds the app's UDP port 2002 until it is destroyed. */
    private final List<ActivityController<AutoAddActivity>> smartConfigs = new ArrayList<>();

    @After
    public void closeDevice() {
        // Each SmartConfig screen goes through pause, stop and destroy; without the destroy, the
        // next test's screen could not take the port this one still holds.
        for (ActivityController<AutoAddActivity> screen : smartConfigs) screen.pause().stop().destroy();
        if (device != null) device.close();
    }

    @Test
    public void manualAddFromTheTypeGridReloadsTheList() throws Exception {
        loggedIn("13800000001", "secret1");
        ZCMainActivity main = openMain(0);
        // openGrid waits until the grid has loaded its types, so the titles read next are
        // complete.
        ZCAddActivity grid = openGrid(main);
        // The app sends its version: the type that needs a newer client is not offered.
        assertEquals("[WiFi温度计, 卷帘门控制器, WiFi温度报警器, 单路电源插座-GSM, 单路温度报警器-物联卡]", titles(grid).toString());

        tapType(grid, "单路温度报警器-物联卡");
        // The chosen type uses the manual form; next builds it from the intent the grid started.
        ManualAddFacActivity add = next(grid, ManualAddFacActivity.class);
        assertEquals("单路温度报警器-物联卡", text(add, R.id.text3));
        ((EditText) add.findViewById(R.id.text1)).setText("86000101");
        ((EditText) add.findViewById(R.id.text2)).setText("冷库");
        add.findViewById(R.id.button).performClick();

        // The card appears only after the main list reloads from the cloud.
        idleUntil("the device in the list", () -> cardOf(main, "86000101") != null);
        assertEquals(app.getString(R.string.prompt_add_add_ok), toast());
        assertTrue(add.isFinishing());
        Devices.Device added = cloud.devices.devices.get("86000101");
        // 4040 is the type id the grid holds for that entry, the same id the next test pairs with
        // that name.
        assertEquals(4040, added.type);
        // Aliases are stored per user, and this device has just the one.
        assertEquals("冷库", added.aliases.values().iterator().next());
    }

    @Test
    public void manualAddChecksItsInputsAndShowsTheServersRefusals() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        // One device is bound to another user and one to this user, so the add can fail in both
        // ways.
        Accounts.User other = cloud.accounts.addUser("13900000002", "secret2");
        cloud.devices.addDevice(other, "86000201", 4040, "别人的");
        cloud.devices.addDevice(user, "86000202", 4040, "我的");

        // Opened with no type (neither starter does so), each field is checked in turn.
        ManualAddFacActivity bare = Robolectric.buildActivity(ManualAddFacActivity.class, new Intent()).setup().get();
        // With every field empty, the eid is checked first, then the alias, then the type; each
        // toast appears only once the earlier fields are filled.
        bare.findViewById(R.id.button).performClick();
        assertEquals(app.getString(R.string.prompt_add_eid_error), toast());
        ((EditText) bare.findViewById(R.id.text1)).setText("86000203");
        bare.findViewById(R.id.button).performClick();
        assertEquals(app.getString(R.string.prompt_add_alias_error), toast());
        ((EditText) bare.findViewById(R.id.text2)).setText("新的");
        bare.findViewById(R.id.button).performClick();
        assertEquals(app.getString(R.string.prompt_add_type_error), toast());

        // The type is passed as a SupportDevice extra, built here from the same JSON fields the
        // grid's entries carry.
        Intent intent = new Intent(app, ManualAddFacActivity.class).putExtra("device", new Gson()
                .fromJson("{\"type_id\":4040,\"add_action\":\"manual\",\"type_name\":\"单路温度报警器-物联卡\"}", SupportDevice.class));
        ManualAddFacActivity add = Robolectric.buildActivity(ManualAddFacActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.text2)).setText("冷库");

        // Another user's device: its admin is named.
        ((EditText) add.findViewById(R.id.text1)).setText("86000201");
        add.findViewById(R.id.button).performClick();
        // The server's refusal comes back asynchronously as a dialog; its text names the binding
        // user's account.
        idleUntil("the admin popup", () -> ShadowDialog.getLatestDialog() != null);
        String popup = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
        assertTrue(popup, popup.contains("该设备已经被其他用户绑定") && popup.contains("13900000002;"));

        // The user's own device.
        ((EditText) add.findViewById(R.id.text1)).setText("86000202");
        add.findViewById(R.id.button).performClick();
        // The form stays open after this refusal, unlike after a successful add.
        idleUntil("the added-already toast", () -> app.getString(R.string.prompt_add_added).equals(toast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aScannedTypeAndEidOpensManualAddThroughTheTypeCheck() throws Exception {
        loggedIn("13800000001", "secret1");
        ZCMainActivity main = openMain(0);

        // A scanned code is a type and an eid joined by &; type 4060 is refused with the
        // client-version toast.
        scan(main, "4060&86000301");
        idleUntil("the refusal", () -> "当前客户端版本不支持该类型设备，请检查升级".equals(toast()));

        scan(main, "4040&86000302");
        // A one-slot array because the lambda may only capture effectively final locals.
        Intent[] opened = new Intent[1];
        // The form opens only after the type check, so the test waits for the started intent.
        idleUntil("the manual add screen", () -> (opened[0] = started(main)) != null);
        assertEquals(ManualAddFacActivity.class.getName(), opened[0].getComponent().getClassName());
        ManualAddFacActivity add = Robolectric.buildActivity(ManualAddFacActivity.class, opened[0]).setup().get();
        assertEquals("86000302", text(add, R.id.text1));
        // An eid that came from the scan is shown but cannot be edited.
        assertFalse(add.findViewById(R.id.text1).isFocusable());
        assertEquals("单路温度报警器-物联卡", text(add, R.id.text3));
    }

    @Test
    public void smartConfigAddsTheDeviceThatSaysHello() throws Exception {
        loggedIn("13800000001", "secret1");
        // The device with eid 86100001 and type 2106, which the grid offers as the Wi-Fi
        // thermometer.
        device = new WifiDeviceStandIn("86100001", 2106);
        device.pointAppHere();
        // Must precede the SmartConfig pages, since page 2 is expected to show this network name.
        wifi("Home");
        ZCMainActivity main = openMain(0);
        ZCAddActivity grid = openGrid(main);
        tapType(grid, "WiFi温度计");
        // smartConfig asserts that this type's grid entry started AutoAddActivity.
        AutoAddActivity auto = smartConfig(started(grid)).get();

        // The device records the network name and password the app sent, and keeps the app's
        // answer to its hello.
        AutoAddThirdFragment third = hello(auto, "pass1234");
        assertEquals("Home", device.ssid);
        assertEquals("pass1234", device.password);
        assertEquals(1, device.answer.getInt("data"));
        assertEquals(app.getString(R.string.prompt_standby), text(third.getView(), R.id.l1TextView2));

        ((EditText) third.getView().findViewById(R.id.l3EditText1)).setText("客厅");
        // After naming the device, next adds it to the cloud and finishes the screen.
        third.getView().findViewById(R.id.next_button1).performClick();
        idleUntil("the device in the list", () -> cardOf(main, "86100001") != null);
        assertEquals("添加成功！", toast());
        assertTrue(auto.isFinishing());
        assertEquals(2106, cloud.devices.devices.get("86100001").type);
    }

    @Test
    public void anEncryptedHelloIsAnsweredEncryptedAndOneWithoutDataIgnored() throws Exception {
        loggedIn("13800000001", "secret1");
        device = new WifiDeviceStandIn("86100002", 5001);
        device.pointAppHere();
        wifi("Home");

        // With encryption on, the answer is still read back with data 1 and the device's eid, as
        // the asserts below show.
        device.encrypted = true;
        ActivityController<AutoAddActivity> auto = smartConfig(new Intent(app, AutoAddActivity.class));
        hello(auto.get(), "pass1234");
        assertEquals(1, device.answer.getInt("data"));
        assertEquals("86100002", device.answer.getString("eid"));
        // Removed from the list before being destroyed here, so closeDevice does not destroy it a
        // second time; destroying it first frees the port for the second screen.
        smartConfigs.remove(auto);
        auto.pause().stop().destroy();

        device.encrypted = false;
        device.answer = null;
        // The device is reset to send a fresh hello, this time without its data field.
        device.helloSent = false;
        device.hello.remove("data");
        auto = smartConfig(new Intent(app, AutoAddActivity.class));
        startSmartConfig(auto.get(), "pass1234");
        AutoAddThirdFragment third = pages(auto.get(), AutoAddThirdFragment.class);
        // Waits for the hello to be sent and for the page's thread to end, so the result is final
        // before it is checked; the looper idle then runs the UI work it posted.
        idleUntil("the hello", () -> device.helloSent && !third.mThread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // A hello without data shows no device and gets no answer.
        assertEquals(View.GONE, third.getView().findViewById(R.id.layout3).getVisibility());
        assertNull(device.answer);
    }

    @Test
    public void apModeAddsTheDeviceAndTheListReloads() throws Exception {
        loggedIn("13800000001", "secret1");
        device = new WifiDeviceStandIn("86200001", 2103);
        device.pointAppHere();
        wifi("Home");
        ZCMainActivity main = openMain(0);
        main.findViewById(R.id.ll_add).performClick();
        // Peeked, not taken, so next() below can still use it; it is kept as the request intent
        // for receiveResult at the end.
        Intent gridIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        ZCAddActivity grid = next(main, ZCAddActivity.class);
        // All five types must be loaded before tapping one, or tapType might find no row to click.
        idleUntil("the types", () -> titles(grid).size() == 5);
        tapType(grid, "WiFi温度报警器");
        Intent intent = shadowOf(grid).peekNextStartedActivity();
        // The forward flag sends the AP screen's result past the grid straight to the main list.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ApModeAddActivity ap = next(grid, ApModeAddActivity.class);
        // Laying out the activity makes the ViewPager create its page fragments so pages() can
        // find them.
        layout(ap);

        click(pages(ap, ApModeAddOneFragment.class), R.id.button4);
        click(pages(ap, ApModeAddTwoFragment.class), R.id.button4);
        View third = pages(ap, ApModeAddThirdFragment.class).getView();
        // The name of the network set up by wifi("Home") is prefilled.
        assertEquals("Home", text(third, R.id.editText3));
        ((EditText) third.findViewById(R.id.editText4)).setText("pass1234");
        third.findViewById(R.id.button4).performClick();
        View four = pages(ap, ApModeAddFourFragment.class).getView();
        // The pager reaches index 3, the fourth page, only after the device has answered with its
        // eid.
        idleUntil("the device's answer", () -> ap.mViewPager.getCurrentItem() == 3);
        assertEquals("设备ID: 86200001", text(four, R.id.textView7));
        assertEquals("pass1234", device.password);
        ((EditText) four.findViewById(R.id.editText3)).setText("仓库");
        four.findViewById(R.id.button4).performClick();
        click(pages(ap, ApModeAddFiveFragment.class), R.id.button4);
        // A method reference serves as the wait condition; the activity finishes once the add is
        // done.
        idleUntil("the add", ap::isFinishing);
        assertEquals("添加成功", toast());

        // The result goes back to the device list, past the type grid.
        shadowOf(main).receiveResult(gridIntent, shadowOf(ap).getResultCode(), shadowOf(ap).getResultIntent());
        // The card appears only after the returned result makes the main list reload.
        idleUntil("the device in the list", () -> cardOf(main, "86200001") != null);
        assertEquals(2103, cloud.devices.devices.get("86200001").type);
    }

    // --- helpers ---

    private ZCAddActivity openGrid(ZCMainActivity main) throws InterruptedException {
        main.findViewById(R.id.ll_add).performClick();
        ZCAddActivity grid = next(main, ZCAddActivity.class);
        // The types arrive asynchronously, so this waits for at least one title.
        idleUntil("the types", () -> !titles(grid).isEmpty());
        return grid;
    }

    private static List<String> titles(ZCAddActivity grid) {
        RecyclerView list = grid.findViewById(R.id.rv1);
        // Without a layout pass the RecyclerView has no children; only rows laid out at 1080×1920
        // are read.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.tvTitle));
        return titles;
    }

    private static void tapType(ZCAddActivity grid, String name) {
        RecyclerView list = grid.findViewById(R.id.rv1);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every row with that title; if none matches, nothing happens and the next
            // step's started intent is missing.
            if (name.equals(text(list.getChildAt(i), R.id.tvTitle))) list.getChildAt(i).performClick();
        }
    }

    /** The scanner returns this code to the device list. */
    private void scan(ZCMainActivity main, String code) {
        // The scanner screen is never run; its result is handed straight back to the main list as
        // a scan with this code would return it.
        main.findViewById(R.id.llScan).performClick();
        Intent scanner = started(main);
        assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    private ActivityController<AutoAddActivity> smartConfig(Intent intent) {
        assertEquals(AutoAddActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AutoAddActivity> screen = Robolectric.buildActivity(AutoAddActivity.class, intent).setup();
        // Recorded so closeDevice destroys it, freeing the port even if the test fails first.
        smartConfigs.add(screen);
        return screen;
    }

    /** Pages 1 and 2 of SmartConfig, then waits for the device's hello to be taken. */
    private AutoAddThirdFragment hello(AutoAddActivity auto, String password) throws InterruptedException {
        startSmartConfig(auto, password);
        AutoAddThirdFragment third = pages(auto, AutoAddThirdFragment.class);
        // Both conditions show the hello was taken: the device section is visible and the heading
        // shows the discovered-devices prompt.
        idleUntil("the device's hello", () -> third.getView().findViewById(R.id.layout3).getVisibility() == View.VISIBLE
                && app.getString(R.string.prompt_discover_devices).equals(text(third.getView(), R.id.l1TextView1)));
        return third;
    }

    private void startSmartConfig(AutoAddActivity auto, String password) {
        layout(auto);
        // Page 1 only moves on; page 2 shows the current network name, takes the password and
        // starts the search.
        click(pages(auto, AutoAddFirstFragment.class), R.id.next_button);
        View second = pages(auto, AutoAddSecondFragment.class).getView();
        assertEquals("Home", text(second, R.id.et1Ssid));
        ((EditText) second.findViewById(R.id.et2Password)).setText(password);
        second.findViewById(R.id.next_button).performClick();
    }

    /** The phone is on the Wi-Fi network of this name. */
    private void wifi(String ssid) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active network, and a WifiInfo with this SSID and a
        // fixed BSSID as the Wi-Fi manager's connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static <F extends Fragment> F pages(FragmentActivity activity, Class<F> kind) {
        // Returns the first fragment of the given class; fails if the pager has not created that
        // page yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    private static void layout(View view) {
        // Exact 1080×1920 specs, so the same views get created on every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
