/*
 * Connects a ZCIotLowPowerFragment's view fields to views found under a given root, and later
 * releases them. The constructor looks up each view by id and casts it to the field's type. unbind
 * must come after the constructor and may run only once; it drops every reference so the fragment
 * no longer holds the old view tree. Several ids differ from the field they fill: for example,
 * tvLeft fills tvCancelAlarm and clockButton fills btCancelAlarm.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

public class ZCIotLowPowerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. The constructor sets it and unbind clears it, so null means the
     * bindings are already released.
     */
    private ZCIotLowPowerFragment target;

    /**
     * source must be the root view containing every listed id. A missing id, or a view of the
     * wrong class, makes findRequiredViewAsType throw, and the message names the quoted field.
     */
    @UiThread
    public ZCIotLowPowerFragment_ViewBinding(ZCIotLowPowerFragment target, View source) {
        this.target = target;

        target.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", ImageView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvDeviceName'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btSet = Utils.findRequiredViewAsType(source, R.id.setButton, "field 'btSet'", SteButton.class);
        target.tvStatusShow = Utils.findRequiredViewAsType(source, R.id.textTimeShow, "field 'tvStatusShow'", TextView.class);
        target.tvCancelAlarm = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvCancelAlarm'", TextView.class);
        target.tvAlarmSet = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvAlarmSet'", TextView.class);
        target.btCancelAlarm = Utils.findRequiredViewAsType(source, R.id.clockButton, "field 'btCancelAlarm'", ClockButton.class);
        target.tvBatterString = Utils.findRequiredViewAsType(source, R.id.tvBatter, "field 'tvBatterString'", TextView.class);
        target.tvSignalString = Utils.findRequiredViewAsType(source, R.id.tvSignal, "field 'tvSignalString'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZCIotLowPowerFragment target = this.target;
        // A second unbind call finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShow = null;
        target.tvDeviceName = null;
        target.ivBack = null;
        target.toolbar = null;
        target.btSet = null;
        target.tvStatusShow = null;
        target.tvCancelAlarm = null;
        target.tvAlarmSet = null;
        target.btCancelAlarm = null;
        target.tvBatterString = null;
        target.tvSignalString = null;
    }
}
