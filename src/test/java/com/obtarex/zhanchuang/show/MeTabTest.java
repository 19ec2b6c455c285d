package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.MeFragment;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.me.change_password.view.UserChangePasswordActivity;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.show.me.notify.view.DeviceAlarmSetActivity;
import com.obtarex.zhanchuang.show.me.report.view.ReportSetActivity;
import com.obtarex.zhanchuang.show.me.share.view.ShareManageActivity;
import com.obtarex.zhanchuang.show.store.view.IOTCardRenewActivity;
import com.obtarex.zhanchuang.show.store.view.OrderListActivity;
import com.obtarex.zhanchuang.show.store.view.StoreActivity;
import com.obtarex.zhanchuang.tools.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: the account, its balance with the low-balance warning, the version, and its rows. */
public class MeTabTest extends MainScreenCase {

    private static final String WARNING = "您当前账户余额过低，这会导致物联网卡设备无法拨打报警电话和发送报警短信，请及时充值";

    @Test
    public void theAccountAndABalanceOf030OrLessWarnedOfUntilToldNotTo() throws Exception {
        Accounts.User user = loggedIn("13800000031", "secret1");
        user.balance = 0.31;
        View me = openMe("余额:0.31");
        assertEquals("13800000031", text(me, R.id.tvPhoneNumber));
        assertEquals(app.getString(R.string.dynamic_app_name), text(me, R.id.tvUserName));
        assertEquals("V1.1.14", text(me, R.id.tvVersion));
        assertNull(warning());

        user.balance = 0.30;
        openMe("余额:0.30");
        Dialog warning = warning();
        assertNotNull("the warning", warning);
        tap(warning, "不再提醒");
        idleUntil("the warning to close", () -> !warning.isShowing());
        assertTrue(UserInfo.getInstance().getBooleanInfo(app, "show_pop_window"));

        user.balance = 0.05;
        openMe("余额:0.05");
        assertNull(warning());
    }

    @Test
    public void eachRowOpensItsScreenAndLogoutEndsTheSession() throws Exception {
        Accounts.User user = loggedIn("13800000032", "secret1");
        cloud.devices.addDevice(user, "86000201", 2001, "水泵");
        ZCMainActivity main = openMain(1);
        main.findViewById(R.id.ll_mine).performClick();
        View me = me(main).getView();

        Object[][] rows = {
                {R.string.prompt_my_order, OrderListActivity.class},
                {R.string.prompt_store_onlien, StoreActivity.class},
                {R.string.prompt_iot_card_renew, IOTCardRenewActivity.class},
                {R.string.prompt_alarm_setting, DeviceAlarmSetActivity.class},
                {R.string.prompt_share_list, ShareManageActivity.class},
                {R.string.prompt_report_forms, ReportSetActivity.class},
                {R.string.prompt_change_password, UserChangePasswordActivity.class},
        };
        for (Object[] row : rows) {
            tap(list(me), app.getString((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), started(main).getComponent().getClassName());
        }

        // The shop opens in the shop's own app, when it is installed.
        shadowOf(main).clearNextStartedActivities();
        tap(list(me), app.getString(R.string.prompt_enterprise));
        assertEquals("您没有安装淘宝客户端！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.taobao.taobao";
        shadowOf(app.getPackageManager()).installPackage(shop);
        tap(list(me), app.getString(R.string.prompt_enterprise));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("taobao", page.getData().getScheme());

        idleUntil("the subscription", () -> cloud.broker.subscribed("zc/fac/2001/86000201/data/#"));
        tap(list(me), app.getString(R.string.prompt_logout));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", UserInfo.getInstance().getToken(app));
        idleUntil("the disconnect", () -> !cloud.broker.subscribed("zc/fac/2001/86000201/data/#"));
    }

    /** Opens the main screen's Me tab, once it shows this balance, and returns the tab's view. */
    private View openMe(String balance) throws Exception {
        ZCMainActivity main = openMain(0);
        main.findViewById(R.id.ll_mine).performClick();
        View me = me(main).getView();
        idleUntil("the balance", () -> balance.equals(text(me, R.id.tvBalance)));
        return me;
    }

    private static MeFragment me(ZCMainActivity main) {
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab instanceof MeFragment) return (MeFragment) tab;
            }
        }
        return null;
    }

    /** The tab's list, laid out tall enough to hold its header, every row and its footer. */
    private static RecyclerView list(View me) {
        RecyclerView list = me.findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static String text(View root, int id) {
        TextView view = list(root).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The low-balance warning, if it is showing. */
    private static Dialog warning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), WARNING) != null) return dialog;
        }
        return null;
    }
}
