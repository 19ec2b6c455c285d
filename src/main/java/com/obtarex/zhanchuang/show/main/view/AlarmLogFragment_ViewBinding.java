/*
 * Constructed with the fragment and its root view, it fills mToolbar from R.id.toolbar and tvTitle
 * from R.id.tvTitle; unbind nulls both and throws if it is called a second time.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class AlarmLogFragment_ViewBinding implements Unbinder {
  private AlarmLogFragment target;

  @UiThread
  public AlarmLogFragment_ViewBinding(AlarmLogFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when its id is absent or its view has
    // another type, so the layout must contain both.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
  }
}
