/*
 * Draws a stopwatch icon in a square view: a hairline outer circle around a face with a knob stem
 * and bar on top and two hands. onMeasure squares the view and computes every coordinate from the
 * side, and onDraw draws from those values. setPressed shrinks the outer circle slightly while the
 * view is pressed.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square timer (stopwatch) icon inside a thin outer circle: a face with a knob on top and two
 * hands.
 */
public class TimingButton extends View {
    private int color = Color.WHITE;
    private float centerX, centerY;
    private float radius;//外圆半径
    private float faceRadius;
    private float knobTopY, knobHalfWidth;
    /**
     * The vertical hand ends at handUpY and the horizontal one at handRightX; both start at the
     * face's centre.
     */
    private float handUpY, handRightX;
    private Paint powerIcoPaint;
    private Paint powerRoundBig;
    private int min;

    public TimingButton(Context context) {
        super(context);
        init();
    }

    public TimingButton(Context context, AttributeSet attrs) {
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
        // Without this, a touch would never set the pressed state, and setPressed's outline change
        // would not show unless a click listener were added.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);

        // The outer circle keeps the true centre of the square; only the face below is shifted.
        radius = min / 2f - dip2px(getContext(), 1);
        centerX = min / 2f;
        // The face sits a little low to leave room for the knob above it.
        centerY = min / 2f + min / 24f;
        faceRadius = min / 4f;
        knobTopY = centerY - faceRadius - min / 12f;
        knobHalfWidth = min / 20f;
        handUpY = centerY - faceRadius * 0.65f;
        handRightX = centerX + faceRadius * 0.45f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn at the view's centre, not at (centerX, centerY), because centerY was moved down
        // for the face.
        canvas.drawCircle(min / 2f, min / 2f, radius, powerRoundBig);//外圆
        canvas.drawCircle(centerX, centerY, faceRadius, powerIcoPaint);
        // Knob: a short stem from the face up to a small bar.
        canvas.drawLine(centerX, centerY - faceRadius, centerX, knobTopY, powerIcoPaint);
        canvas.drawLine(centerX - knobHalfWidth, knobTopY, centerX + knobHalfWidth, knobTopY, powerIcoPaint);
        // The minute hand points up to 0.65 of the face radius, and the next line draws a shorter
        // hand pointing right, at 0.45 of the radius.
        canvas.drawLine(centerX, centerY, centerX, handUpY, powerIcoPaint);
        canvas.drawLine(centerX, centerY, handRightX, centerY, powerIcoPaint);
    }

    @Override
    public void setPressed(boolean pressed) {
        // A press pulls the outer circle 2 dp inside the edge instead of 1 dp; min comes from the
        // last measure.
        radius = min / 2f - dip2px(getContext(), pressed ? 2 : 1);
        super.setPressed(pressed);
        invalidate();
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
