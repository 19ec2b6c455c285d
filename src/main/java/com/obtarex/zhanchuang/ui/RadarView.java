/*
 * Draws a radar face of three evenly spaced rings and a cross. While searching, it overlays a
 * filled circle with a sweep gradient that a self-reposting runnable rotates. Geometry and the
 * gradient shader are set in onSizeChanged, and onDraw only reads them. setSearching and
 * onAttachedToWindow cancel the runnable before any restart, so only one rotation chain runs, and
 * it stops when the view is detached or searching ends.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar: three rings and a cross. While searching, a fading sweep turns around the center.
 */
public class RadarView extends View {
    private int COLOR_LINE = Color.argb(0x80, 0x1E, 0x88, 0xE5);
    private int COLOR_SWEEP = Color.argb(0xA0, 0x1E, 0x88, 0xE5);

    private boolean searching;
    private float angle;
    private float centerX, centerY, radius;
    private Paint linePaint;
    private Paint sweepPaint;

    /**
     * Turns the sweep 3 degrees about every 20 ms (a full turn in about 2.4 s) while searching.
     */
    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in 0..357, so it never grows without bound.
            angle = (angle + 3) % 360;
            invalidate();
            if (searching) {
                // The task reposts itself only while searching, so clearing the flag ends the
                // chain after at most one more frame.
                postDelayed(this, 20);
            }
        }
    };

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dip2px(getContext(), 1));
        linePaint.setColor(COLOR_LINE);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStyle(Paint.Style.FILL);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // Removing first stops a second chain from starting, which would double the rotation
        // speed.
        removeCallbacks(rotateTask);
        if (searching) {
            post(rotateTask);
        } else {
            // One redraw removes the sweep when searching stops.
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(rotateTask);
        if (searching) {
            post(rotateTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending posts are dropped, so a detached view no longer invalidates itself.
        removeCallbacks(rotateTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dip2px(getContext(), 200);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Subtracting 1 dp keeps the 1 dp ring stroke inside the view; for example, a 600 px
        // square at density 3 gives radius 297, with rings at 99, 198 and 297.
        radius = Math.min(w, h) / 2f - dip2px(getContext(), 1);
        // Transparent behind the leading edge, strongest at it (angle 0 before rotation).
        sweepPaint.setShader(new SweepGradient(centerX, centerY,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, COLOR_SWEEP},
                new float[]{0f, 0.75f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change, radius is 0 and sweepPaint has no shader, so nothing is
        // drawn.
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(centerX, centerY, radius * i / 3f, linePaint);
        }
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, linePaint);
        canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, linePaint);
        if (searching) {
            canvas.save();
            // Rotating the canvas moves the gradient's bright edge from 0 degrees to angle.
            canvas.rotate(angle, centerX, centerY);
            canvas.drawCircle(centerX, centerY, radius, sweepPaint);
            canvas.restore();
        }
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
