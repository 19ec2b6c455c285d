/*
 * Binds each @BindView field of wmSwitchListFragment to its view from the inflated layout, and
 * unbind later clears those fields again.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class wmSwitchListFragment_ViewBinding implements Unbinder {
  private wmSwitchListFragment target;

  @UiThread
  public wmSwitchListFragment_ViewBinding(wmSwitchListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type, so layout changes fail at bind time.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'back'", ImageView.class);
    target.allOpen = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'allOpen'", ImageView.class);
    target.allClose = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'allClose'", ImageView.class);
    target.allThrob = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'allThrob'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    wmSwitchListFragment target = this.target;
    // target is set to null on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.title = null;
    target.back = null;
    target.allOpen = null;
    target.allClose = null;
    target.allThrob = null;
    target.toolbar = null;
  }
}
