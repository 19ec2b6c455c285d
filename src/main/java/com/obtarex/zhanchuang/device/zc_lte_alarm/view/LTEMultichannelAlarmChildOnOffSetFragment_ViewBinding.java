/*
 * Butter Knife binding for LTEMultichannelAlarmChildOnOffSetFragment. The constructor looks up
 * five views in source by id and assigns them to the fragment's fields, throwing if any view is
 * missing or has an unexpected type. unbind sets those fields to null.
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

public class LTEMultichannelAlarmChildOnOffSetFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null, which also blocks a second unbind.
   */
  private LTEMultichannelAlarmChildOnOffSetFragment target;

  @UiThread
  public LTEMultichannelAlarmChildOnOffSetFragment_ViewBinding(
      LTEMultichannelAlarmChildOnOffSetFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btSave'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEMultichannelAlarmChildOnOffSetFragment target = this.target;
    // Calling unbind twice is an error and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.toolbar = null;
    target.listView = null;
  }
}
