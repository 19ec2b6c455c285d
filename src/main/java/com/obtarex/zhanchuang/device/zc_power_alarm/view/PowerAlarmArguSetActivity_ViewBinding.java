/*
 * Binds the activity's title text, back icon and list view by resource id, and fails if any of
 * them is missing or has the wrong type. unbind clears them again. The one-argument constructor
 * searches the window's decor view.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class PowerAlarmArguSetActivity_ViewBinding implements Unbinder {
  private PowerAlarmArguSetActivity target;

  @UiThread
  public PowerAlarmArguSetActivity_ViewBinding(PowerAlarmArguSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerAlarmArguSetActivity_ViewBinding(PowerAlarmArguSetActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerAlarmArguSetActivity target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.listView = null;
  }
}
