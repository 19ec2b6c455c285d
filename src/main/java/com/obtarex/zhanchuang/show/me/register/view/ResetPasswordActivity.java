/*
 * Reuses the registration screen and its layout to reset a password. It keeps the inherited SMS
 * code flow and countdown, relabels the title, password hint and main button, and replaces the
 * button's click handler so it calls executeResetPassword instead of registering. Validation
 * matches registration except that the agreement checkbox is not required. On success it opens
 * LoginActivity with the phone and new password and finishes itself.
 */
package com.obtarex.zhanchuang.show.me.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.show.me.register.handler.RegisterHandler;
import com.obtarex.zhanchuang.tools.Util;

/**
 * <p>
 * Forgot password interface
 */
public class ResetPasswordActivity extends RegisterActivity {

    @Override protected void initView() {
        // super first applies the blurred background and back icon, then the labels set by the
        // parent are overwritten.
        super.initView();
        tvTitle.setText(getString(R.string.reset_title));
        etPassword.setHint(getString(R.string.reset_prompt_intput_new_password));
        btRegister.setText(getString(R.string.reset_use_new_password));
    }

    @Override protected void setListener() {
        // The parent installs its register listener first and this call replaces it. Reversing the
        // order would leave the button registering users.
        super.setListener();

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                userReset();
            }
        });
    }

    /**
     * User Password Reset
     */
    private void userReset() {
        final String phone = etPhone.getText().toString();
        if (!Util.isNumberString(phone, 11)) {
            showToast(getString(R.string.register_prompt_phone_number));
            return;
        }

        final String smsCode = etSmsCode.getText().toString();
        if (!Util.isNumberString(smsCode, 6)) {
            showToast(getString(R.string.register_prompt_sms_code));
            return;
        }

        final String password = etPassword.getText().toString();
        if (password.length() < 6 || password.length() > 16) {
            // The hint text for the new password doubles as the message when its length is outside
            // 6 to 16.
            showToast(getString(R.string.reset_prompt_intput_new_password));
            return;
        }

        new RegisterHandler().executeResetPassword(mActivity, phone, password, smsCode, new BaseHandler.ICallBack() {
            @Override public void succeed(Object object) {
                showToast(getString(R.string.reset_new_password_ok));

                // successful, jump to the login interface
                Intent intent = new Intent(mActivity, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user", phone);
                bundle.putString("passwd", password);
                intent.putExtras(bundle);

                startActivity(intent);
                // Finishing removes the reset screen so back from the login page does not return
                // here.
                finish();
            }

            @Override public void failed(Object error) {
                showToast((String) error);
            }
        });
    }

    @Override protected int getLayoutId() {
        // Returns the registration layout so every view the parent binds is also present on this
        // screen.
        return R.layout.activity_register;
    }

}
