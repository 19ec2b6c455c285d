/*
 * Connects the fragment's annotated view fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each view by id in the source view, checks its type,
 * and assigns it to the matching field of the target. unbind nulls the same fields and the target
 * reference. A second call to unbind throws.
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
import com.obtarex.zhanchuang.ui.custom_button.CircleButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

public class lteSimpleSwitchFragment_ViewBinding implements Unbinder {
  private lteSimpleSwitchFragment target;

  @UiThread
  public lteSimpleSwitchFragment_ViewBinding(lteSimpleSwitchFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'back'", ImageView.class);
    target.circleButton = Utils.findRequiredViewAsType(source, R.id.circleButton, "field 'circleButton'", CircleButton.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.leftLayout, "field 'leftLayout'", LinearLayout.class);
    target.setButton = Utils.findRequiredViewAsType(source, R.id.setButton, "field 'setButton'", SteButton.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.tvSwitchKeep = Utils.findRequiredViewAsType(source, R.id.textView_power, "field 'tvSwitchKeep'", TextView.class);
    target.tvSwitchMode = Utils.findRequiredViewAsType(source, R.id.textTimeShow, "field 'tvSwitchMode'", TextView.class);
    target.tvShortTutelar = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'tvShortTutelar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lteSimpleSwitchFragment target = this.target;
    // The cleared target marks this binding as spent, so a repeated unbind fails loudly instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its views without keeping them in
    // memory.
    target.toolbar = null;
    target.title = null;
    target.back = null;
    target.circleButton = null;
    target.leftLayout = null;
    target.setButton = null;
    target.linearLayout = null;
    target.tvSwitchKeep = null;
    target.tvSwitchMode = null;
    target.tvShortTutelar = null;
  }
}
