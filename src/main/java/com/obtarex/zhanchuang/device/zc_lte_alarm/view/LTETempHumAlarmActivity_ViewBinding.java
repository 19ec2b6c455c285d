/*
 * Binds the alarm activity's title, back and settings icons, toolbar and list to its fields, and
 * clears them on unbind. The constructor looks up each view by id under a root view and casts it
 * to the field's type. unbind nulls the same five fields so the activity no longer holds them.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class LTETempHumAlarmActivity_ViewBinding implements Unbinder {
  private LTETempHumAlarmActivity target;

  @UiThread
  public LTETempHumAlarmActivity_ViewBinding(LTETempHumAlarmActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LTETempHumAlarmActivity_ViewBinding(LTETempHumAlarmActivity target, View source) {
    this.target = target;

    // A required lookup fails at once if the id is missing or has the wrong type; the quoted field
    // name appears in that error.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTETempHumAlarmActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.ivBack = null;
    target.ivMore = null;
    target.mToolbar = null;
    target.mRv = null;
  }
}
