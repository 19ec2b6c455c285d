/*
 * Draws a 270-degree gauge: a faint track and, over it, an arc whose sweep is the clamped progress
 * percent of 270 degrees. Both arcs start at 135 degrees (lower left, as Android measures angles
 * clockwise from 3 o'clock) and the track ends at 45 degrees (lower right), leaving a 90-degree
 * gap at the bottom. Stroke width and radius scale with the smaller content side, so the gauge
 * fits any size.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a 270 degree track open at the bottom, filled clockwise from the lower left by the
 * progress percent.
 */
public class GradeProgressView extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private int progress;
    private Paint bgPaint;
    private Paint progressPaint;
    private RectF rectF = new RectF();

    public GradeProgressView(Context context) {
        super(context);
        init();
    }

    public GradeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.argb(0x50, 0xff, 0xff, 0xff));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#87CEFA"));
    }

    /**
     * Percent of the arc to fill; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dip2px(getContext(), 120);
        // 120 dp applies under wrap_content; resolveSize lets an exact spec, or a smaller at-most
        // limit, win.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float min = Math.min(w, h);
        if (min <= 0) {
            return;
        }
        // Example: a 240 px square gives a 20 px stroke and a 110 px radius, so the stroke's outer
        // edge reaches 120 px and stays inside the view.
        float stroke = min / 12f;
        bgPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = (min - stroke) / 2f;
        rectF.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // At 0 only the track is drawn.
        if (progress > 0) {
            // Example: progress 50 sweeps 135 degrees and ends straight up, at 270 degrees.
            canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
        }
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
