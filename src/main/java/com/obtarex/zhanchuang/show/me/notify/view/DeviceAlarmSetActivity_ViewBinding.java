/*
 * Connects the four views DeviceAlarmSetActivity uses to its fields and clears them again. Each
 * lookup requires the id to be present with the expected view type. unbind nulls the fields and
 * the stored target, and a second unbind throws IllegalStateException.
 */
package com.obtarex.zhanchuang.show.me.notify.view;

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

public class DeviceAlarmSetActivity_ViewBinding implements Unbinder {
  private DeviceAlarmSetActivity target;

  @UiThread
  public DeviceAlarmSetActivity_ViewBinding(DeviceAlarmSetActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAlarmSetActivity_ViewBinding(DeviceAlarmSetActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAlarmSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.listView = null;
    target.toolbar = null;
  }
}
