/*
 * Draws a round power-style button and, while started, ripple rings spreading outward from its
 * outer circle. onMeasure fixes the square size, center and radii, and onDraw paints the icon,
 * then rings offset by floatRadius. A worker thread started by setStart advances floatRadius and
 * posts a redraw every 20 ms. It runs until setStop, detaching or losing window focus clears
 * started. Touches inside the square around the outer circle press the inner disc and thicken the
 * icon, and a release there calls the listener.
 */
package com.obtarex.zhanchuang.ui.custom_button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtarex.zhanchuang.R;

public class CircleButton extends View implements Runnable{

    private View.OnClickListener mListener;


    /**
     * Shared with the worker thread. started is the run flag, and worker marks the only thread
     * allowed to keep looping.
     */
    private volatile boolean started;
    private volatile Thread worker;
    /**
     * Stays -1 until onMeasure. While it is not beyond roundBigRadius, onDraw skips the ripples.
     */
    private float maxRadius;//水波纹最大半径
    private int waveColor;//设置水波颜色
    private int waveInterval;//设置水波宽度

    /**
     * Grows by 4 px per worker tick. onDraw takes it modulo waveInterval as the offset of the
     * innermost ring.
     */
    private float floatRadius;//用浮点数表示当前水波纹半径



    private boolean centerAlign;

    private RectF rectfPowerIco;

    private Paint mLinePaint;
    private Paint mSolidPaint;

    private Paint powerIcoPaint;
    private Paint powerRoundBig;

    private float circleStrokeWidth;
    private float pressExtraStrokeWidth;

    private int min;

    private float centerX,centerY,endX,endY;
    private float roundSmallRadius;
    private float roundBigRadius;
    /**
     * Margin from each edge to the square used as the hit area; set in onMeasure.
     */
    private float data;
    /**
     * Pixel amount subtracted from the inner disc radius: 0 normally, 5 dp while pressed.
     */
    private float mSweepAngle;

    /**
     * 初始化
     */
    public CircleButton(Context context) {
        super(context);

        maxRadius = -1;
        started = false;

        waveColor = Color.argb(0x80, 0xff, 0xff, 0xff);
        waveInterval = 80;

        centerAlign = true;//默认水波居中

        mSweepAngle = 0;

        init();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        maxRadius = -1;
        started = false;

        waveColor = Color.argb(0x80, 0xff, 0xff, 0xff);
        waveInterval = 80;

        centerAlign = true;

        mSweepAngle = 0;

        init();
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        maxRadius = -1;
        started = false;

        waveColor = Color.argb(0x80, 0xff, 0xff, 0xff);
        waveInterval = 80;

        centerAlign = true;

        mSweepAngle = 0;

        init();
    }

    // 初始化Paint对象
    private void init() {
        mLinePaint = new Paint();
        mSolidPaint = new Paint();
        rectfPowerIco = new RectF();
        pressExtraStrokeWidth = dip2px(getContext(), 2);
        circleStrokeWidth = dip2px(getContext(), 7);
        float roundBigWidth = dip2px(getContext(), 0);
        mSweepAngle = dip2px(getContext(), 0);

        mLinePaint.setAntiAlias(true);//抗锯齿
        mLinePaint.setStrokeWidth(1);//画笔宽
        mLinePaint.setStyle(Paint.Style.STROKE);//空心
        mLinePaint.setColor(waveColor);

        powerIcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerIcoPaint.setColor(getResources().getColor(R.color.colorWhite));
        powerIcoPaint.setStyle(Paint.Style.STROKE);
        powerIcoPaint.setStrokeWidth(circleStrokeWidth);
        powerIcoPaint.setStrokeCap(Paint.Cap.ROUND);

        powerRoundBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        powerRoundBig.setColor(getResources().getColor(R.color.colorWhite));
        powerRoundBig.setStyle(Paint.Style.STROKE);
        powerRoundBig.setStrokeWidth(roundBigWidth);

        mSolidPaint.setStyle(Paint.Style.FILL);//填充样式为填充
        mSolidPaint.setStrokeWidth(0); //设置画笔宽度为0
        mSolidPaint.setColor(getResources().getColor(R.color.colorWhiteFill));
    }

    //开始函数
    private void start() {
        // A call while already started creates no second thread.
        if (!started) {
            started = true;
            worker = new Thread(this);
            worker.start();
        }
    }

    //暂停函数
    private void stop() {
        // Only clears the flag. The worker sees it on its next check, within about 20 ms, and
        // posts a final redraw without rings.
        started = false;
    }

