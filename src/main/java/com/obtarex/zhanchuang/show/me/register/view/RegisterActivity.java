/*
 * Drives the registration screen. It validates the phone, SMS code and password fields, calls
 * RegisterHandler, and on success opens LoginActivity with the phone and password in the extras.
 * Requesting an SMS code can take two rounds: when the server answers with code 112 or 103, an
 * ImageCodeDialog loads a picture for the phone number, and the four-character answer is fed back
 * into getSmsCode. After a code is sent, a background Timer thread counts down from
 * SMS_CODE_WAIT_TIME and posts each remaining second to mainHandler, which relabels the button and
 * re-enables it at zero. initData has to run before any countdown, since Timer posts to
 * mainHandler. onDestroy stops the thread and drops queued messages.
 */
package com.obtarex.zhanchuang.show.me.register.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.show.me.register.handler.RegisterHandler;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.ZCRespond;

import jp.wasabeef.blurry.Blurry;

/**
 * <p>
 * User registration screen
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(R.id.ivBackground) ImageView ivBackground;
    @BindView(R.id.etPhoneNumber) EditText etPhone;
    @BindView(R.id.etSmsCode) EditText etSmsCode;
    @BindView(R.id.etPassword) EditText etPassword;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.ivLiftBtn) ImageView ivBack;
    @BindView(R.id.btGetSmsCode) Button btGetSMSCode;
    @BindView(R.id.btRegister) Button btRegister;
    @BindView(R.id.cb) CheckBox checkBox;
    @BindView(R.id.tvProtocol) TextView tvPro;


    /**
     * Seconds the get-code button stays disabled after a code is sent. Each new Timer starts from
     * this value.
     */
    protected static final int SMS_CODE_WAIT_TIME = 60;

    /**
     * Countdown timer, used to achieve retrieve the verification code again after one minute
     *
     */
    class Timer extends Thread {

        /**
         * Decremented before each post, so with 60 the messages carry 59, 58 and so on down to 0:
         * sixty posts in all, after which the loop ends.
         */
        int time = SMS_CODE_WAIT_TIME;

        @Override public void run() {
            while (time > 0) {
                try {
                    time--;
                    Message msg = new Message();
                    // The value 12 is the tag mainHandler checks in handleMessage, so both sides
                    // must change together.
                    msg.what = 12;
                    msg.arg1 = time;

                    // mainHandler was built with the no-argument Handler constructor in initData.
                    // handleMessage therefore runs on that thread's looper, not on this worker
                    // thread, which is what lets it change the button.
                    mainHandler.sendMessage(msg);

                    // Because the post comes before the sleep, the label changes at once and then
                    // once a second. An interrupt from onDestroy lands here and ends the thread
                    // through the catch.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    // Message Processors
    protected Handler mainHandler;

    // Running countdown, if any
    private Timer timer;

    // True while a verification code request is pending
    private boolean smsRequesting;

    @Override protected void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .titleBar(toolbar, true)
                .transparentBar()
                .init();
    }

    @Override protected void initView() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sunflower);
        // The bundled sunflower image is decoded and shown blurred as the screen background.
        Blurry.with(mActivity)
                .from(bitmap)
                .into(ivBackground);

        tvTitle.setText(getString(R.string.register_title));
        ivBack.setImageResource(R.drawable.tool_bar_back);
    }

    @SuppressLint("HandlerLeak")
    @Override protected void initData() {

        mainHandler = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only countdown messages tagged 12 are handled; any other message is passed to
                // super and otherwise ignored.
                if (msg.what == 12) {

                    // If msg.arg1 equals 0. then countdown finished.
                    if (msg.arg1 < 1) {
                        btGetSMSCode.setText(getString(R.string.register_get_sms_code));
                        btGetSMSCode.setEnabled(true);
                    } else {
                        // For example, arg1 = 30 fills the register_wait_time format with 30, and
                        // the button stays disabled until a message with 0 arrives.
                        btGetSMSCode.setText(String.format(getString(R.string.register_wait_time), msg.arg1));
                    }
                }
            }
        };
    }

    @Override protected void setListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // When the phone number / SMS code / password loses focus, hide the keyboard
        etPhone.setOnFocusChangeListener(this);
        etSmsCode.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);

        // Get SMS Code
        btGetSMSCode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // An empty code marks the first attempt. The image-code dialog later calls
                // getSmsCode again with what the user typed.
                getSmsCode(""); // empty image code for the first request
            }
        });

        // Registered users
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                userRegister();
            }
        });

        // User Protocol
        tvPro.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The base address comes from the zc.portal.base system property, falling back to
                // the default given, and the agreement page path is appended to it.
                Uri uri = Uri.parse(System.getProperty("zc.portal.base", "https://portal.example") + "/literature.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }


    @Override public void onFocusChange(View view, boolean b) {
        // Hide keyboard when you lose focus
        if (!b) {
            // getSystemService can return null, so the keyboard is hidden only when a manager is
            // available.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override protected void onDestroy() {
        if (timer != null) {
            // Interrupting makes the Timer's sleep throw, which ends its run loop.
            timer.interrupt();
        }
        if (mainHandler != null) {
            // Passing null removes every queued countdown message, so none reaches a view after
            // the activity is gone.
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Obtain verification code
     * @param lastCode image verification code entered by the user, empty if none
     */
    protected void getSmsCode(final String lastCode) {
        final String strPhone = etPhone.getText().toString();
        // Nothing is sent unless the phone text passes Util.isNumberString with length 11. The
        // same check guards registration and reset.
        if (!Util.isNumberString(strPhone, 11)) {
            showToast(getString(R.string.register_prompt_phone_number));
            return;
        }

        // Ignores taps while a request is pending. Both callbacks clear the flag, so after any
        // answer, including the retry from the dialog, the button works again.
        if (smsRequesting) {
            return;
        }
        smsRequesting = true;

        new RegisterHandler().executeGetSMSAuthCode(mActivity, strPhone, lastCode, new BaseHandler.ICallBack() {
            @Override public void succeed(Object object) {
                smsRequesting = false;
                // The button stays disabled until the Timer's final message re-enables it. Each
                // successful request starts a new Timer in the timer field.
                btGetSMSCode.setEnabled(false);

                timer = new Timer();
                timer.start();
            }

            @Override public void failed(Object object) {
                smsRequesting = false;
                // A String means a network or parse failure from RegisterHandler. A ZCRespond
                // means the server refused the request.
                if (object instanceof String) {
                    showToast((String) object);
                } else if (object instanceof ZCRespond) {

                    ZCRespond respond = (ZCRespond) object;
                    // Only these two codes open the image-code dialog. Any other refusal shows
                    // respond.data as a String.
                    if (respond.code == 112 || respond.code == 103) {

                        new ImageCodeDialog().createDialog(mActivity, strPhone, new Callback() {
                            public void onCallback(ImageCodeDialog dialog, String lastCode) {
                                // Retries with the typed code and then closes this dialog. The new
                                // request is issued first, and the flag cleared above lets it
                                // through.
                                getSmsCode(lastCode);
                                dialog.closeDialog();
                            }
                        });
                    } else {
                        showToast((String) respond.data);
                    }
                }
            }
        });
    }

    /**
     * Perform the user registration operation
     */
    private void userRegister() {
        // The agreement checkbox is checked before any field. Because the checks return one by
        // one, only the first failing rule is reported.
        if (!checkBox.isChecked()) {
            showToast("请先阅读并勾选用户协议复选框。");
            return;
        }

        final String phone = etPhone.getText().toString();
        if (!Util.isNumberString(phone, 11)) {
            showToast(getString(R.string.register_prompt_phone_number));
            return;
        }

        final String smsCode = etSmsCode.getText().toString();
        // The SMS code must pass Util.isNumberString with length 6.
        if (!Util.isNumberString(smsCode, 6)) {
            showToast(getString(R.string.register_prompt_sms_code));
            return;
        }

        final String password = etPassword.getText().toString();
        // Length 6 to 16 inclusive is accepted: 5 characters are rejected, 16 pass.
        if (password.length() < 6 || password.length() > 16) {
            showToast(getString(R.string.prompt_input_password));
            return;
        }

        new RegisterHandler().executeRegister(mActivity, phone, password, smsCode, new BaseHandler.ICallBack() {
            @Override public void succeed(Object data) {
                showToast(getString(R.string.register_ok));

                // If successful, jump to the login page and pass the login and password parameters
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // Phone and password go to LoginActivity under the keys user and passwd. Unlike
                // ResetPasswordActivity, this screen does not finish itself after the jump.
                Bundle bundle = new Bundle();
                bundle.putString("user", phone);
                bundle.putString("passwd", password);
                intent.putExtras(bundle);

                startActivity(intent);
            }

            @Override public void failed(Object error) {
                // The error is either the localized network string or the server's data field, and
                // both are shown as a String.
                showToast((String) error);
            }
        });
    }

    /**
     * Keeps the single Dialog it builds, so closeDialog can dismiss it from the callback.
     */
    class ImageCodeDialog {

        private Dialog dialog;

        @SuppressLint("CheckResult")
        public Dialog createDialog(Context context, String phone, final Callback callback) {

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_register_image_code_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.rootLayout);
            ImageView ivImageCode = view.findViewById(R.id.ivImageCode);
            final EditText etImageCode = view.findViewById(R.id.etImageCode);
            Button bt = view.findViewById(R.id.btOk);

            // Uses the same base-address property as the agreement link, with the phone number as
            // the username query value.
            String url = System.getProperty("zc.portal.base", "https://portal.example") + "/v1/user/getAuthCode/" + "?username=" + phone;

            // A signature of the current time gives each load a new cache key, so a fresh picture
            // is fetched whenever the dialog opens.
            Glide.with(ivImageCode)
                    .load(url)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(ivImageCode);

            bt.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String code = etImageCode.getText().toString();
                    // Exactly four characters are required. Otherwise a toast is shown and the
                    // dialog stays open for another try.
                    if (code.length() != 4) {
                        showToast(getString(R.string.register_prompt_image_code));
                    } else {
                        if (callback != null) {
                            callback.onCallback(ImageCodeDialog.this, code);
                        }
                    }
                }
            });

            //  Defining Styles
            dialog = new Dialog(context, R.style.MyDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // The content is the rootLayout found inside the inflated view, stretched to fill the
            // dialog.
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            );
            Window window = dialog.getWindow();

            // Define Dialog size and location
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window spans the full width, wraps its height and is centered, with the custom
            // popup animation.
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PopWindowAnimStyle);

            // Show Dialog
            dialog.show();

            return dialog;
        }

        public void closeDialog() {
            // Does nothing if the dialog was never created, is already dismissed or is not
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The dialog is passed along with the code so the receiver can close it after acting on the
     * answer.
     */
    interface Callback {
        void onCallback(ImageCodeDialog dialog, String code);
    }
}
