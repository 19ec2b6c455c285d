/*
 * Fills MainFragment's two tab fields from the source view by id and type, and nulls them again on
 * unbind, which may run only once.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Required lookups: if ll_home or ll_mine is missing or is not a LinearLayout, the constructor
    // throws.
    target.llDeviceList = Utils.findRequiredViewAsType(source, R.id.ll_home, "field 'llDeviceList'", LinearLayout.class);
    target.llMine = Utils.findRequiredViewAsType(source, R.id.ll_mine, "field 'llMine'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind finds the target already cleared and throws, which signals a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDeviceList = null;
    target.llMine = null;
  }
}
