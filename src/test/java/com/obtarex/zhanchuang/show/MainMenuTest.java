/*
 * Exercises the main screen's device list against the test cloud: pull to refresh, each entry of a
 * card's long-press menu (rename, share, delete, IoT card renewal), and the reload after an add
 * event. Each test seeds users and devices in cloud before openMain, whose argument matches the
 * number of devices added for the user before it. It then acts through DeviceMenu and waits with
 * idleUntil until the cloud, the broker and the cards agree.
 */
package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.event.MessageAddDeviceSucceed;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.store.view.IOTCardRenewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device list's pull to refresh, its long-press menu, and its reload after an add. */
public class MainMenuTest extends CloudTest {

    @Test
    public void pullingDownReloadsTheListAndSubscribesTheNewDevice() throws Exception {
        Accounts.User user = loggedIn("13800000011", "secret1");
        cloud.devices.addDevice(user, "86000011", 2001, "水泵");
        ZCMainActivity main = openMain(1);
        // This device is added after the screen opened, so only the refresh can bring its card in.
        cloud.devices.addDevice(user, "86000012", 2002, "阀门");

        TwinklingRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // What a pull does (SwipeRefreshLayout ends a pull with an animation that needs drawn frames).
        refresh.startRefresh();
        // The reload is done only when three things hold: the card appears, the layout has left
        // its refreshing state, and the broker holds a subscription to the new device's data
        // topic, which is built from type 2002 and the id.
        idleUntil("the reload", () -> cardOf(main, "86000012") != null && !refresh.isRefreshing()
                && cloud.broker.subscribed("zc/fac/2002/86000012/data/#"));
    }

    @Test
    public void renameTakesOnlyOneToTenLettersDigitsOrHanzi() throws Exception {
        Accounts.User user = loggedIn("13800000012", "secret1");
        cloud.devices.addDevice(user, "86000021", 2001, "水泵");
        ZCMainActivity main = openMain(1);

        DeviceMenu.choose(cardOf(main, "86000021"), "修改别名");
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText name = sheet.findViewById(R.id.editText);
        // Each value is refused in turn. The empty name gets prompt_not_input, while eleven hanzi,
        // a space and a hyphen all get prompt_input_too_long. The refused value serves as the
        // assertion message.
        for (String refused : new String[]{"", "一二三四五六七八九十一", "水 泵", "pump-2"}) {
            name.setText(refused);
            sheet.findViewById(R.id.imageButton).performClick();
            assertEquals(refused, app.getString(refused.isEmpty() ? R.string.prompt_not_input : R.string.prompt_input_too_long), toast());
        }
        // No refusal closed the sheet, so the same EditText is reused for the accepted name.
        assertTrue(sheet.isShowing());

        name.setText("Pump二号");
        sheet.findViewById(R.id.imageButton).performClick();
        // The alias is stored per user under its userid, and it must also show as the card's title
        // once the sheet has closed.
        idleUntil("the new name", () -> "Pump二号".equals(cloud.devices.devices.get("86000021").aliases.get(user.userid))
                && "Pump二号".equals(title(main, "86000021")) && !sheet.isShowing());
    }

