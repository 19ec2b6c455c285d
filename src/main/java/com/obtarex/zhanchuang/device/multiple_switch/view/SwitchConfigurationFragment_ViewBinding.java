/*
 * Finds the fragment's five annotated views in the given root view and stores them in its fields;
 * findRequiredViewAsType fails when a view is missing or has another type. unbind clears the same
 * fields again.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class SwitchConfigurationFragment_ViewBinding implements Unbinder {
  private SwitchConfigurationFragment target;

  @UiThread
  public SwitchConfigurationFragment_ViewBinding(SwitchConfigurationFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the lookup fails.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btSave'", Button.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchConfigurationFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws rather than clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.listView = null;
    target.toolbar = null;
  }
}
