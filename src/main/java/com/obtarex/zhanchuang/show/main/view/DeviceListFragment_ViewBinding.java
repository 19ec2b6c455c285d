/*
 * Attaches a DeviceListFragment's view fields to children of a given view and detaches them again.
 * The constructor looks up six views by id in the source view and stores each one, with its type
 * checked, into the fragment. unbind then nulls those same six fields. The constructor must run
 * first, and unbind works only once per instance.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null so that a second call can be
   * detected.
   */
  private DeviceListFragment target;

  @UiThread
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    // Every lookup is required: if an id is missing or the view has the wrong type, Utils throws
    // with the quoted field name in its message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.mLlScan = Utils.findRequiredViewAsType(source, R.id.llScan, "field 'mLlScan'", LinearLayout.class);
    target.mllAdd = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'mllAdd'", LinearLayout.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.tvRightText, "field 'rightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // The target is read and cleared before any views are nulled, so a repeated unbind fails at
    // once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.mLlScan = null;
    target.mllAdd = null;
    target.rightText = null;
  }
}
