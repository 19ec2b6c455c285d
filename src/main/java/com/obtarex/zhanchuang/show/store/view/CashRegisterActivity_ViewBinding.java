/*
 * Assigns CashRegisterActivity's RecyclerView, title and back-button fields from views looked up
 * by id, and clears them again on unbind. The one-argument constructor searches the activity's
 * decor view. findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * sets target to null, so a second call throws IllegalStateException.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class CashRegisterActivity_ViewBinding implements Unbinder {
  private CashRegisterActivity target;

  @UiThread
  public CashRegisterActivity_ViewBinding(CashRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashRegisterActivity_ViewBinding(CashRegisterActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rv'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.tvTitle = null;
    target.ivBack = null;
  }
}