    @Test
    public void shareShowsTheCloudsCodeAsAQrCodeAndOnlyTheOwnerMayShare() throws Exception {
        Accounts.User user = loggedIn("13800000013", "secret1");
        Accounts.User friend = cloud.accounts.addUser("13800000014", "secret2");
        cloud.devices.addDevice(user, "86000031", 2001, "水泵");
        // The friend's device is shared to user, so the user sees two cards but owns only
        // 86000031.
        cloud.devices.addDevice(friend, "86000032", 2002, "朋友的阀门").sharedTo.put(user.userid, 1700000000L);
        ZCMainActivity main = openMain(2);

        DeviceMenu.choose(cardOf(main, "86000031"), "分享设备");
        // Looks up the latest dialog on each poll, so the sheet taken next is the one holding the
        // QR image.
        idleUntil("the QR code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.imageView) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        String code = decode(qr);
        // The decoded text must be a 32-character code that the cloud recorded against 86000031.
        assertEquals(32, code.length());
        assertEquals("86000031", cloud.devices.shareCodes.get(code).eid);
        assertEquals("请使用" + app.getString(R.string.dynamic_app_name) + "扫描二维码，不要用其他软件扫描",
                ((TextView) sheet.findViewById(R.id.textView3)).getText().toString());

        // A device shared to this user cannot be shared on (110).
        DeviceMenu.choose(cardOf(main, "86000032"), "分享设备");
        idleUntil("the refusal", () -> "该账户没有此设备的分享权限！".equals(toast()));
        // The refusal adds no second code, so only the owner's share code exists.
        assertEquals(1, cloud.devices.shareCodes.size());
    }

    @Test
    public void deleteRemovesTheDeviceAndUnsubscribesItsTopic() throws Exception {
        Accounts.User user = loggedIn("13800000015", "secret1");
        cloud.devices.addDevice(user, "86000041", 2001, "水泵");
        cloud.devices.addDevice(user, "86000042", 2003, "冷库");
        ZCMainActivity main = openMain(2);
        // Waiting for the subscription first gives the later unsubscription check something to
        // undo.
        idleUntil("the subscription", () -> cloud.broker.subscribed("zc/fac/2001/86000041/data/#"));

        DeviceMenu.choose(cardOf(main, "86000041"), "删除设备");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the device by its alias, and tx_finish confirms the delete.
        assertEquals("你确定要删除 水泵 ?", ((TextView) confirm.findViewById(R.id.textView)).getText().toString());
        confirm.findViewById(R.id.tx_finish).performClick();
        idleUntil("the delete", () -> !cloud.devices.devices.containsKey("86000041")
                && !cloud.broker.subscribed("zc/fac/2001/86000041/data/#")
                && cardOf(main, "86000041") == null);
        // The other device's topic and card survive, so the delete touched only its own device.
        assertTrue(cloud.broker.subscribed("zc/fac/2003/86000042/data/#"));
        assertTrue(cardOf(main, "86000042") != null);
    }

    @Test
    public void iotCardRenewalOpensWithTheDevicesIccid() throws Exception {
        Accounts.User user = loggedIn("13800000016", "secret1");
        // Only the first device gets an iccid, and the renewal screen must receive it as the iccid
        // extra.
        cloud.devices.addDevice(user, "86000051", 4040, "仓库").iccid = "89860412345678901234";
        cloud.devices.addDevice(user, "86000052", 2001, "水泵");
        ZCMainActivity main = openMain(2);

        DeviceMenu.choose(cardOf(main, "86000051"), "物联卡续费");
        // A one-element array lets the lambda record the intent it sees, since a captured local
        // must be effectively final.
        Intent[] opened = new Intent[1];
        idleUntil("the renewal screen", () -> (opened[0] = started(main)) != null);
        assertEquals(IOTCardRenewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("89860412345678901234", opened[0].getStringExtra("iccid"));

        // A device without an IoT card: the cloud's message, and no screen.
        DeviceMenu.choose(cardOf(main, "86000052"), "物联卡续费");
        idleUntil("the message", () -> "此设备没有物联卡".equals(toast()));
        // The cloud's message takes the place of the screen: nothing is started for the second
        // device.
        assertNull(started(main));
    }

    @Test
    public void anAddedDeviceReloadsTheList() throws Exception {
        Accounts.User user = loggedIn("13800000018", "secret1");
        cloud.devices.addDevice(user, "86000071", 2001, "水泵");
        ZCMainActivity main = openMain(1);

        cloud.devices.addDevice(user, "86000072", 2002, "阀门");
        // Posting the add event, with no pull, must be enough to reload the list and show the card
        // added after opening.
        EventBus.getDefault().post(MessageAddDeviceSucceed.getInstance(true));
        idleUntil("the new card", () -> cardOf(main, "86000072") != null);
    }

    private static String title(ZCMainActivity main, String eid) {
        // Null when the card is gone, otherwise the text of its tvTitle view.
        return cardOf(main, eid) == null ? null
                : ((TextView) cardOf(main, eid).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row, with the bitmap's width as the stride, into the
        // luminance source that ZXing reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The dialog's bitmap is the code as drawn, with no camera between: read it as a pure barcode.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
