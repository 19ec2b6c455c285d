/*
 * Created with the fragment and its root view, it fills the fragment's toolbar field from
 * R.id.toolbar; a second unbind call throws instead of clearing again.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

/**
 * ButterKnife binding for wm_TimeTaskEditFragment: its one bound view, the toolbar.
 */
public class wm_TimeTaskEditFragment_ViewBinding implements Unbinder {
  private wm_TimeTaskEditFragment target;

  @UiThread
  public wm_TimeTaskEditFragment_ViewBinding(wm_TimeTaskEditFragment target, View source) {
    this.target = target;

    // Fails with an exception naming "field 'toolbar'" when the layout lacks R.id.toolbar or that
    // view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    wm_TimeTaskEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
