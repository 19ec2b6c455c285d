/*
 * Binds the toolbar views and the chart list of a ZCPowerAlarmActivity to its fields, and clears
 * them again. The constructor fills the five fields by id; unbind nulls them once and throws if
 * called again.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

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

public class ZCPowerAlarmActivity_ViewBinding implements Unbinder {
    private ZCPowerAlarmActivity target;

    @UiThread
    public ZCPowerAlarmActivity_ViewBinding(ZCPowerAlarmActivity target) {
        // No separate root is passed for an activity, so its window's decor view is the root
        // searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZCPowerAlarmActivity_ViewBinding(ZCPowerAlarmActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not the requested class, and the
        // quoted name appears in that error.
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivRightBtn, "field 'ivMore'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'mRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZCPowerAlarmActivity target = this.target;
        // A repeated unbind finds target already null and fails here rather than clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDeviceName = null;
        target.ivBack = null;
        target.ivMore = null;
        target.mToolbar = null;
        target.mRv = null;
    }
}
