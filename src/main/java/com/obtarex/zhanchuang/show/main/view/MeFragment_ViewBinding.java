/*
 * Fills MeFragment's toolbar, list, title and right-button fields from the source view, each
 * looked up by id and checked against its type, and nulls the same four on unbind. tvBalance is
 * not among them, because MeFragment assigns it from its own header. unbind works once per
 * instance.
 */
package com.obtarex.zhanchuang.show.main.view;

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

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    // The tvLiftTitle and ivRightBtn ids must exist in the source view, or the constructor throws
    // before the fragment can use them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvLiftTitle, "field 'tvTitle'", TextView.class);
    target.ivSetBtn = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivSetBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Throws on a second unbind, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRv = null;
    target.tvTitle = null;
    target.ivSetBtn = null;
  }
}
