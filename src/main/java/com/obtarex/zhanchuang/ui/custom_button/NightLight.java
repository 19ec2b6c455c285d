/*
 * Draws a square light-style button: two joined lines with filled dots at their ends, a base line,
 * a thick bar, a hairline outer circle, and three short beam lines when open. onMeasure forces the
 * view square and computes every coordinate and stroke width from the side length. onDraw replays
 * them and checks isOpen to decide on the beams. setOpen and setPressed change state and request a
 * redraw.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obtarex.zhanchuang.R;

public class NightLight extends View {
    private Context mContext;
    private boolean isOpen;
    private float radius;

    private Paint paint;
    private Paint roundPaint;
    private Paint chimneyPaint;//灶台和烟囱的画笔
    private Paint lightPaint;
    private Paint powerRoundBig;

    /**
     * The lines run from (X1, Y1) below the center to (X2, Y2) right of it, then to (X3, Y3) above
     * it. The base and chimney values place the base line and the thick bar.
     */
    private int X1, Y1, X2, Y2, X3, Y3 , baseX1, baseX2, baseY,chimneyX;//灶台和烟囱的坐标
    private int centerX, centerY;
    private float cylindrical;//外圆半径

    private int lightY1;//指示灯上边坐标
    private int lightY2;//指示灯下面坐标
    private int leftBeamStartX;
    private int middleBeamStartX;
    private int rightBeamStartX;
    private int leftBeamEndX;
    private int middleBeamEndX;
    private int rightBeamEndX;

    private float lineWidth;
    private float thickLineWidth;
    private float roundBigWidth;
    private int min;

    /**
     * 判断灯是否打开
     */
    public boolean isOpen() {
        return isOpen;
    }

    public NightLight(Context context) {
        this(context, null);
    }

    public NightLight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        roundBigWidth = dip2px(getContext(), 0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //两个实现圆点
        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setColor(getResources().getColor(R.color.colorWhite));
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setStrokeWidth(0);
        //灶台和烟囱的画笔
        chimneyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chimneyPaint.setColor(getResources().getColor(R.color.colorWhite));
        chimneyPaint.setStyle(Paint.Style.STROKE);
        chimneyPaint.setStrokeCap(Paint.Cap.ROUND);
        //指示灯图标
        lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightPaint.setColor(getResources().getColor(R.color.colorA));
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setStrokeCap(Paint.Cap.ROUND);
        //外圆
        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setColor(getResources().getColor(R.color.colorWhite));
        powerRoundBig.setStyle(Paint.Style.STROKE);
        powerRoundBig.setStrokeWidth(roundBigWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth;
        int expectHeight;

        expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);

        centerX = centerY = min / 2;//绘制圆心

        // Stroke widths scale with the side, so the icon keeps its proportions. With min 160 they
        // are 6.4 and about 10.7 px, beams get 3.2 px, and the dot radius is 10.
        lineWidth = min / 25f;//线宽
        thickLineWidth = min / 15f;//指示灯横粗线宽
        radius = min / 16f;//实心圆半径

        float ico = min / 4f;
        // With min 160, ico is 40 and the lines run (80, 120) to (120, 80) to (80, 40).
        X1 = X3 = centerX;
        Y2 = centerY;
        X2 = (int) (centerX + ico);//圆
        Y1 = (int) (centerY + ico);//圆
        Y3 = (int) (centerY - ico);//灶台

        paint.setStrokeWidth(lineWidth);
        chimneyPaint.setStrokeWidth(thickLineWidth);
        lightPaint.setStrokeWidth(lineWidth / 2f);//线宽
        // The base sits just under the lower dot and its stroke: 120 + 10 + 3.2 truncates to 133.
        // It spans x 56 to 104.
        baseY = (int) (Y1 + radius + lineWidth / 2f); //灶台
        baseX1 = (int) (centerX - ico / 5f * 3f);
        baseX2 = (int) (centerX + ico / 5f * 3f);
        // The thick bar runs left from the upper end, x 40 to 80 at y 40.
        chimneyX = (int) (centerX - ico);
        // min / 2 is integer division; the 1 dp inset keeps the hairline circle inside the view.
        cylindrical = min / 2 - dip2px(mContext, 1);

        // Beams start just below the thick bar: y 54 to 74 in that example.
        lightY1 = (int) (Y3 + thickLineWidth + ico/10f);
        lightY2 = (int) (lightY1 + ico / 2f);
        // The beams fan out. The left one slants from x 50 to 40, the middle stays at 60, and the
        // right one slants from 70 to 80.
        middleBeamStartX = (int) (X3 - ico / 2f);
        leftBeamStartX = (int) (X3 - 3 * (ico / 4f));
        rightBeamStartX = (int) (X3 - (ico / 4f));

        middleBeamEndX = middleBeamStartX;
        leftBeamEndX = (int) (X3 - ico);
        rightBeamEndX = X3;



    }

    @Override
    protected void onDraw(Canvas canvas) {
        //两条线
        canvas.drawLine(X1, Y1, X2, Y2, paint);
        canvas.drawLine(X2, Y2, X3, Y3, paint);
        //画底部
        canvas.drawLine(baseX1, baseY, baseX2, baseY, paint);
        //画两个实心圆点
        canvas.drawCircle(X1, Y1, radius, roundPaint);
        canvas.drawCircle(X2, Y2, radius, roundPaint);
        //灶台及烟囱
        canvas.drawLine(chimneyX, Y3, X3, Y3, chimneyPaint);


        canvas.drawCircle(centerX, centerY, cylindrical, powerRoundBig);//外圆
        // Only the beams depend on isOpen; the rest is drawn the same either way.
        if (isOpen) {
            canvas.drawLine(leftBeamStartX, lightY1, leftBeamEndX, lightY2, lightPaint);
            canvas.drawLine(middleBeamStartX, lightY1, middleBeamEndX, lightY2, lightPaint);
            canvas.drawLine(rightBeamStartX, lightY1, rightBeamEndX, lightY2, lightPaint);
        }

    }




    public void setOpen(boolean isOpen) {
        // Redraws at once so the beams appear or vanish immediately.
        this.isOpen = isOpen;

        invalidate();

    }



    @Override
    public void setPressed(boolean pressed) {

        if (pressed) {
            // Pressed draws the outer circle 1 dp further in; released restores the onMeasure
            // value.
            cylindrical = min / 2 - dip2px(mContext, 2);
        } else {
            cylindrical = min / 2 - dip2px(mContext, 1);
        }
        super.setPressed(pressed);
        invalidate();
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5, truncated to 2.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
