/*
 * Lets the user change the password: the two fields are checked here, then ZCUserInfoHandler sends
 * the request and reports back through onChangePassCallback. On success the stored user data is
 * cleared after a short delay and the login screen replaces this one. Code 100 shows a
 * wrong-old-password message, and any other code shows the message built by the handler. The
 * loading dialog opened before the request is closed at the start of every callback.
 */
package com.obtarex.zhanchuang.show.me.change_password.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.ThemeBaseActivity;
import com.obtarex.zhanchuang.show.me.change_password.handler.ZCUserInfoHandler;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

/**
 * activity use to modify user password
 */

public class UserChangePasswordActivity extends ThemeBaseActivity implements View.OnClickListener, IUserChangePassword {

    /**
     * 输入原密码
     */
    private EditText oldPassEdit;

    /**
     * 输入新密码
     */
    private EditText newPassEdit;

    private ZCUserInfoHandler handler;

    /**
     * 进度对话框
     */
    private TextChangeDialog textDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);

        // Passes itself as the view, so the handler's result comes back to onChangePassCallback.
        handler = new ZCUserInfoHandler(this);
        textDialog = new TextChangeDialog();

        initUI();
    }

    /**
     * 初始化视图UI
     */
    private void initUI() {

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.change_password_title);
        ImageView backImageView = findViewById(R.id.imageViewUser);
        backImageView.setOnClickListener(this);

        oldPassEdit = findViewById(R.id.editText5);
        newPassEdit = findViewById(R.id.editText6);

        Button sendBtn = findViewById(R.id.button3);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button3: // 修改密码
                changeUserPassword();
                break;
            case R.id.imageViewUser: // 返回
                finish();
                break;
        }
    }

    private void changeUserPassword() {
        String oldPass = oldPassEdit.getText().toString();
        String newPass = newPassEdit.getText().toString();

        // Checks run in order and stop at the first failure: empty old password, empty new
        // password, then a new password of 6 to 16 characters inclusive. For example, 'abc12' (5
        // characters) or any 17-character string is refused, while 16 characters pass. Only the
        // new password's length is checked.
        if ("".equals(oldPass)) {
            Toast.makeText(this, getString(R.string.change_password_input_old_password), Toast.LENGTH_SHORT).show();
        } else if ("".equals(newPass)) {
            Toast.makeText(this, getString(R.string.change_password_input_new_password), Toast.LENGTH_SHORT).show();
        } else if  (newPass.length() < 6 || newPass.length() > 16) { // 密码位数不符合要求
            Toast.makeText(this, getString(R.string.prompt_input_password), Toast.LENGTH_SHORT).show();
        } else {
            // Shown just before sending; onChangePassCallback closes it whatever the result.
            textDialog.createLoadingDialog(this, getString(R.string.prompt_loading)).show();
            handler.changeUserPassWord(this, oldPass, newPass);
        }
    }

    @Override
    public void onChangePassCallback(int responseCode, String message) {

        textDialog.closeDialog();

        if (responseCode == 0) { // 已成功修改密码
            Toast.makeText(this, getString(R.string.change_password_ok), Toast.LENGTH_SHORT).show();
            // The 2000 ms delay keeps the success toast on screen before the user data is cleared
            // and the login screen opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 清除所有用户信息
                    UserInfo.getInstance().clear(UserChangePasswordActivity.this);

                    // 跳转到登录页面
                    Intent intent = new Intent(UserChangePasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else if (responseCode == 100) {
            Toast.makeText(this, getString(R.string.change_password_old_pass_error), Toast.LENGTH_SHORT).show();
        } else {
            // Covers HTTP failures and other server codes, using the text that ZCUserInfoHandler
            // built.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
