/*
 * Checks that starting ZCMainActivity with no stored login makes it finish and open LoginActivity,
 * with the phone and password fields present.
 */
package com.obtarex.zhanchuang;

import android.widget.EditText;

import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class StartTest extends CloudTest {

    @Test
    public void startWithoutStoredLoginEndsOnTheLoginForm() throws Exception {
        // No loggedIn call is made first, so the app has no stored user and the main screen is
        // expected to finish on its own.
        ZCMainActivity main = Robolectric.buildActivity(ZCMainActivity.class).setup().get();
        idleUntil("the login screen", () -> main.isFinishing());

        // next waits for the started intent, passing over permission requests, and fails if the
        // intent is for any other screen.
        LoginActivity login = next(main, LoginActivity.class);
        assertNotNull((EditText) login.findViewById(R.id.etPhone));
        assertNotNull((EditText) login.findViewById(R.id.etPsw));
    }
}
