/*
 * Tests the scan button end to end. scan() taps the button, picks up the result request for
 * MipcaActivityCapture, builds that screen, feeds its camera's preview callback a frame that
 * frame() draws as an NV21 image holding a ZXing QR code, and passes the scanner's result back to
 * the main screen. Share codes that the cloud issued add the friend's device once; scanning the
 * same code again, or an expired one, gives an error toast. Any other text is only shown in a
 * dialog.
 */
package com.obtarex.zhanchuang.show;

import android.app.Dialog;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.show.main.view.MipcaActivityCapture;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import standin.Accounts;
import standin.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan button: the camera's frame holds a QR code, and the device list acts on its text. */
public class ScanTest extends CloudTest {

    @Test
    public void aScannedShareCodeAddsTheSharedDeviceOnceAndNotWhenExpired() throws Exception {
        Accounts.User user = loggedIn("13800000021", "secret1");
        Accounts.User friend = cloud.accounts.addUser("13800000022", "secret2");
        // The user owns one device and the friend owns the two whose share codes are scanned.
        cloud.devices.addDevice(user, "86000101", 2001, "水泵");
        cloud.devices.addDevice(friend, "86000102", 2003, "冷库");
        cloud.devices.addDevice(friend, "86000103", 2003, "二号冷库");
        ZCMainActivity main = openMain(1);

        String code = shared("86000102", "朋友的冷库", "bab057ebb95f14db1ae1a1cb9b794969");
        scan(main, code);
        // Both the card and the broker's subscription to the device's data topic, built from type
        // 2003 and the id, must appear.
        idleUntil("the shared device", () -> cardOf(main, "86000102") != null
                && cloud.broker.subscribed("zc/fac/2003/86000102/data/#"));
        // The card's title is the name given in the share code, not the friend's own name for the
        // device.
        assertEquals("朋友的冷库", ((TextView) cardOf(main, "86000102").findViewById(R.id.tvTitle)).getText().toString());

        scan(main, code);
        idleUntil("406", () -> "设备已经添加，请勿重复分享！".equals(toast()));

        String expired = shared("86000103", "二号冷库", "c93b5dda1f74891e91b06cdd7c77ef1a");
        // Moving the code's creation time back by SHARE_CODE_SECONDS + 1 puts it one second past
        // its lifetime.
        cloud.devices.shareCodes.get(expired).created -= Devices.SHARE_CODE_SECONDS + 1;
        scan(main, expired);
        idleUntil("410", () -> "二维码过期，请重新生成扫描！".equals(toast()));
        // The expired code must not share the device with the user.
        assertFalse(cloud.devices.devices.get("86000103").sharedTo.containsKey(user.userid));
    }

    @Test
    public void otherScannedTextIsShownInADialog() throws Exception {
        loggedIn("13800000024", "secret1");
        ZCMainActivity main = openMain(0);

        String text = "WIFI:S:仓库;T:WPA;P:12345678;;";
        scan(main, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows both the scan prompt and the scanned text unchanged.
        assertNotNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), app.getString(R.string.prompt_scan_the_information)));
        assertNotNull(DeviceMenu.withText(dialog.getWindow().getDecorView(), text));
        DeviceMenu.tap(app.getString(R.string.action_ok));
        assertFalse(dialog.isShowing());
        // Confirming the dialog opens no other screen.
        assertNull(started(main));
    }

    /**
     * A share code that the cloud made, kept under a fixed code of its form: ZXing fails on a few
     * in a hundred of the random codes drawn as a perfect synthetic frame, and these two it reads.
     */
    private String shared(String eid, String name, String fixed) {
        String made = cloud.devices.newShareCode(eid, name);
        // The cloud's record for the random code is moved to the fixed key, so the code in the
        // frame is one that ZXing reads reliably.
        cloud.devices.shareCodes.put(fixed, cloud.devices.shareCodes.remove(made));
        return fixed;
    }

    /**
     * Taps the scan button, shows the scanner's camera a preview frame holding a QR code of the
     * text, and hands the scanner's result back to the list, as Android does when it closes.
     */
    private void scan(ZCMainActivity main, String text) throws Exception {
        main.findViewById(R.id.llScan).performClick();
        ShadowActivity.IntentForResult request;
        // Started requests without an explicit component are skipped; the first one that has a
        // component must be the scanner.
        do {
            request = shadowOf(main).getNextStartedActivityForResult();
        } while (request.intent.getComponent() == null);
        assertEquals(MipcaActivityCapture.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(request.intent, started(main));
        // setup() runs the scanner's lifecycle up to resume, so its camera field is set before it
        // is read below.
        ActivityController<MipcaActivityCapture> scanner = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup();

        // The private field is read by name, so renaming it in the scanner breaks this lookup.
        Field field = MipcaActivityCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.get());
        // The frame is made at the camera's preview size, so its length and layout match what the
        // decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));

        // Decoding the frame makes the scanner finish, leaving the result code and intent that are
        // forwarded next.
        assertTrue(scanner.get().isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
        scanner.destroy();
    }

    /** An NV21 preview frame: a QR code of the text, black on white, in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side; at 640 × 480 it is 360 pixels square.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 has a full-size luma plane followed by interleaved chroma of half that size: at 640
        // × 480, 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The luma plane is filled light, as the white background.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xE0);
        // A chroma of 128 on every byte means no colour, so the frame is grey-scale.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centre offsets: with a 360-module matrix in 640 × 480, left is 140 and top is 60.
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only the luma byte of each dark module is set; its chroma stays neutral.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0x10;
            }
        }
        return frame;
    }
}
