/*
 * Exercises the account screens against the cloud fixture. Each test builds a screen with
 * Robolectric, fills fields through the enter helpers and clicks. It then polls with idleUntil for
 * a toast, a finishing screen or changed fixture state such as users, SMS codes, captchas and
 * tokens. Stored login values are read back from UserInfo through stored, and MQTT state from the
 * broker's client list. requestSmsCode and captchaDialog wait on both the UI and the fixture
 * before returning, so later steps can use the code or the dialog directly.
 */
package com.obtarex.zhanchuang.show.me;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarex.zhanchuang.CloudTest;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.main.view.MainFragment;
import com.obtarex.zhanchuang.show.main.view.MeFragment;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.me.change_password.view.UserChangePasswordActivity;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.show.me.register.view.RegisterActivity;
import com.obtarex.zhanchuang.show.me.register.view.ResetPasswordActivity;
import com.obtarex.zhanchuang.tools.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Accounts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, register, reset and change the password, log out, the start-up token check. */
public class AccountTest extends CloudTest {

    @Test
    public void logInStoresTheLoginAndTheMainScreenLoadsWithIt() throws Exception {
        // A device is added so the main screen has something to list once the login succeeds.
        Accounts.User user = cloud.accounts.addUser("13800000011", "secret1");
        cloud.devices.addDevice(user, "86000011", 2001, "水泵");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        enter(login, R.id.etPhone, "13800000011");
        enter(login, R.id.etPsw, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing marks that it handed over to the main screen.
        idleUntil("the main screen", login::isFinishing);

        // A successful login leaves the user id, token and phone in the app's store.
        assertEquals(user.userid, stored("userid"));
        assertEquals(user.token, stored("token"));
        assertEquals("13800000011", stored("username"));
        next(login, ZCMainActivity.class);
        // The device names fill in asynchronously after the main screen starts.
        idleUntil("the device list", () -> FacilityManger.getInstance().getDeviceNames().contains("86000011"));
    }

    @Test
    public void logInChecksPhoneAndPasswordAndRefusesAWrongPassword() throws Exception {
        cloud.accounts.addUser("13800000012", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btnLogin);

        enter(login, R.id.etPsw, "secret1");
        // A phone starting with 2 and a ten-digit phone get the same local toast, read without
        // idling, so no server answer is involved.
        for (String phone : new String[]{"23800000012", "1380000001"}) {
            enter(login, R.id.etPhone, phone);
            button.performClick();
            assertEquals(login.getString(R.string.error_invalid_photo_number), toast());
        }
        enter(login, R.id.etPhone, "13800000012");
        // A five-character password is refused locally.
        enter(login, R.id.etPsw, "secre");
        button.performClick();
        assertEquals(login.getString(R.string.error_invalid_password), toast());

        enter(login, R.id.etPsw, "secret2");
        button.performClick();
        // A wrong but well-formed password reaches the server, so the refusal is polled.
        idleUntil("the refusal", () -> login.getString(R.string.error_incorrect_password_or_user).equals(toast()));
        assertFalse(login.isFinishing());
        // The store returns "" here, so nothing was saved for the refused login.
        assertEquals("", stored("token"));
    }

    @Test
    public void registerWithTheSmsCodeFillsTheLoginForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);

        String code = requestSmsCode(register, "13800000021");
        // Turns the wait-time format into a regex: %d becomes [1-5]?[0-9], which matches 0 to 59,
        // so any countdown second matches.
        String countdown = register.getString(R.string.register_wait_time).replace("%d", "[1-5]?[0-9]");
        idleUntil("the countdown", () -> ((Button) register.findViewById(R.id.btGetSmsCode)).getText().toString().matches(countdown));
        enter(register, R.id.etSmsCode, code);
        enter(register, R.id.etPassword, "secret1");
        // Ticks the user-agreement checkbox, which the server request needs.
        register.findViewById(R.id.cb).performClick();
        register.findViewById(R.id.btRegister).performClick();
        idleUntil("the registration", () -> register.getString(R.string.register_ok).equals(toast()));

