/*
 * Connects the fragment's five annotated view fields to views found under the given root view, and
 * clears all of them on unbind.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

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

public class LTEDev4041Fragment_ViewBinding implements Unbinder {
  private LTEDev4041Fragment target;

  @UiThread
  public LTEDev4041Fragment_ViewBinding(LTEDev4041Fragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the expected type, or binding fails with an
    // error naming the field.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'mRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEDev4041Fragment target = this.target;
    // Unbinding is one-shot: the target reference is cleared next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after unbinding.
    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mRv = null;
    target.toolbar = null;
  }
}
