/*
 * Fills the fragment's five @BindView fields from its inflated layout and clears them again on
 * unbind. Each lookup is required and typed, so a missing view or a view of the wrong type fails
 * when binding happens rather than at first use.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class Custom6010ControlFragment_ViewBinding implements Unbinder {
  private Custom6010ControlFragment target;

  @UiThread
  public Custom6010ControlFragment_ViewBinding(Custom6010ControlFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'mRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before clearing so its fields can still be nulled. A second
    // unbind finds the target already null and throws, so each binding can be unbound only once.
    Custom6010ControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mRv = null;
    target.toolbar = null;
  }
}
