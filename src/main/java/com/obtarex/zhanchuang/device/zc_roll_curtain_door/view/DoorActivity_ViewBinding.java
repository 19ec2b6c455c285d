/*
 * Finds the eight views of DoorActivity's layout and stores them in its fields, then clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the search root,
 * so it can find the views only after the activity has set its content view.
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
 * ButterKnife 视图绑定。
 * */
public class DoorActivity_ViewBinding implements Unbinder {
    private DoorActivity target;

    @UiThread
    public DoorActivity_ViewBinding(DoorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoorActivity_ViewBinding(DoorActivity target, View source){
        this.target=target;

        // Each lookup casts the found view to the given class, and the quoted field name labels
        // the error raised when the view is absent or of another type. The back button field is
        // bound to the ivLiftBtn id.
        target.ivBack=Utils.findRequiredViewAsType(source, R.id.ivLiftBtn, "field 'ivBack'", ImageView.class);
        target.tvTitle=Utils.findRequiredViewAsType(source, R.id.tvTitle,"field 'tvTitle'", TextView.class);
        target.ivMore=Utils.findRequiredViewAsType(source, R.id.ivRightBtn,"field 'ivMore'", ImageView.class);
        target.ivShow=Utils.findRequiredViewAsType(source, R.id.ivShow,"field 'ivShow'", ImageView.class);
        target.ivOpenBtn=Utils.findRequiredViewAsType(source,R.id.ivBtnOpen,"field 'ivOpenBtn'", ImageView.class);
        target.ivStopBtn=Utils.findRequiredViewAsType(source,R.id.ivBtnStop,"field 'ivStopBtn'", ImageView.class);
        target.ivCloseBtn=Utils.findRequiredViewAsType(source,R.id.ivBtnClose,"field 'ivCloseBtn'", ImageView.class);
        target.tvStatus=Utils.findRequiredViewAsType(source, R.id.tvStatus,"field 'tvStatus'", TextView.class);

    }
    @Override
    @CallSuper
    public void unbind() {
        DoorActivity target=this.target;
        // Clearing target first makes a second unbind fail fast instead of nulling the fields
        // twice.
        if (target==null) throw new IllegalStateException("Bindings already cleared.");
        this.target=null;

        target.ivBack=null;
        target.tvTitle=null;
        target.ivMore=null;
        target.ivShow=null;
        target.ivOpenBtn=null;
        target.ivStopBtn=null;
        target.ivCloseBtn=null;
        target.tvStatus=null;
    }
}
