/*
 * Binds the five views of LTEMultichannelAlarmPhoneSetFragment's layout into its @BindView fields
 * and clears them, following the ButterKnife binder pattern. The constructor resolves each id in
 * the source view and writes it to the fragment; unbind nulls the same fields and the stored
 * target.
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

public class LTEMultichannelAlarmPhoneSetFragment_ViewBinding implements Unbinder {
  private LTEMultichannelAlarmPhoneSetFragment target;

  @UiThread
  public LTEMultichannelAlarmPhoneSetFragment_ViewBinding(LTEMultichannelAlarmPhoneSetFragment target,
      View source) {
    this.target = target;

    // ivLiftBtn is bound to ivBack and button to btSave; these pairings must match the ids the
    // fragment's layout uses.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btSave'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LTEMultichannelAlarmPhoneSetFragment target = this.target;
    // A second unbind call finds the target already null and throws, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.toolbar = null;
    target.listView = null;
  }
}
