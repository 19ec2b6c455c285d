/*
 * Finds the seven views of the fragment's layout under the given root view, assigns them to its
 * fields, and nulls them again on unbind. The two status texts are bound to the ids tv1 and tv2.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtarex.zhanchuang.R;

/**
 * @description ButterKnife 视图绑定。
 */
public class ZCRollCurtainDoorControllerFragment_ViewBinding implements Unbinder {
    private ZCRollCurtainDoorControllerFragment target;

    @UiThread
    public ZCRollCurtainDoorControllerFragment_ViewBinding(ZCRollCurtainDoorControllerFragment target, View source) {
        this.target=target;

        // The quoted field name labels the error raised when a view is absent or of the wrong
        // type.
        target.ivBack = Utils.findRequiredViewAsType(source,R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
        target.tvTitle=Utils.findRequiredViewAsType(source,R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivOpenBtn=Utils.findRequiredViewAsType(source,R.id.ivOpenBtn, "field 'ivOpenBtn'", ImageView.class);
        target.ivStopBtn=Utils.findRequiredViewAsType(source,R.id.ivStopBtn, "field 'ivStopBtn'", ImageView.class);
        target.ivCloseBtn=Utils.findRequiredViewAsType(source,R.id.ivCloseBtn, "field 'ivCloseBtn'", ImageView.class);
        target.tvDeviceStatus=Utils.findRequiredViewAsType(source,R.id.tv1, "field 'tvDeviceStatus'", TextView.class);
        target.tvShowLog=Utils.findRequiredViewAsType(source,R.id.tv2, "field 'tvShowLog'", TextView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        ZCRollCurtainDoorControllerFragment target=this.target;
        // A second unbind fails here because target was already cleared.
        if (target==null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        // Nulling the fields stops the fragment from holding the views after unbinding.
        target.ivBack=null;
        target.tvTitle=null;
        target.ivOpenBtn=null;
        target.ivStopBtn=null;
        target.ivCloseBtn=null;
        target.tvDeviceStatus=null;
        target.tvShowLog=null;
    }
}
