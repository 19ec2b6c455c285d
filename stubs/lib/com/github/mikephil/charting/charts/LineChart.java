// Stand-in for MPAndroidChart 3.0.x LineChart (not served by any registry): keeps the data and settings it is given and
// draws them plainly (one polyline per data set, its fill, a dot at each entry, axes with formatted labels); no touch, zoom gestures or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View implements LineDataProvider {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Only kept for its settings and never drawn, unlike MPAndroidChart, which draws the legend
     * beside the chart.
     */
    private final Legend legend = new Legend();
    private Description description = new Description();
    private IMarker marker;
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private float viewX = Float.NaN;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The marker is only stored, and nothing here ever draws it, whereas MPAndroidChart draws it
     * over the entry a touch highlights.
     */
    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * This flag and the drag flag are only stored, because this view has no onTouchEvent: touches
     * never highlight, drag or zoom, unlike MPAndroidChart's LineChart.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** No animation here: just redraws. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** When zoomed in (x scale > 1 in the view port matrix), puts the left edge of the view at x. */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    /** x in the content; an empty x range (one x, or a width that rounds away at epoch seconds) puts x in the middle. */
    private float px(float x) {
        return maxX > minX ? content.left + (x - minX) / (maxX - minX) * content.width() : content.centerX();
    }

    private float py(float y) {
        return content.bottom - (y - minY) / (maxY - minY) * content.height();
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no entries nothing at all is drawn; MPAndroidChart shows its no-data
        // text in that case.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        float text = paint.getTextSize();

        // Ranges: y from the data (or the left axis' set minimum); x is the part of the data shown at the current zoom.
        minY = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : data.getYMin();
        // Both y axes share this one range, so an axis minimum set only on the right axis is
        // ignored; MPAndroidChart works out a separate range for each axis.
        maxY = Math.max(data.getYMax(), minY);
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float width = (data.getXMax() - data.getXMin()) / Math.max(1f, viewPortHandler.getScaleX());
        minX = Float.isNaN(viewX) ? data.getXMin() : Math.max(data.getXMin(), Math.min(viewX, data.getXMax() - width));
        maxX = minX + width;

        float leftW = axisLeft.isEnabled() ? Math.max(paint.measureText(label(axisLeft, minY)), paint.measureText(label(axisLeft, maxY))) + text / 2 : 0;
        float rightW = axisRight.isEnabled() ? Math.max(paint.measureText(label(axisRight, minY)), paint.measureText(label(axisRight, maxY))) + text / 2 : 0;
        content.set(getPaddingLeft() + leftW + text / 2, getPaddingTop() + text * 1.5f,
                getWidth() - getPaddingRight() - rightW - text / 2, getHeight() - getPaddingBottom() - text * 1.5f);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // y axes: grid lines, labels and axis lines
        paint.setStrokeWidth(density);
        YAxis[] yAxes = {axisLeft, axisRight};
        for (YAxis axis : yAxes) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean isLeft = axis == axisLeft;
            int n = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < n; i++) {
                float v = minY + i * (maxY - minY) / (n - 1);
                float y = py(v);
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setColor(axis.getTextColor());
                paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(label(axis, v), isLeft ? content.left - text / 4 : content.right + text / 4, y + text / 3, paint);
            }
            paint.setColor(axis.getAxisLineColor());
            float ax = isLeft ? content.left : content.right;
            canvas.drawLine(ax, content.top, ax, content.bottom, paint);
        }

        // x axis
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            int n = Math.max(2, xAxis.getLabelCount());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                float v = minX + i * (maxX - minX) / (n - 1);
                float x = px(v);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                paint.setColor(xAxis.getTextColor());
                // Labels are always drawn upright, and the x axis' label rotation angle,
                // granularity and forced-label flag are never read here, though MPAndroidChart
                // uses them.
                canvas.drawText(label(xAxis, v), x, bottom ? content.bottom + text * 1.2f : content.top - text / 3, paint);
            }
            paint.setColor(xAxis.getAxisLineColor());
            float ay = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, ay, content.right, ay, paint);
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF808080);
            canvas.drawRect(content, paint);
        }

        // data sets: fill below the line, then the line
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            // This is always a straight polyline because the data set's mode is not read, so
            // CUBIC_BEZIER draws the same as LINEAR.
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = py(set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : minY);
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), fillY);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), fillY);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);

        // each entry's point, so a series whose points share one x still shows
        for (ILineDataSet set : data.getDataSets()) {
            // Dots are drawn whatever the set's circle flag says, and no value text is drawn even
            // when values are enabled, unlike MPAndroidChart.
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() >= minX && e.getX() <= maxX) {
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * density, paint);
                }
            }
        }

        if (description != null && description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - text / 2, getHeight() - getPaddingBottom() - text / 3, paint);
        }
    }
}
