/*
 * Binds the fragment's five view fields by id, with type checks, to views inside the given root
 * view, and unbind sets them back to null.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.view;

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

public class LTEMultichannelAlarmSetFragment_ViewBinding implements Unbinder {
  private LTEMultichannelAlarmSetFragment target;

  @UiThread
  public LTEMultichannelAlarmSetFragment_ViewBinding(LTEMultichannelAlarmSetFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails at once, and the
    // quoted field name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btSave'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEMultichannelAlarmSetFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree.
    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.toolbar = null;
    target.listView = null;
  }
}