        assertEquals("secret1", cloud.accounts.users.get("13800000021").password);
        // After registering, the login screen opens with the new phone and password filled in.
        LoginActivity filled = next(register, LoginActivity.class);
        assertEquals("13800000021", text(filled, R.id.etPhone));
        assertEquals("secret1", text(filled, R.id.etPsw));
    }

    @Test
    public void registerChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View button = register.findViewById(R.id.btRegister);

        // A ten-digit phone is refused before any SMS request.
        enter(register, R.id.etPhoneNumber, "1380000002");
        register.findViewById(R.id.btGetSmsCode).performClick();
        assertEquals(register.getString(R.string.register_prompt_phone_number), toast());
        enter(register, R.id.etPhoneNumber, "13800000022");
        enter(register, R.id.etSmsCode, "12345");
        enter(register, R.id.etPassword, "secret1");
        // The checks run in order: agreement first, then the six-digit code (12345 has five), then
        // the password length.
        button.performClick();
        assertEquals("请先阅读并勾选用户协议复选框。", toast());
        register.findViewById(R.id.cb).performClick();
        button.performClick();
        assertEquals(register.getString(R.string.register_prompt_sms_code), toast());
        enter(register, R.id.etSmsCode, "123456");
        enter(register, R.id.etPassword, "secre");
        button.performClick();
        assertEquals(register.getString(R.string.prompt_input_password), toast());

        // A code that the SMS gateway never sent: the server's text is shown.
        enter(register, R.id.etPassword, "secret1");
        button.performClick();
        idleUntil("the refusal", () -> "验证码错误".equals(toast()));
        // A refused registration creates no user and starts no screen.
        assertNull(cloud.accounts.users.get("13800000022"));
        assertNull(started(register));
    }

    @Test
    public void aSecondSmsCodeAsksForTheImageCaptcha() throws Exception {
        // The first request for a phone on a fresh form gets an SMS code directly; the second one
        // for the same phone asks for the captcha.
        requestSmsCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13800000031");
        // Back on the form later, the same phone asks again.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        enter(register, R.id.etPhoneNumber, "13800000031");
        register.findViewById(R.id.btGetSmsCode).performClick();
        Dialog first = captchaDialog(null);

        // A three-character image code is refused locally, and the same dialog stays.
        enter(first, R.id.etImageCode, "123");
        first.findViewById(R.id.btOk).performClick();
        assertEquals(register.getString(R.string.register_prompt_image_code), toast());
        // A wrong image code (103) brings a fresh captcha.
        enter(first, R.id.etImageCode, "abcd");
        first.findViewById(R.id.btOk).performClick();
        Dialog second = captchaDialog(first);
        assertFalse(first.isShowing());

        // The right answer comes from the fixture's captcha record for this phone.
        enter(second, R.id.etImageCode, cloud.accounts.captchas.get("13800000031"));
        second.findViewById(R.id.btOk).performClick();
        // A disabled button means the SMS countdown has started.
        idleUntil("the SMS code", () -> !register.findViewById(R.id.btGetSmsCode).isEnabled());
        assertFalse(second.isShowing());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Accounts.User user = cloud.accounts.addUser("13800000041", "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForget).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);

        // A code that the SMS gateway never sent: the server's message is shown.
        enter(reset, R.id.etPhoneNumber, "13800000041");
        enter(reset, R.id.etSmsCode, "123456");
        enter(reset, R.id.etPassword, "newpass1");
        reset.findViewById(R.id.btRegister).performClick();
        idleUntil("the refusal", () -> "验证码错误".equals(toast()));
        // The refused reset leaves the old password in place.
        assertEquals("oldpass1", user.password);

        // ResetPasswordActivity is accepted by requestSmsCode, so it is a RegisterActivity subtype
        // and shares its SMS button and fields.
        enter(reset, R.id.etSmsCode, requestSmsCode(reset, "13800000041"));
        reset.findViewById(R.id.btRegister).performClick();
        idleUntil("the reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_new_password_ok), toast());
        assertEquals("newpass1", user.password);
        LoginActivity filled = next(reset, LoginActivity.class);
        assertEquals("13800000041", text(filled, R.id.etPhone));
        assertEquals("newpass1", text(filled, R.id.etPsw));
    }

    @Test
    public void changeThePasswordFromTheMeTab() throws Exception {
        Accounts.User user = loggedIn("13800000051", "oldpass1");
        ZCMainActivity main = openMain(0);
        meRow(main, R.string.prompt_change_password).performClick();
        UserChangePasswordActivity screen = next(main, UserChangePasswordActivity.class);
        View button = screen.findViewById(R.id.button3);

        // editText5 holds the old password and editText6 the new one.
        enter(screen, R.id.editText5, "wrongpw1");
        enter(screen, R.id.editText6, "newpass1");
        button.performClick();
        idleUntil("the refusal", () -> screen.getString(R.string.change_password_old_pass_error).equals(toast()));
        assertEquals("oldpass1", user.password);

        enter(screen, R.id.editText5, "oldpass1");
        button.performClick();
        idleUntil("the change", () -> screen.getString(R.string.change_password_ok).equals(toast()));
        assertEquals("newpass1", user.password);
        // Advances the main looper's clock by two seconds, after which the login screen has been
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        // A changed password also clears the stored token.
        assertEquals("", stored("token"));
    }

    @Test
    public void logOutFromTheMeTabsLastRow() throws Exception {
        Accounts.User user = loggedIn("13800000061", "secret1");
        cloud.devices.addDevice(user, "86000061", 2001, "水泵");
        ZCMainActivity main = openMain(1);
        // With a device listed, the app's MQTT client is connected before logout.
        assertTrue(appConnected());

        meRow(main, R.string.prompt_logout).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", stored("token"));
        // Logout clears the device list at once, while the MQTT disconnection arrives later and is
        // polled.
        assertTrue(FacilityManger.getInstance().getDeviceNames().isEmpty());
        idleUntil("the MQTT disconnection", () -> !appConnected());
    }

    @Test
    public void startUpSendsAnExpiredTokenToLoginAndAGoodOneToTheDeviceList() throws Exception {
        Accounts.User user = loggedIn("13800000071", "secret1");
        cloud.devices.addDevice(user, "86000071", 2001, "水泵");
        String stale = stored("token");
        // Issuing a new token makes the cloud reject the one kept in the app's store.
        cloud.accounts.issueToken(user); // logged in elsewhere since: the stored token is no longer valid (106)

        ActivityController<ZCMainActivity> expired = Robolectric.buildActivity(ZCMainActivity.class).setup();
        // Starting up with the rejected token finishes the main screen and opens login.
        idleUntil("the login screen", () -> expired.get().isFinishing());
        next(expired.get(), LoginActivity.class);
        // The rejected token is left in the store, not cleared.
        assertEquals(stale, stored("token"));
        assertTrue(FacilityManger.getInstance().getDeviceNames().isEmpty());
        // Destroys the first main screen before a second one is opened.
        expired.destroy();

        // With the current token stored, a fresh main screen stays open.
        UserInfo.getInstance().setUserInfo(app, "token", user.token);
        assertFalse(openMain(1).isFinishing());
    }

    /** Asks for an SMS code for this phone on the form and returns the code that the gateway sent. */
    private String requestSmsCode(RegisterActivity form, String phone) throws InterruptedException {
        enter(form, R.id.etPhoneNumber, phone);
        View button = form.findViewById(R.id.btGetSmsCode);
        button.performClick();
        // Waits for both the countdown and the gateway's record, so the code returned is the one
        // sent for this phone.
        idleUntil("the SMS code", () -> !button.isEnabled() && cloud.accounts.sms.lastCode.get(phone) != null);
        return cloud.accounts.sms.lastCode.get(phone);
    }

    /** The image-captcha dialog shown after the given one, once its picture has loaded from the stand-in. */
    private Dialog captchaDialog(Dialog before) throws InterruptedException {
        // The newest dialog must differ from before and hold the image-code field, so other
        // dialogs are skipped; when no dialog exists, null != before is false and findViewById is
        // never reached.
        idleUntil("the captcha dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.etImageCode) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture loads asynchronously; a drawable on the image view means it has arrived.
        idleUntil("the captcha image", () -> ((ImageView) dialog.findViewById(R.id.ivImageCode)).getDrawable() != null);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The Me tab's row with this label, the tab opened as the user taps it. */
    private View meRow(ZCMainActivity main, int label) {
        // Switches to the Me tab and runs the queued fragment work so the tab's list exists.
        main.findViewById(R.id.ll_mine).performClick();
        shadowOf(getMainLooper()).idle();
        // The Me fragment is a child of MainFragment, not of the activity.
        MeFragment me = main.findFragment(MainFragment.class).findChildFragment(MeFragment.class);
        RecyclerView list = me.getView().findViewById(R.id.rv);
        // RecyclerView creates rows only on layout; 6000 pixels of height leaves room for every
        // row, including the last one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView);
            // contentEquals compares the label String with the TextView's CharSequence.
            if (text != null && main.getString(label).contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + main.getString(label));
    }

    /** Whether the app's MQTT client is connected to the broker. */
    private boolean appConnected() {
        // The app's MQTT client ids begin with "zc_android_", which tells it apart from other
        // clients.
        return cloud.broker.connectedClients().stream().anyMatch(id -> id.startsWith("zc_android_"));
    }

    private String stored(String key) {
        // Returns "" for a key with nothing stored, as the token checks rely on.
        return UserInfo.getInstance().getStringInfo(app, key);
    }

    private static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