    //从屏幕中移除此View时停止水波
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc starts at -40 degrees and sweeps 260, leaving a 100-degree gap centered straight
        // up. The vertical line from the center is drawn through that gap.
        canvas.drawArc(rectfPowerIco, -40,260, false, powerIcoPaint);
        canvas.drawLine(centerX, centerY, endX, endY, powerIcoPaint);
        canvas.drawCircle(centerX, centerY, roundSmallRadius - mSweepAngle, powerRoundBig);//小实现圆
        canvas.drawCircle(centerX, centerY, roundSmallRadius - mSweepAngle, mSolidPaint); //中间实心圆
        canvas.drawCircle(centerX, centerY, roundBigRadius, powerRoundBig); //大空心圆

        if (!started) {
            return;
        }

        // 绘制水波
        if (maxRadius <= roundBigRadius) {
            return;
        }

        float radius = floatRadius % waveInterval;

        while (true) {

            // Alpha falls linearly from 255 at the outer circle to 0 at maxRadius. With maxRadius
            // 200 and roundBigRadius 115 the span is 85, so a ring 40 px out gets (1 - 40/85) *
            // 255 = 135, and the next ring at 120 px ends the loop.
            int alpha = (int) ((1.0f - (radius / (this.maxRadius - roundBigRadius))) * 255);

            if (alpha <= 0) {
                break;
            }

            mLinePaint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, roundBigRadius + radius, mLinePaint);

            radius += waveInterval;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectWidth;
        int expectHeight;

        expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        min = Math.min(expectWidth, expectHeight);
        //强制设置View为正方形
        setMeasuredDimension(min, min);
        float len = dip2px(getContext(), 35);
        centerX = min / 2f;
        //判断是否居中
        if (centerAlign) {
            centerY = min / 2f;
        } else {
            centerY = min;
        }
        //设置以View中心点为参考点的大小。
        maxRadius = min / 2f;
        // Same value run wraps to, so the first frame matches every later cycle.
        floatRadius = maxRadius % waveInterval;
        rectfPowerIco.set(centerX - len / 2, centerY - len / 2, centerX + len / 2, centerY + len / 2);

        endY = centerY - len / 2;
        //画竖段
        endX = centerX;

        roundSmallRadius = dip2px(getContext(), 52.5f);//小实现圆半径
        roundBigRadius = dip2px(getContext(), 57.5f);//最大空心圆半径
        // With min 400 and density 2 the big radius is 115 and data is 85. The hit square spans 85
        // to 315 on both axes, bounding the outer circle.
        data = min / 2 - roundBigRadius;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stop();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();//获取X轴坐标
        int y = (int) event.getY();//获取Y轴坐标

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指以下按钮一定范围内时
                if (x > data && x < min - data && y > data && y < min - data) {
                    mSweepAngle = dip2px(getContext(), 5);
                    //粗线
                    powerIcoPaint.setStrokeWidth(circleStrokeWidth + pressExtraStrokeWidth);
                }

                break;
            case MotionEvent.ACTION_UP:
                //粗线转变
                mSweepAngle = 0;
                powerIcoPaint.setStrokeWidth(circleStrokeWidth);
                if (x > data && x < min - data && y > data && y < min - data) {
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                mSweepAngle = 0;
                powerIcoPaint.setStrokeWidth(circleStrokeWidth);
                break;

            default:
                break;
        }

        //刷新View(onDraw)
        invalidate();
        // 返回false: 不消耗事件则当触发Down时会立即执行up
        return true;
    }

    //Listener监听
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Kept here rather than passed to View, so the listener fires only from onTouchEvent.
        this.mListener = listener;
    }

    //运行Runnable时执行
    @Override
    public void run() {
        // The identity check makes an old thread exit once a later start has created a new worker.
        // A quick stop and start cannot leave two loops advancing floatRadius.
        while (started && worker == Thread.currentThread()) {
            float temp_width = 4;
            this.floatRadius += temp_width;//半径每次增加
            // Wraps to the same phase onMeasure starts from. With maxRadius 200 and interval 80
            // that is 40.
            if (floatRadius > maxRadius) {
                floatRadius = maxRadius % waveInterval;
            }

            //刷新View(onDraw)
            this.postInvalidate();

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is only logged, and the loop continues while started holds.
                e.printStackTrace();
            }
        }
        this.postInvalidate();
    }

    public void setMaxRadius(float maxRadius) {
        // Lasts only until the next onMeasure, which resets it to half the side.
        this.maxRadius = maxRadius;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        mLinePaint.setColor(waveColor);
    }

    public void setWaveInterval(int waveInterval) {
        // Spacing between rings, and the modulus for both onDraw and the wrap in run.
        this.waveInterval = waveInterval;
    }

    public void setCenterAlign(boolean align) {//设置水波中心
        // Read only in onMeasure, so it applies from the next layout.
        this.centerAlign = align;
    }

    public void setStart() {
        start();
    }

    public void setStop() {
        stop();
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
