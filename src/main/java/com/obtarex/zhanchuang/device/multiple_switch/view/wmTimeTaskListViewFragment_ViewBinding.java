/*
 * Created with the fragment and its root view, it fills the fragment's toolbar field from
 * R.id.toolbar; unbind clears that field again and may be called only once.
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
 * ButterKnife binding for wmTimeTaskListViewFragment: its one bound view, the toolbar.
 */
public class wmTimeTaskListViewFragment_ViewBinding implements Unbinder {
  private wmTimeTaskListViewFragment target;

  @UiThread
  public wmTimeTaskListViewFragment_ViewBinding(wmTimeTaskListViewFragment target, View source) {
    this.target = target;

    // Fails with an exception naming "field 'toolbar'" when the layout has no R.id.toolbar or that
    // view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    wmTimeTaskListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
