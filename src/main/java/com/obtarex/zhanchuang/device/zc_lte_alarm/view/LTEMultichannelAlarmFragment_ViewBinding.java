/*
 * Wires the views of LTEMultichannelAlarmFragment's layout into its fields and clears them again,
 * following the ButterKnife binder pattern. The constructor looks up each view by id in the given
 * root view and assigns it to the matching fragment field. unbind nulls those same fields, so the
 * fragment holds no views after its layout is gone. Each instance binds one target and can be
 * unbound only once.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class LTEMultichannelAlarmFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here marks the binding as already
   * released, which makes a second unbind throw.
   */
  private LTEMultichannelAlarmFragment target;

  @UiThread
  public LTEMultichannelAlarmFragment_ViewBinding(LTEMultichannelAlarmFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the stated type; the quoted field text
    // is only used in the error ButterKnife raises otherwise.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'mRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btAlarmVerify = Utils.findRequiredViewAsType(source, R.id.button, "field 'btAlarmVerify'", Button.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEMultichannelAlarmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mRv = null;
    target.toolbar = null;
    target.btAlarmVerify = null;
    target.refreshLayout = null;
  }
}
