/*
 * Opens the main screen's Me tab against the test cloud and checks its account header, version row
 * and shop row. openMe waits for the balance text to appear, so each call shows the cloud's
 * current balance. A warning dialog is expected at 0.30 but not at 0.31, and once 不再提醒 is tapped
 * it stays away even at 0.05. The shop row opens a view intent only after the shop app's package
 * is installed.
 */
package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.tools.UserInfo;

import org.junit.Test;

import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's account header with the balance and its low-balance warning, the version, and the shop row. */
public class MeTabAccountTest extends MeTabCase {

    private static final String WARNING = "您当前账户余额过低，这会导致物联网卡设备无法拨打报警电话和发送报警短信，请及时充值";

    @Test
    public void theAccountAndABalanceOf030OrLessWarnedOfUntilToldNotTo() throws Exception {
        Accounts.User user = loggedIn("13800000031", "secret1");
        user.balance = 0.31;
        ZCMainActivity main = openMe("余额:0.31");
        View header = rowOf(main.getWindow().getDecorView(), "余额:0.31");
        assertEquals("13800000031", textOf(header, R.id.tvPhoneNumber));
        assertEquals(app.getString(R.string.dynamic_app_name), textOf(header, R.id.tvUserName));
        assertNotNull(rowOf(main.getWindow().getDecorView(), "V1.1.14"));
        assertNull(warning());

        // 0.30 is the highest balance here that warns; 0.31 above showed no warning.
        user.balance = 0.30;
        openMe("余额:0.30");
        Dialog warning = warning();
        assertNotNull("the warning", warning);
        DeviceMenu.withText(warning.getWindow().getDecorView(), "不再提醒").performClick();
        idleUntil("the warning to close", () -> !warning.isShowing());
        // Tapping 不再提醒 sets the show_pop_window flag, and with it set even 0.05 shows no warning.
        assertTrue(UserInfo.getInstance().getBooleanInfo(app, "show_pop_window"));

        user.balance = 0.05;
        openMe("余额:0.05");
        assertNull(warning());
    }

    @Test
    public void theShopRowOpensTheShopInItsAppOnlyWhenItIsInstalled() throws Exception {
        loggedIn("13800000032", "secret1");
        ZCMainActivity main = openMe("余额:10.00");
        // Clears the intents started while opening, so the checks below see only what the shop row
        // starts.
        shadowOf(main).clearNextStartedActivities();

        rowOf(main.getWindow().getDecorView(), app.getString(R.string.prompt_enterprise)).performClick();
        assertEquals("您没有安装淘宝客户端！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.taobao.taobao";
        // Robolectric's package manager now reports the shop app as installed, so the same tap
        // opens its shop page.
        shadowOf(app.getPackageManager()).installPackage(shop);
        rowOf(main.getWindow().getDecorView(), app.getString(R.string.prompt_enterprise)).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=590419008", page.getDataString());
    }

    /** The main screen with its Me tab shown, once the tab shows this balance. */
    private ZCMainActivity openMe(String balance) throws Exception {
        ZCMainActivity main = openMain(0);
        main.findViewById(R.id.ll_mine).performClick();
        // Polled rather than checked once, since the balance may not be shown yet when the tab
        // first appears.
        idleUntil("the balance", () -> rowOf(main.getWindow().getDecorView(), balance) != null);
        return main;
    }

    /** The low-balance warning, if it is showing. */
    private static Dialog warning() {
        Dialog dialog = dialog();
        // Only a dialog that contains the exact warning text counts, so any other dialog yields
        // null.
        return dialog != null && DeviceMenu.withText(dialog.getWindow().getDecorView(), WARNING) != null ? dialog : null;
    }
}
