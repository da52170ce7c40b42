// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * A ring of slices (one per entry, sized by value, clockwise from the top, coloured by the data
 * set's colours) around a hole of holeRadius percent, with the centre text in the hole.
 */
public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Percent of the chart radius. */
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text; invalidate(); }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    // Entry labels are never drawn, and slices never show under the hole, in this stand-in.
    public void setDrawEntryLabels(boolean enabled) { }
    public void setDrawSlicesUnderHole(boolean enabled) { }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry e : set.getEntries()) total += Math.abs(e.getValue());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - dp(4);
        if (r <= 0) return;
        float ring = r * (1 - Math.max(0f, Math.min(holeRadius, 100f)) / 100f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        RectF oval = new RectF(cx - r + ring / 2, cy - r + ring / 2, cx + r - ring / 2, cy + r - ring / 2);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / r);
        float angle = 270f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = total > 0 ? 360f * Math.abs(set.getEntries().get(i).getValue()) / total : 0f;
            paint.setColor(set.getColor(i));
            if (sweep > gap) canvas.drawArc(oval, angle + gap / 2, sweep - gap, false, paint);
            angle += sweep;
        }
        if (drawCenterText && centerText != null && centerText.length() > 0) {
            int width = (int) Math.max(1, 2 * (r - ring > 0 ? r - ring : r) * 0.9f);
            centerPaint.setTextSize(dp(12f));
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
