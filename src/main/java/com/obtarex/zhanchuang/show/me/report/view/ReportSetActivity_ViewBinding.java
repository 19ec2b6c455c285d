/*
 * Connects ReportSetActivity's four annotated view fields to views found by id under a root view,
 * and clears them again on unbind. The single-argument constructor uses the window's decor view as
 * that root. Each lookup throws, naming the field, if the id is missing or the view has another
 * type.
 */
package com.obtarex.zhanchuang.show.me.report.view;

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

public class ReportSetActivity_ViewBinding implements Unbinder {
  private ReportSetActivity target;

  @UiThread
  public ReportSetActivity_ViewBinding(ReportSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportSetActivity_ViewBinding(ReportSetActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'mRv'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportSetActivity target = this.target;
    // unbind may run once per binding; target is nulled afterwards, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.mRv = null;
    target.mToolbar = null;
  }
}
