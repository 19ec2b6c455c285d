/*
 * Shows a full-screen pop-up that plays a frame animation. The constructor sizes the window to the
 * screen and inflates the warning layout, then init takes the AnimationDrawable from the image's
 * background. show places the window centred over the anchor view's window and starts that
 * animation.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.tools.Util;

public class PopwindowWarning extends PopupWindow {
    private AnimationDrawable scanAnimation;
    private ImageView imageView;
    private Context mContext;

    public PopwindowWarning(Context context){
        mContext = context;

        // Neither focusable nor touchable, so the pop-up takes no focus or touch events.
        this.setFocusable(false);
        this.setTouchable(false);
        // 设置弹出窗体的宽
        this.setWidth(Util.getScreenWidth(mContext));
        // 设置弹出窗体的高
        this.setHeight(Util.getScreenHeight(mContext));
        // 设置弹出窗体的View
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.warning_lauout, null));

        init();

    }

    public void show(View view){
        this.showAtLocation(view, Gravity.CENTER,0,0);

        scanAnimation.start();
    }

    private void init(){
        imageView = (ImageView) getContentView().findViewById(R.id.warningImageView);
        imageView.setBackgroundResource(R.drawable.action_warning);
        // The cast only works if action_warning is an animation-list drawable; the reference is
        // kept so show can start it.
        scanAnimation = (AnimationDrawable) imageView.getBackground();
    }
}
