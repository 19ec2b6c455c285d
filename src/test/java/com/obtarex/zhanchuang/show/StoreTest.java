/*
 * Tests the store, the checkout, IoT-card renewal and the order list, using the Me-tab helpers.
 * buy() opens the store from the Me tab and reaches the checkout; alertMessage() waits for the
 * checkout's closing alert. Orders are checked on the user's order list in the cloud as well as on
 * screen. One test runs with PaidPayTask as a shadow, so the payment answer is paid while the
 * cloud's order stays unpaid. The renewal tests check that only a 20-character ICCID passes,
 * whether it is typed in or comes from a device's card.
 */
package com.obtarex.zhanchuang.show;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.store.view.CashRegisterActivity;
import com.obtarex.zhanchuang.show.store.view.IOTCardRenewActivity;
import com.obtarex.zhanchuang.show.store.view.OrderListActivity;
import com.obtarex.zhanchuang.show.store.view.StoreActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Accounts;
import standin.MeTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends MeTabCase {

    /**
     * Exactly 20 characters long, the length that the renewal screen accepts.
     */
    private static final String ICCID = "89860012345678901234";

    @Test
    public void buyingFromTheStoreMakesAnUnpaidOrderAndPaymentFails() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        CashRegisterActivity checkout = buy(openMain(0), "4G温湿度报警器", "¥199.00");
        // Checkout rows are labelled with a goods prefix before the item name, and the row's price
        // must match the store's price.
        assertEquals("¥199.00", textOf(rowOf(checkout.findViewById(R.id.rv1), "商品：4G温湿度报警器"), R.id.tvPrices));

        // The billing stand-in answers unpaid: the app says so, and the order stays unpaid.
        checkout.findViewById(R.id.btPayment).performClick();
        // The payment answer here is unpaid, and its text is shown in the checkout's alert.
        assertEquals("支付失败 未支付：此环境没有支付服务", alertMessage());
        assertEquals(1, user.orders.size());
        MeTab.Order order = user.orders.get(0);
        assertEquals("1002", order.goodsId);
        assertEquals(1, order.count);
        // total is compared through toPlainString, so the scale of two decimals is part of the
        // check.
        assertEquals("199.00", order.total.toPlainString());
        // The order is made before payment, so it exists even when payment fails.
        assertEquals("WAITING_TO_PAY", order.status);
    }

    /**
     * PaidPayTask answers with result status 9000 and the order info as the result;
     * instrumentedPackages lets Robolectric shadow that SDK class.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaidAnswerShowsSuccessWhileTheCloudStillHasTheOrderUnpaid() throws Exception {
        loggedIn("13800000001", "secret1");
        CashRegisterActivity checkout = buy(openMain(0), "智能插座", "¥59.00");
        rowOf(checkout.findViewById(R.id.rv1), "商品：智能插座");
        checkout.findViewById(R.id.btPayment).performClick();
        // The check waits for a dialog holding the tip view, as other dialogs may show first.
        idleUntil("the success dialog", () -> dialog() != null && dialog().findViewById(R.id.tipTextView) != null);
        assertEquals("支付成功", textOf(dialog().findViewById(R.id.dialog_loading_view), R.id.tipTextView));

        // The dialog's right button leads from the checkout to the order list.
        dialog().findViewById(R.id.btRight).performClick();
        OrderListActivity orders = next(checkout, OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.rv1);
        idleUntil("the order", () -> rowOf(list, "智能插座") != null);
        // The order list reads the cloud, which still has the order unpaid despite the success
        // dialog.
        assertEquals("未支付", textOf(rowOf(list, "智能插座"), R.id.tvOrderStatus));
    }

    @Test
    public void iotCardRenewalNeedsATwentyCharacterIccidAndOrdersWithIt() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        IOTCardRenewActivity renew = fromMe(openMain(0), R.string.prompt_iot_card_renew, IOTCardRenewActivity.class);
        EditText iccid = renew.findViewById(R.id.etIccid);
        // Empty, 19 and 21 characters are each refused with the same toast, checked right after
        // the tap with no wait.
        for (String wrong : new String[]{"", ICCID.substring(1), ICCID + "5"}) {
            iccid.setText(wrong);
            renew.findViewById(R.id.btOk).performClick();
            assertEquals("请输入20位ICCID！", toast());
        }
        iccid.setText(ICCID);
        renew.findViewById(R.id.btOk).performClick();
        // The checkout does not open at once on a valid ICCID, so the test waits until a started
        // activity is queued.
        idleUntil("the checkout", () -> shadowOf(renew).peekNextStartedActivity() != null);
        CashRegisterActivity checkout = next(renew, CashRegisterActivity.class);
        assertEquals("¥36.00", textOf(rowOf(checkout.findViewById(R.id.rv1), "商品：物联网卡续费（一年）"), R.id.tvPrices));

        checkout.findViewById(R.id.btPayment).performClick();
        // The alert is awaited only so the order exists before it is read.
        alertMessage();
        assertEquals("2001", user.orders.get(0).goodsId);
        // The typed ICCID is stored as the order's remark, and renewal uses its own goods id.
        assertEquals(ICCID, user.orders.get(0).remark);
    }

    @Test
    public void renewalFromTheDeviceListComesWithTheCardsIccid() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        cloud.devices.addDevice(user, "86000001", 2001, "水泵");
        // The second device has the card; the first has no ICCID.
        cloud.devices.addDevice(user, "86000002", 2001, "门口").iccid = ICCID;
        ZCMainActivity main = openMain(2);

        // A device without a card is refused.
        renewalOf(main, "86000001");
        idleUntil("the refusal", () -> "此设备没有物联卡".equals(toast()));
        // A refused renewal starts no screen.
        assertNull(started(main));

        renewalOf(main, "86000002");
        idleUntil("the renewal screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        IOTCardRenewActivity renew = next(main, IOTCardRenewActivity.class);
        EditText iccid = renew.findViewById(R.id.etIccid);
        assertEquals(ICCID, iccid.getText().toString());
        // An ICCID from the device is filled in and cannot be edited.
        assertFalse(iccid.isEnabled());
    }

    @Test
    public void myOrdersShowTheirStatusCountAndTotal() throws Exception {
        Accounts.User user = loggedIn("13800000001", "secret1");
        // This first order keeps its default status; the others are given theirs right after they
        // are made.
        MeTab.order(user, "1003", 3, null);
        // Statuses that only a payment service elsewhere would set.
        MeTab.order(user, "1001", 1, null).status = "TRADE_SUCCESS";
        MeTab.order(user, "1002", 2, null).status = "SHIPPED";
        MeTab.order(user, "2001", 1, ICCID).status = "TRADE_CLOSED";
        OrderListActivity orders = fromMe(openMain(0), R.string.prompt_my_order, OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.rv1);
        // Waits until the adapter holds all four orders.
        idleUntil("the orders", () -> list.getAdapter().getItemCount() == 4);

        View three = rowOf(list, "卷帘门控制器");
        assertEquals("未支付", textOf(three, R.id.tvOrderStatus));
        assertEquals("¥129.50", textOf(three, R.id.tvGoodsPrice));
        assertEquals("x 3", textOf(three, R.id.tvGoodsCount));
        assertEquals("共3件商品，总金额", textOf(three, R.id.tvOrderPrice2));
        // Unit price 129.50 times 3 gives 388.50.
        assertEquals("¥388.50", textOf(three, R.id.tvOrderPrice));
        // The order number shown is that of user.orders.get(0).
        assertEquals("订单号：" + user.orders.get(0).no, textOf(three, R.id.tvSellerName));
        assertEquals("已付款", textOf(rowOf(list, "智能插座"), R.id.tvOrderStatus));
        assertEquals("订单已完成", textOf(rowOf(list, "4G温湿度报警器"), R.id.tvOrderStatus));
        // Each cloud status maps to its own label: TRADE_SUCCESS, SHIPPED and TRADE_CLOSED give
        // three different texts.
        assertEquals("订单关闭", textOf(rowOf(list, "物联网卡续费（一年）"), R.id.tvOrderStatus));
    }

    /** Opens the store from the Me tab and taps the buy button of this item, checking its price. */
    private CashRegisterActivity buy(ZCMainActivity main, String goods, String price) throws Exception {
        StoreActivity store = fromMe(main, R.string.prompt_store_onlien, StoreActivity.class);
        RecyclerView list = store.findViewById(R.id.rv1);
        // The goods arrive after the store opens, so the row is awaited before its price is read.
        idleUntil("the goods", () -> rowOf(list, goods) != null);
        View row = rowOf(list, goods);
        assertEquals(price, textOf(row, R.id.tvPrice));
        row.findViewById(R.id.btBuy).performClick();
        return next(store, CashRegisterActivity.class);
    }

    /** Long-presses the device's card and picks the IoT-card renewal in its menu. */
    private void renewalOf(ZCMainActivity main, String eid) {
        // A long press opens the card's menu as a dialog, whose decor view is searched for the
        // renewal row.
        cardOf(main, eid).performLongClick();
        Dialog menu = dialog();
        rowOf(menu.getWindow().getDecorView(), "物联卡续费").performClick();
    }

    /** The message of the alert dialog that the checkout shows once payment or the order ends. */
    private String alertMessage() throws InterruptedException {
        // Waits until the latest alert dialog exists and is showing, then reads its message
        // through its shadow.
        idleUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }
}
