/*
 * Connects the four @BindView fields of ZCAddActivity to views in its layout and clears them again
 * on unbind. The one-argument constructor searches the activity's decor view. unbind may run only
 * once, because a second call throws IllegalStateException.
 */
package com.obtarex.zhanchuang.show.add.view;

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

public class ZCAddActivity_ViewBinding implements Unbinder {
  private ZCAddActivity target;

  @UiThread
  public ZCAddActivity_ViewBinding(ZCAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZCAddActivity_ViewBinding(ZCAddActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type, so
    // the layout must contain all four views.
    target.rcView = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rcView'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZCAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets a repeated unbind be detected.
    this.target = null;

    target.rcView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.toolbar = null;
  }
}
