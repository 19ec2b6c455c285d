/*
 * Draws a step indicator for a ViewPager: one numbered circle per adapter page, joined by lines.
 * setViewPager reads the page count and the current page once and registers a page listener. From
 * then on, each page selection only moves currentStep and asks for a redraw. onDraw derives every
 * size from the padded view bounds, so the layout follows whatever height onMeasure resolved.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One numbered circle per page of a ViewPager, joined by lines. Done steps and the current one are
 * filled; the current one also has a ring. It follows the pager's page changes.
 */
public class StepperIndicator extends View {
    /**
     * Both colours are parsed once per instance. Lines and circles up to the current step use
     * COLOR_DONE; later ones use COLOR_TODO.
     */
    private int COLOR_DONE = Color.parseColor("#1E88E5");
    private int COLOR_TODO = Color.parseColor("#BDBDBD");

    private ViewPager pager;
    private int stepCount;
    private int currentStep;
    private Paint linePaint;
    private Paint circlePaint;
    private Paint textPaint;

    /**
     * Only onPageSelected is overridden, so scrolling between pages draws nothing new until a page
     * is settled.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentStep = position;
            invalidate();
        }
    };

    public StepperIndicator(Context context) {
        super(context);
        init();
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(dip2px(getContext(), 2));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(dip2px(getContext(), 2));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The pager's adapter must be set first: its count gives the number of steps.
     */
    public void setViewPager(ViewPager pager) {
        // Removing the listener from the previous pager keeps an old pager from still moving this
        // indicator after a second call.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // The count is read only here, so pages the adapter gains or loses later are not shown
        // until setViewPager is called again; a pager without an adapter gives zero steps and
        // onDraw draws nothing.
        stepCount = adapter == null ? 0 : adapter.getCount();
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the parent's spec. The height asks for 40 dp, which resolveSize
        // cuts down under an AT_MOST or EXACTLY spec that is smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(dip2px(getContext(), 40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float ring = dip2px(getContext(), 4);
        // The radius leaves room for the current step's ring and is capped at 12 dp; with a 40 dp
        // height at density 2: height 80 px, ring 8, radius min(40 - 8, 24) = 24.
        float radius = Math.min(height / 2f - ring, dip2px(getContext(), 12));
        if (radius <= 0 || width <= 0) {
            return;
        }
        float cy = getPaddingTop() + height / 2f;
        // Centers are spread evenly, the first and last a ring's width in from the edges.
        float first = left + radius + ring;
        // With one step the spacing is zero and the single circle sits at the left. Example: width
        // 1000, radius 24, ring 8, 3 steps gives (1000 - 64) / 2 = 468 px between centres.
        float step = stepCount > 1 ? (width - 2 * (radius + ring)) / (stepCount - 1) : 0;
        textPaint.setTextSize(radius);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the ascent/descent midpoint from cy puts the glyphs'
        // vertical middle on the circle's centre.
        float textY = cy - (fm.ascent + fm.descent) / 2f;

        for (int i = 0; i < stepCount - 1; i++) {
            float cx = first + step * i;
            // Segment i joins circle i to circle i + 1, so only segments leading up to the current
            // step are coloured as done.
            linePaint.setColor(i < currentStep ? COLOR_DONE : COLOR_TODO);
            // The line runs from the right edge of one circle to the left edge of the next, so it
            // never crosses a circle.
            canvas.drawLine(cx + radius, cy, cx + step - radius, cy, linePaint);
        }
        for (int i = 0; i < stepCount; i++) {
            float cx = first + step * i;
            boolean reached = i <= currentStep;
            circlePaint.setColor(reached ? COLOR_DONE : COLOR_TODO);
            circlePaint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            if (i == currentStep) {
                circlePaint.setStyle(Paint.Style.STROKE);
                // The ring is drawn with the same paint, switched to stroke, three quarters of a
                // ring width outside the circle.
                canvas.drawCircle(cx, cy, radius + ring * 3 / 4f, circlePaint);
            }
            // Numbers are white on filled circles and grey on outlined ones.
            textPaint.setColor(reached ? Color.WHITE : COLOR_TODO);
            canvas.drawText(String.valueOf(i + 1), cx, textY, textPaint);
        }
    }

    //dp值装换为px
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, for example
        // 2 dp at density 1.5 gives 3 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
