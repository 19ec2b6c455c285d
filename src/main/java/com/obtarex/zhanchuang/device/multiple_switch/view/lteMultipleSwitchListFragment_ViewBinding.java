/*
 * Connects the fragment's view fields to views found by id in its inflated layout, and clears them
 * again on unbind. Butter Knife's findRequiredViewAsType throws if a view is missing or has the
 * wrong type.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class lteMultipleSwitchListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private lteMultipleSwitchListFragment target;

  @UiThread
  public lteMultipleSwitchListFragment_ViewBinding(lteMultipleSwitchListFragment target,
      View source) {
    this.target = target;

    // The description string names the field in the exception message if the lookup fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'back'", ImageView.class);
    target.allOpen = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'allOpen'", ImageView.class);
    target.allClose = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'allClose'", ImageView.class);
    target.allThrob = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'allThrob'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flashLayout = Utils.findRequiredViewAsType(source, R.id.flashLayout, "field 'flashLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    lteMultipleSwitchListFragment target = this.target;
    // A second unbind call throws IllegalStateException, because target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's references to the views once the layout is
    // discarded.
    target.listView = null;
    target.title = null;
    target.back = null;
    target.allOpen = null;
    target.allClose = null;
    target.allThrob = null;
    target.toolbar = null;
    target.flashLayout = null;
  }
}
