/*
 * Draws a square alarm-clock button: a hairline outer ring, a clock face, two arc ears and two
 * hands. onMeasure forces the view square and derives all geometry from the side length in integer
 * steps of min / 16. onDraw only replays that geometry, and setPressed insets the outer ring by 2
 * dp instead of 1 dp.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtarex.zhanchuang.R;

public class ClockButton extends View {
    private float radius;
    private int centerX, centerY, X1, X11, X2, X22, Y1, Y11, Y2, Y22;
    private Paint powerIcoPaint;
    private Paint powerRoundBig;
    private int color = getResources().getColor(R.color.colorWhite);
    private float circleStrokeWidth;
    private float roundBigWidth;
    private int min;
    private RectF rectfRoundBig = new RectF();
    private RectF rectfEar = new RectF();

    /**
     * Updates both paints without invalidating, so the new color appears on the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
        powerIcoPaint.setColor(color);
        powerRoundBig.setColor(color);
    }

    public ClockButton(Context context) {
        super(context);
        init(null, 0);
    }

    public ClockButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ClockButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        circleStrokeWidth = dip2px(getContext(), 2);
        roundBigWidth = dip2px(getContext(), 0);
        powerIcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerIcoPaint.setColor(color);
        powerIcoPaint.setStyle(Paint.Style.STROKE);
        powerIcoPaint.setStrokeWidth(circleStrokeWidth);
        powerIcoPaint.setStrokeCap(Paint.Cap.ROUND);

        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setColor(color);
        powerRoundBig.setStyle(Paint.Style.STROKE);
        powerRoundBig.setStrokeWidth(roundBigWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth, expectHeight;

        expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);

        // The 1 dp inset keeps the hairline ring inside the view edge.
        rectfRoundBig.set(dip2px(getContext(), 1), dip2px(getContext(), 1), min - dip2px(getContext(), 1), min - dip2px(getContext(), 1));
        // The ear rectangle is shifted down by min / 16, the same offset as the face center, so
        // the ears stay concentric with the face.
        rectfEar.set(min/8, min/8 + min/16, min/8 * 7, min/8 * 7 + min/16);
        centerX = min / 2;//绘制圆心
        // With min 160 the center is (80, 90), and the face radius below is 40.
        centerY = min / 2 + min / 16;

        radius = min / 4;

        // For min 160 the horizontal hand runs from x 70 to 100 at y 90, and the vertical one from
        // y 100 up to 60 at x 80.
        X1 = centerX - min / 16;
        Y1 = centerY;
        X11 = centerX + min / 16 * 2;
        Y11 = centerY;

        X2 = centerX;
        Y2 = centerY + min / 16;

        X22 = centerX;
        Y22 = centerY - min / 16 * 3;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(rectfRoundBig, 0,360, false, powerRoundBig);//外圈
        canvas.drawCircle(centerX, centerY, radius, powerIcoPaint);//圆心
        // Each ear is a 30-degree arc, 220 to 250 degrees on the upper left and -70 to -40 on the
        // upper right. The two are mirrored about the vertical axis.
        canvas.drawArc(rectfEar, 220,30, false, powerIcoPaint); //左耳
        canvas.drawArc(rectfEar, -70, 30, false, powerIcoPaint);//右耳
        canvas.drawLine(X1, Y1, X11, Y11, powerIcoPaint);
        canvas.drawLine(X2, Y2, X22, Y22, powerIcoPaint);


    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed) {
            // Pressed moves the ring 1 dp further in; released restores the onMeasure inset.
            rectfRoundBig.set(dip2px(getContext(), 2), dip2px(getContext(), 2), min - dip2px(getContext(), 2), min - dip2px(getContext(), 2));
        } else {
            rectfRoundBig.set(dip2px(getContext(), 1), dip2px(getContext(), 1), min - dip2px(getContext(), 1), min - dip2px(getContext(), 1));
        }
        super.setPressed(pressed);
        invalidate();
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
