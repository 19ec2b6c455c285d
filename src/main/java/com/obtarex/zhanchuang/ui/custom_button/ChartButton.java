/*
 * Draws a square chart-style button: a hairline outer circle, two perpendicular axis lines and a
 * three-segment zig-zag line, all in one color. onMeasure forces the view square and computes
 * every coordinate from the side length. onDraw only replays those coordinates, and setPressed
 * shrinks the circle by 1 dp. No geometry exists until the first measure pass.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obtarex.zhanchuang.R;

public class ChartButton extends View {
    private float radius;
    /**
     * Endpoints of the two axes: X1,Y1 to X11,Y11 is the vertical one and X2,Y2 to X22,Y22 the
     * horizontal one. All are set in onMeasure.
     */
    float X1, X2, X11, X22, Y1, Y2, Y11, Y22;
    float centerX,centerY;
    private Paint powerIcoPaint;
    private Paint powerRoundBig;
    /**
     * This runs in a field initializer, before any constructor body, so the value is ready when
     * init hands it to both paints.
     */
    private int color = getResources().getColor(R.color.colorWhite);
    private float circleStrokeWidth;
    private float roundBigWidth;
    private int min;

    public void setColor(int color) {
        this.color = color;
        powerRoundBig.setColor(color);
        powerIcoPaint.setColor(color);
        invalidate();
    }

    public ChartButton(Context context)
    {
        super(context);
        init(null, 0);
    }

    public ChartButton(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public ChartButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        // Zero dp yields a stroke width of 0, which Android draws as a one-pixel hairline.
        roundBigWidth = dip2px(getContext(), 0);
        circleStrokeWidth = dip2px(getContext(), 2);
        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setColor(color);
        powerRoundBig.setStyle(Paint.Style.STROKE);
        powerRoundBig.setStrokeWidth(roundBigWidth);
        powerIcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerIcoPaint.setColor(color);
        powerIcoPaint.setStyle(Paint.Style.STROKE);
        powerIcoPaint.setStrokeWidth(circleStrokeWidth);
        powerIcoPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    float thirdLineStartX, thirdLineEndX, fourthLineEndX, fifthLineEndX;
    float thirdLineStartY, thirdLineEndY, fourthLineEndY, fifthLineEndY;



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth, expectHeight;

        expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置Chart为正方形
        setMeasuredDimension(min, min);

        // Integer division. With min 400 and density 2, (400 - 4) / 2 gives 198, leaving a 2 px
        // margin so the circle is not clipped.
        radius = (min - dip2px(getContext(), 2)) / 2;
        float diameter = radius * 2;

        centerX = centerY = (min/2 );//绘制圆心

        Y2 = Y22 = min / 4f * 3f - dip2px(getContext(), 1);
        X1 = X11 = min / 4f + dip2px(getContext(), 1);
        // In the same example, diameter 396 gives an eighth of 49.5. The vertical axis runs from y
        // 346.5 up to 99 at x 102, and the horizontal one from x 49.5 to 346.5 at y 298.
        float eighth = diameter / 8;
        Y1 = 7 * eighth;
        X22 = Y1;
        Y11 = eighth * 2;
        X2 = eighth;
        thirdLineStartY = fourthLineEndY = eighth * 5;
        thirdLineEndY = fifthLineEndY = eighth * 3;
        // The zig-zag starts 2 dp right of the vertical axis at five-eighths height and rises to
        // the center at three-eighths. It then falls and rises again; with ico 99 the later ends
        // land at x 289 and 380.
        thirdLineStartX = X1 + dip2px(getContext(), 2);
        thirdLineEndX = centerX;
        float ico = diameter / 4;
        fourthLineEndX = centerX + (ico- dip2px(getContext(), 5));
        fifthLineEndX = fourthLineEndX + (ico- dip2px(getContext(), 4));

    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, powerRoundBig);//外围实线圆
        canvas.drawLine(X1, Y1, X11, Y11, powerIcoPaint);
        canvas.drawLine(X2, Y2, X22, Y22, powerIcoPaint);
        canvas.drawLine(thirdLineStartX, thirdLineStartY, thirdLineEndX, thirdLineEndY, powerIcoPaint);
        canvas.drawLine(thirdLineEndX, thirdLineEndY, fourthLineEndX, fourthLineEndY, powerIcoPaint);
        canvas.drawLine(fourthLineEndX, fourthLineEndY, fifthLineEndX, fifthLineEndY, powerIcoPaint);
    }

    @Override
    public void setPressed(boolean pressed)
    {
        if (pressed)
        {
            // Pressed subtracts a further 1 dp. Released recomputes exactly the onMeasure value
            // from the same min.
            radius = (min - dip2px(getContext(), 2)) / 2 - dip2px(getContext(), 1);
        } else
        {
            radius = (min - dip2px(getContext(), 2)) / 2;
        }
        super.setPressed(pressed);
        invalidate();
    }


    public int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating: 1 dp at density 1.5 gives
        // 1.5 + 0.5, so 2 px.
        return (int) (dipValue * scale + 0.5f);
    }


}
