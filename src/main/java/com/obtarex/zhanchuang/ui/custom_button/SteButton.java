/*
 * Draws a settings icon in a square view: a hairline outer circle around a gear ring with a hub
 * and eight short teeth. onMeasure squares the view and derives every radius from its side, and
 * onDraw only reads those values. setColor and setPressed change the paints or the outer radius
 * and redraw.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square settings icon inside a thin outer circle: a gear ring with eight teeth and a hub.
 */
public class SteButton extends View {
    /**
     * Initial colour, applied to all three paints through setColor at the end of init.
     */
    private int color = Color.WHITE;
    private float centerX, centerY;
    private float radius;//外圆半径
    private float gearRadius, hubRadius, toothLength;
    private Paint powerIcoPaint;
    /**
     * The teeth get their own paint, twice as thick as the gear and hub outlines.
     */
    private Paint toothPaint;
    private Paint powerRoundBig;
    private int min;

    public SteButton(Context context) {
        super(context);
        init();
    }

    public SteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        powerIcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerIcoPaint.setStyle(Paint.Style.STROKE);
        powerIcoPaint.setStrokeWidth(dip2px(getContext(), 2));
        powerIcoPaint.setStrokeCap(Paint.Cap.ROUND);

        toothPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        toothPaint.setStyle(Paint.Style.STROKE);
        toothPaint.setStrokeWidth(dip2px(getContext(), 4));
        toothPaint.setStrokeCap(Paint.Cap.ROUND);

        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setStyle(Paint.Style.STROKE);
        // 0 draws a hairline.
        powerRoundBig.setStrokeWidth(0);
        // Must come after all three paints are created, since setColor writes to each of them.
        setColor(color);
    }

    /**
     * Recolours the ring and the gear and redraws.
     */
    public void setColor(int color) {
        this.color = color;
        powerIcoPaint.setColor(color);
        toothPaint.setColor(color);
        powerRoundBig.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size set by super is replaced just below by the smaller of the two default
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);

        centerX = centerY = min / 2f;
        // Pulling the hairline circle 1 dp inside the half side keeps it from being clipped at the
        // view's edge.
        radius = min / 2f - dip2px(getContext(), 1);
        // With min 160: gear ring 32, hub 13.3, teeth out to 44.
        gearRadius = min / 5f;
        hubRadius = min / 12f;
        // Teeth start on the gear ring and reach out by this length, so they end at gearRadius +
        // toothLength.
        toothLength = min / 13f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, powerRoundBig);//外圆
        canvas.drawCircle(centerX, centerY, gearRadius, powerIcoPaint);
        canvas.drawCircle(centerX, centerY, hubRadius, powerIcoPaint);
        // Eight teeth, one every 45 degrees, sticking out of the gear ring.
        for (int i = 0; i < 8; i++) {
            // Angles step by pi/4 from the positive x axis. Because canvas y grows downward, i = 2
            // points straight down and i = 6 straight up.
            double a = Math.PI / 4 * i;
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            canvas.drawLine(centerX + cos * gearRadius, centerY + sin * gearRadius,
                    centerX + cos * (gearRadius + toothLength), centerY + sin * (gearRadius + toothLength), toothPaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Uses min from the last measure, so a press before the first measure leaves a negative
        // radius. Pressed pulls the outer circle 2 dp in instead of 1 dp, which gives the visible
        // press feedback.
        radius = min / 2f - dip2px(getContext(), pressed ? 2 : 1);
        super.setPressed(pressed);
        invalidate();
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        // Same dp-to-pixel rounding as the other buttons, for example 4 dp at density 2.75 gives
        // 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
