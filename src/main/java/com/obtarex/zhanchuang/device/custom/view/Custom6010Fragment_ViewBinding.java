/*
 * Connects Custom6010Fragment's six view fields to the views found by id under a root view, and
 * clears them again. The constructor fails if any id is missing or its view has another type.
 * unbind can run only once per binding.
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
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class Custom6010Fragment_ViewBinding implements Unbinder {
  private Custom6010Fragment target;

  @UiThread
  public Custom6010Fragment_ViewBinding(Custom6010Fragment target, View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'mRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Custom6010Fragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling fields that a
    // later binding may have set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no references to views that are being torn down.
    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mRv = null;
    target.toolbar = null;
    target.refreshLayout = null;
  }
}
