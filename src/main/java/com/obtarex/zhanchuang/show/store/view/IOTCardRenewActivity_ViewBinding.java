/*
 * Looks up each view of IOTCardRenewActivity by resource id under a root view, stores it in the
 * matching activity field, and clears those fields again on unbind. The activity's content must
 * already be set when this is constructed, because every lookup is required and fails if an id is
 * absent or of the wrong type. Once unbind has run, this binding can't be used again.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class IOTCardRenewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private IOTCardRenewActivity target;

  @UiThread
  public IOTCardRenewActivity_ViewBinding(IOTCardRenewActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IOTCardRenewActivity_ViewBinding(IOTCardRenewActivity target, View source) {
    this.target = target;

    // Each id must resolve under source to the given widget type, or construction throws with the
    // quoted field name in the message; ids and field names differ here, e.g. ivLiftBtn fills
    // ivBack and etIccid fills editText.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.etIccid, "field 'editText'", EditText.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.btOk, "field 'btOk'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvInputHint = Utils.findRequiredViewAsType(source, R.id.tvIccid, "field 'tvInputHint'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tvAnswer, "field 'tvAnswer'", TextView.class);
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IOTCardRenewActivity target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.editText = null;
    target.btOk = null;
    target.toolbar = null;
    target.tvInputHint = null;
    target.tvQuestion = null;
    target.tvAnswer = null;
    target.ivShow = null;
  }
}
