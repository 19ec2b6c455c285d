/*
 * Draws an on/off switch as a track with a square knob inset 2 dp. The knob sits left and the
 * track is grey when off; the knob sits right and the track is blue when on. A tap flips isOpen,
 * redraws and reports the new state through SlideListener, while setState redraws without
 * reporting. SHAPE_CIRCLE gives a pill track with a round knob, and any other shape value gives
 * rounded rectangles.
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
 * On/off switch: a track with a knob at the left (off) or right (on). A tap toggles it and tells
 * the listener; setState only redraws.
 */
public class SlideSwitch extends View {

    /**
     * open runs after a tap turns the switch on, close after a tap turns it off.
     */
    public interface SlideListener {
        void open();

        void close();
    }

    /**
     * Track and knob with round ends.
     */
    public static final int SHAPE_CIRCLE = 1;
    /**
     * Track and knob with slightly rounded corners.
     */
    public static final int SHAPE_RECT = 2;

    private int COLOR_ON = Color.parseColor("#1E88E5");
    private int COLOR_OFF = Color.parseColor("#CCCCCC");

    private boolean isOpen;
    /**
     * Starts as the rectangle shape.
     */
    private int shapeType = SHAPE_RECT;
    private SlideListener listener;
    private Paint trackPaint;
    private Paint knobPaint;
    private RectF rectF = new RectF();

    public SlideSwitch(Context context) {
        super(context);
        init();
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(Color.WHITE);
        // Being clickable lets View's default touch handling turn taps into performClick.
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the shown state without calling the listener.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * A tap (View turns it into performClick) toggles the state and calls open() or close().
     */
    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener sees the new state and the
        // redraw is already requested.
        isOpen = !isOpen;
        invalidate();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
        // The superclass still runs any OnClickListener and sends the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 48 by 26 dp unless the parent's spec fixes or limits the size.
        setMeasuredDimension(resolveSize(dip2px(getContext(), 48), widthMeasureSpec),
                resolveSize(dip2px(getContext(), 26), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float inset = dip2px(getContext(), 2);
        // Example: at density 2, a 96 by 52 px view has a 4 px inset and a 44 px knob, placed at 4
        // px when off and at 96 - 4 - 44 = 48 px when on.
        float knobSize = height - 2 * inset;
        float knobLeft = isOpen ? right - inset - knobSize : left + inset;

        trackPaint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        rectF.set(left, top, right, bottom);
        if (shapeType == SHAPE_CIRCLE) {
            // A corner radius of half the height turns the track into a pill.
            canvas.drawRoundRect(rectF, height / 2, height / 2, trackPaint);
            canvas.drawCircle(knobLeft + knobSize / 2, top + height / 2, knobSize / 2, knobPaint);
        } else {
            float corner = dip2px(getContext(), 3);
            canvas.drawRoundRect(rectF, corner, corner, trackPaint);
            // rectF is reused for the knob after the track is drawn, so no rectangle is allocated
            // per draw.
            rectF.set(knobLeft, top + inset, knobLeft + knobSize, bottom - inset);
            canvas.drawRoundRect(rectF, corner, corner, knobPaint);
        }
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
