/*
 * Connects the fragment's annotated view fields to views in an inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the view with its expected type.
 * unbind sets the same fields back to null and can run only once per binding.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

public class LTETwoSwitchFragment_ViewBinding implements Unbinder {
  private LTETwoSwitchFragment target;

  @UiThread
  public LTETwoSwitchFragment_ViewBinding(LTETwoSwitchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or the
    // view has another type, so the layout must contain all ten ids.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchButton1 = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton1'", SlideSwitch.class);
    target.switchButton2 = Utils.findRequiredViewAsType(source, R.id.switchButton2, "field 'switchButton2'", SlideSwitch.class);
    target.tvButton1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tvButton1'", TextView.class);
    target.tvButton2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvButton2'", TextView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.leftLayout, "field 'leftLayout'", LinearLayout.class);
    target.setButton = Utils.findRequiredViewAsType(source, R.id.setButton, "field 'setButton'", SteButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTETwoSwitchFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.toolbar = null;
    target.switchButton1 = null;
    target.switchButton2 = null;
    target.tvButton1 = null;
    target.tvButton2 = null;
    target.leftLayout = null;
    target.setButton = null;
  }
}
