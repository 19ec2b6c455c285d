package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square power icon: a thin outer circle and, inside it, an arc open at the top with a stem
 * through the gap.
 */
public class PowerButton extends View {
    private int color = Color.WHITE;
    private float centerX, centerY, stemTopY;
    private Paint powerIcoPaint;
    private Paint powerRoundBig;
    private RectF rectfRoundBig = new RectF();
    private RectF rectfPowerIco = new RectF();
    private int min;

    public PowerButton(Context context) {
        super(context);
        init();
    }

    public PowerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        powerIcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerIcoPaint.setColor(color);
        powerIcoPaint.setStyle(Paint.Style.STROKE);
        powerIcoPaint.setStrokeWidth(dip2px(getContext(), 2));
        powerIcoPaint.setStrokeCap(Paint.Cap.ROUND);

        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setColor(color);
        powerRoundBig.setStyle(Paint.Style.STROKE);
        // 0 draws a hairline.
        powerRoundBig.setStrokeWidth(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);

        centerX = centerY = min / 2f;
        rectfRoundBig.set(dip2px(getContext(), 1), dip2px(getContext(), 1), min - dip2px(getContext(), 1), min - dip2px(getContext(), 1));
        // The arc's radius is a quarter of the side; the stem runs from the center to just above it.
        float ico = min / 4f;
        rectfPowerIco.set(centerX - ico, centerY - ico, centerX + ico, centerY + ico);
        stemTopY = centerY - ico - min / 16f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(rectfRoundBig, powerRoundBig);//外圈
        // -60 to 240 degrees leaves a 60 degree gap centered on the top.
        canvas.drawArc(rectfPowerIco, -60, 300, false, powerIcoPaint);
        canvas.drawLine(centerX, centerY, centerX, stemTopY, powerIcoPaint);
    }

    @Override
    public void setPressed(boolean pressed) {
        int inset = dip2px(getContext(), pressed ? 2 : 1);
        rectfRoundBig.set(inset, inset, min - inset, min - inset);
        super.setPressed(pressed);
        invalidate();
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
