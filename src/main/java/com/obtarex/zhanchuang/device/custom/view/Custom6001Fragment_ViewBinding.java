/*
 * ButterKnife binding for Custom6001Fragment: the constructor looks up the five annotated views in
 * the inflated layout and assigns them to the fragment's fields, throwing if any view is missing
 * or has the wrong type. unbind clears those fields and drops the target reference.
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

public class Custom6001Fragment_ViewBinding implements Unbinder {
  private Custom6001Fragment target;

  @UiThread
  public Custom6001Fragment_ViewBinding(Custom6001Fragment target, View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'mRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Custom6001Fragment target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mRv = null;
    target.toolbar = null;
  }
}
