/*
 * Login screen: it checks the phone number and password locally and sends them to the login
 * endpoint. On success it stores the user id, token and user name, binds the user id as a push
 * alias and opens ZCMainActivity. LoginActivity_ViewBinding fills the view fields, and initView
 * may prefill both inputs from intent extras. username and password are copied from the inputs in
 * doLogin and read again by the response callback. The loading dialog field is created once and
 * reused across attempts.
 */
package com.obtarex.zhanchuang.show.me.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.main.view.ZCMainActivity;
import com.obtarex.zhanchuang.show.me.register.view.RegisterActivity;
import com.obtarex.zhanchuang.show.me.register.view.ResetPasswordActivity;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Assigned by LoginActivity_ViewBinding, which is why these fields are not private.
     */
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPsw)
    EditText etPassword;
    @BindView(R.id.btnLogin)
    Button btLogin;
    @BindView(R.id.ivShowPassword)
    ImageView ivShowPs;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.tvForget)
    TextView tvForgetPs;
    @BindView(R.id.tvWelcome)
    TextView tvWelcome;

    /**
     * Copied from the inputs in doLogin; username is stored in UserInfo after a successful login.
     */
    private String username;
    private String password;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(mActivity)
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initView() {
        autoGetUserPasswd(); // 自动获取注册的时候的账号密码

        // Formats the app name into the login_welcome string.
        tvWelcome.setText(String.format(getString(R.string.login_welcome), getString(R.string.dynamic_app_name)));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPs.setOnClickListener(this);
        etPhone.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);

        /**
         * 显示密码
         */
        ivShowPs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares against the exact hidden-text input type. Any other type, including the
                // visible one, switches back to hidden, so each tap toggles between the two.
                if (etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * 自动获取注册时刚刚注册的用户名与密码
     */
    private void autoGetUserPasswd() {
        // Both extras, 'user' and 'passwd', must be present; if either is missing, neither field
        // is filled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String phone = bundle.getString("user");
            if (phone != null) {
                String password = bundle.getString("passwd");
                if (password != null) {
                    etPhone.setText(phone.toCharArray(), 0, phone.length());
                    etPassword.setText(password.toCharArray(), 0, password.length());
                }
            }
        }
    }

    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        // Does nothing when no view has focus, because then there is no window token to pass.
        View currentFocus = getCurrentFocus();
        // 获取当前的focus所在View的window token，如果focus在dialog中，则返回的是dialog的token
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 校验手机号码是否正确
     *
     * @param phone 手机号码
     * @return 手机号码是否正确
     */
    public boolean validatePhoneNumber(String phone) {
        // Accepts only 11 characters starting with '1': '13800000000' passes, while '1380000000'
        // (10 characters) and '23800000000' fail. The other characters are not checked.
        if (phone.length() == 11 &&
                phone.charAt(0) == "1".charAt(0)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean validatePassword(String password) {
        // Requires at least 6 characters and sets no upper limit, unlike the 6 to 16 rule on the
        // change-password screen.
        return password.length() > 5;
    }

    /**
     * Created on the first login attempt and reused after that.
     */
    private TextChangeDialog dialog;

    /**
     * Steps run in this order: network check, keyboard hidden, fields read, phone validated, then
     * password validated. Only after all of these is the dialog opened and the request sent; a
     * failed check returns with a toast and opens no dialog.
     */
    public void doLogin() {

        // 检查网络连接
        if (!Util.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.error_network_is_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        hideKeyboard();

        username = etPhone.getText().toString();
        password = etPassword.getText().toString();

        if (!validatePhoneNumber(username)) {
            Toast.makeText(this, getString(R.string.error_invalid_photo_number), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!validatePassword(password)) {
            Toast.makeText(this, getString(R.string.error_invalid_password), Toast.LENGTH_SHORT).show();
            return;
        }

        if (dialog == null) {
            dialog = new TextChangeDialog();
        }

        dialog.createLoadingDialog(this, getString(R.string.prompt_login_await));

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // devid is always the fixed string 'android'.
        params.put("devid", "android");

        new Http().get(this, "/v1/user/login/", params, new Http.IHttpResultListener() {

            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {

                // Closed before the status is examined, so every outcome, a JSON error included,
                // leaves no dialog open.
                dialog.closeDialog();

                if (statusCode == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(responseBody));
                        int code = responseJson.getInt("code");

                        // Code 100 shows the incorrect-credentials message, code 0 carries
                        // data.userid and data.token, and any other code shows the server's msg
                        // text.
                        if (code == 100) {
                            showToast(getString(R.string.error_incorrect_password_or_user));
                        } else if (code == 0) {

                            String userid = responseJson.getJSONObject("data").getString("userid");
                            String token = responseJson.getJSONObject("data").getString("token");
                            Log.d("TAG", "用户id:" + userid);

                            // 使用用户 id 绑定友盟别名
                            PushAgent.getInstance(LoginActivity.this).setAlias(userid, "zc_android", new UTrack.ICallBack() {
                                // The alias result is only logged; login goes on without waiting
                                // for it.
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    Log.d("TAG", "友盟别名绑定结果 :" + message);
                                }
                            });

                            // 保存用户信息
                            UserInfo userInfo = UserInfo.getInstance();
                            // The three values are stored before ZCMainActivity starts, so they
                            // are in place when it opens.
                            userInfo.setUserInfo(LoginActivity.this, "userid", userid);
                            userInfo.setUserInfo(LoginActivity.this, "token", token);
                            userInfo.setUserInfo(LoginActivity.this, "username", username);

                            // 跳转到主页面
                            Intent intent = new Intent(LoginActivity.this, ZCMainActivity.class);
                            startActivity(intent);
                            // Finishing means Back on the main screen does not return to login.
                            finish();
                        } else {
                            showToast(responseJson.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; the dialog is already closed and no
                        // toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    // Any non-200 status shows the same message as having no network.
                    showToast(getString(R.string.error_network_is_not_available));
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {

                dialog.closeDialog();
                showToast(getString(R.string.error_network_is_not_available));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin: // 登录按钮
                doLogin();
                break;
            case R.id.tvRegister: // 注册
                // Register replaces this screen with a zoom transition, while reset password opens
                // on top so Back returns here.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // 切换动画
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                finish();
                break;
            case R.id.tvForget: // 忘记密码
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // When either input loses focus, the keyboard is hidden for that view's window.
        if (!isFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
