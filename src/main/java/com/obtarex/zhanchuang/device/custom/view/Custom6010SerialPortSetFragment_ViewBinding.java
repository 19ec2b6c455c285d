/*
 * Connects the fragment's five annotated view fields to views in the inflated layout, and clears
 * them again on unbind.
 */
package com.obtarex.zhanchuang.device.custom.view;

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

public class Custom6010SerialPortSetFragment_ViewBinding implements Unbinder {
  private Custom6010SerialPortSetFragment target;

  /**
   * Looks up each view by id and casts it to the field's type. The description string names the
   * field in the error raised when a view is absent or of the wrong type.
   */
  @UiThread
  public Custom6010SerialPortSetFragment_ViewBinding(Custom6010SerialPortSetFragment target,
      View source) {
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
    Custom6010SerialPortSetFragment target = this.target;
    // Nulling target makes a second unbind fail here instead of silently clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.btSave = null;
    target.toolbar = null;
    target.listView = null;
  }
}
