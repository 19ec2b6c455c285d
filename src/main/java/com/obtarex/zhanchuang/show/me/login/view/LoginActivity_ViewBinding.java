package com.obtarex.zhanchuang.show.me.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.btLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btLogin'", Button.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPsw, "field 'etPassword'", EditText.class);
    target.ivShowPs = Utils.findRequiredViewAsType(source, R.id.ivShowPassword, "field 'ivShowPs'", ImageView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    target.tvForgetPs = Utils.findRequiredViewAsType(source, R.id.tvForget, "field 'tvForgetPs'", TextView.class);
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tvWelcome, "field 'tvWelcome'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above instead of writing to
    // the activity again.
    this.target = null;

    target.btLogin = null;
    target.etPhone = null;
    target.etPassword = null;
    target.ivShowPs = null;
    target.tvRegister = null;
    target.tvForgetPs = null;
    target.tvWelcome = null;
  }
}
