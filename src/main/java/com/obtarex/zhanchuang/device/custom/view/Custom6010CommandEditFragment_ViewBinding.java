/*
 * Looks up each view that Custom6010CommandEditFragment needs by id in source and assigns it to
 * the matching field, so all fields are set once construction returns. Each lookup fails when the
 * view is missing or has another type. unbind sets all six fields back to null and can run only
 * once.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

public class Custom6010CommandEditFragment_ViewBinding implements Unbinder {
  private Custom6010CommandEditFragment target;

  @UiThread
  public Custom6010CommandEditFragment_ViewBinding(Custom6010CommandEditFragment target,
      View source) {
    // Kept only so that unbind can clear the same fields later.
    this.target = target;

    target.btnAddData = Utils.findRequiredViewAsType(source, R.id.btnBottom, "field 'btnAddData'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.button, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Custom6010CommandEditFragment target = this.target;
    // Calling unbind again throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddData = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.btnSave = null;
  }
}
