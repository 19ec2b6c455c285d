/*
 * Butter Knife binder for LTEMultichannelAlarmTimeSetFragment: the constructor looks up the five
 * views by id in the inflated layout and assigns them to the fragment's fields, and unbind clears
 * them.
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

public class LTEMultichannelAlarmTimeSetFragment_ViewBinding implements Unbinder {
  private LTEMultichannelAlarmTimeSetFragment target;

  @UiThread
  public LTEMultichannelAlarmTimeSetFragment_ViewBinding(LTEMultichannelAlarmTimeSetFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has the wrong type, naming the
    // field in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btSave'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  /**
   * Can run only once: the first call nulls target, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LTEMultichannelAlarmTimeSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.toolbar = null;
    target.listView = null;
  }
}
