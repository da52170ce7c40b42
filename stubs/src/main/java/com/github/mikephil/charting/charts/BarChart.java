// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Vertical bars from y = axis minimum (or 0) to each entry's y, one colour per data set, with y
 * labels and grid lines on the enabled side axes and x labels from the x axis' formatter. A tap
 * on a bar highlights it and shows the marker above it.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private MarkerView marker;
    private Entry highlighted;
    private Highlight highlight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    /**
     * Returns a plain AxisBase in this stub, whereas MPAndroidChart's getAxisLeft and getAxisRight
     * return a YAxis.
     */
    public AxisBase getAxisLeft() { return axisLeft; }
    public AxisBase getAxisRight() { return axisRight; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }

    // Shadows, value texts, zoom and scrolling are not drawn or handled by this stand-in.
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawValueAboveBar(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setScaleMinima(float scaleX, float scaleY) { }

    @Override
    public void setData(BarData data) {
        highlighted = null;
        super.setData(data);
    }

    private float px(float x) { return content.left + (x - xMin) / (xMax - xMin) * content.width(); }
    private float py(float y) { return content.bottom - (y - yMin) / (yMax - yMin) * content.height(); }

    @Override
    protected void drawData(Canvas canvas) {
        // Ranges: half a unit beside the outer entries; y from the axis minimum (or 0) up to a
        // round step above the highest entry, in five or so steps.
        xMin = data.getXMin() - 0.5f;
        xMax = data.getXMax() + 0.5f;
        // Both side axes share this one range, built from the left axis' minimum and granularity
        // alone, whereas in MPAndroidChart the right axis keeps its own minimum and range.
        yMin = axisLeft.isAxisMinimumSet() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        float span = Math.max(data.getYMax() - yMin, 1e-6f);
        double magnitude = Math.pow(10, Math.floor(Math.log10(span / 5)));
        float step = Math.max((float) (Math.ceil(span / 5 / magnitude) * magnitude), axisLeft.getGranularity());
        int steps = Math.max(1, (int) Math.ceil(span / step - 1e-4));
        yMax = yMin + steps * step;

        textPaint.setColor(Color.DKGRAY);
        textPaint.setTypeface(axisLeft.getTypeface());
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float labelWidth = 0;
        for (int i = 0; i <= steps; i++) labelWidth = Math.max(labelWidth, textPaint.measureText(axisLeft.formatLabel(yMin + i * step)));
        float xTextSize = dp(xAxis.getTextSize());
        float xLabels = xAxis.isEnabled() ? xTextSize * 1.2f + dp(4) : 0;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        content.set(axisLeft.isEnabled() ? labelWidth + dp(6) : dp(4), dp(8) + (top ? xLabels : 0),
                getWidth() - (axisRight.isEnabled() ? labelWidth + dp(6) : dp(4)), getHeight() - dp(4) - (top ? 0 : xLabels));
        if (content.width() <= 0 || content.height() <= 0) return;

        // Y axes: grid lines and labels at every step, then the axis line.
        paint.setStyle(Paint.Style.STROKE);
        for (AxisBase axis : new AxisBase[] { axisLeft, axisRight }) {
            if (!axis.isEnabled()) continue;
            boolean left = axis == axisLeft;
            textPaint.setTypeface(axis.getTypeface());
            textPaint.setTextSize(dp(axis.getTextSize()));
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i <= steps; i++) {
                float y = py(yMin + i * step);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    paint.setStrokeWidth(dp(axis.getGridLineWidth()));
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                canvas.drawText(axis.formatLabel(yMin + i * step), left ? content.left - dp(4) : content.right + dp(4),
                        y + textPaint.getTextSize() / 3, textPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(dp(1));
                float x = left ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }

        // X axis: a label (and grid line) every granularity step, skipping empty and overlapping labels.
        if (xAxis.isEnabled()) {
            textPaint.setTypeface(xAxis.getTypeface());
            textPaint.setTextSize(xTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float g = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            float shift = xAxis.isCenterAxisLabelsEnabled() ? g / 2 : 0;
            float baseline = top ? content.top - dp(4) : content.bottom + dp(2) + xTextSize;
            float lastRight = -Float.MAX_VALUE;
            for (float v = (float) Math.floor(xMin / g) * g; v <= xMax; v += g) {
                if (xAxis.isDrawGridLinesEnabled() && v >= xMin) {
                    paint.setColor(xAxis.getGridColor());
                    paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
                    canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
                }
                float pos = v + shift;
                if (pos < xMin || pos > xMax) continue;
                float x = px(pos);
                String label = xAxis.formatLabel(v);
                float w = textPaint.measureText(label);
                if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(w / 2, Math.min(x, getWidth() - w / 2));
                if (label.isEmpty() || x - w / 2 < lastRight + dp(4)) continue;
                canvas.drawText(label, x, baseline, textPaint);
                lastRight = x + w / 2;
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(dp(1));
                float y = top ? content.top : content.bottom;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }

        // Bars.
        paint.setStyle(Paint.Style.FILL);
        float half = data.getBarWidth() / 2;
        float base = py(Math.max(yMin, Math.min(0f, yMax)));
        for (Object set : data.getDataSets()) {
            paint.setColor(((DataSet<?>) set).getColor());
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                float y = py(e.getY());
                canvas.drawRect(px(e.getX() - half), Math.min(y, base), px(e.getX() + half), Math.max(y, base), paint);
            }
        }
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted, highlight);
            marker.drawAt(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    /** A tap selects the bar under it (or clears the selection) when highlighting per tap is on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifting within the chart changes the selection in this stub, whereas
        // MPAndroidChart's touch listener also handles drag, fling and pinch-zoom gestures.
        if (data == null || !isHighlightPerTapEnabled() || content.width() <= 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = xMin + (event.getX() - content.left) / content.width() * (xMax - xMin);
            Entry hit = null;
            int hitSet = -1;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                for (Entry e : data.getEntries(s)) {
                    if (Math.abs(e.getX() - x) <= data.getBarWidth() / 2) {
                        hit = e;
                        hitSet = s;
                    }
                }
            }
            highlighted = hit == highlighted ? null : hit;
            highlight = highlighted == null ? null : new Highlight(hit.getX(), hit.getY(), hitSet);
            invalidate();
        }
        return true;
    }
}
