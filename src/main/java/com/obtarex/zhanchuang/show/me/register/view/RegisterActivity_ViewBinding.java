/*
 * Connects each @BindView field of RegisterActivity to its view by id, and clears those fields
 * again in unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one searches any root it is given. Each lookup is given the field's name for
 * its error message when the id is absent or has the wrong type. unbind may run only once: it
 * clears target first, so a second call throws IllegalStateException.
 */
package com.obtarex.zhanchuang.show.me.register.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each assignment writes straight into a package-visible field of the activity, so the field
    // names and types here must match the declarations there.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhone'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.etSmsCode, "field 'etSmsCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The back arrow field ivBack is bound to the view with id ivLiftBtn.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.btGetSMSCode = Utils.findRequiredViewAsType(source, R.id.btGetSmsCode, "field 'btGetSMSCode'", Button.class);
    target.btRegister = Utils.findRequiredViewAsType(source, R.id.btRegister, "field 'btRegister'", Button.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb, "field 'checkBox'", CheckBox.class);
    target.tvPro = Utils.findRequiredViewAsType(source, R.id.tvProtocol, "field 'tvPro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    // Releasing every view reference lets the activity's views be collected once it is unbound.
    target.ivBackground = null;
    target.etPhone = null;
    target.etSmsCode = null;
    target.etPassword = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.btGetSMSCode = null;
    target.btRegister = null;
    target.checkBox = null;
    target.tvPro = null;
  }
}
