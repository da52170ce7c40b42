// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Axis options read by the chart when it draws labels, grid lines and the axis line. */
public class AxisBase extends ComponentBase {
    private float granularity;
    private float gridLineWidth = 1f;
    private int gridColor = Color.LTGRAY;
    private float axisMinimum;
    private boolean axisMinimumSet;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private IAxisValueFormatter valueFormatter;

    /** Smallest step between labels (0: none). */
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    /** In dp. */
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float gridLineWidth) { this.gridLineWidth = gridLineWidth; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int gridColor) { this.gridColor = gridColor; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; axisMinimumSet = true; }
    public boolean isAxisMinimumSet() { return axisMinimumSet; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }

    /** The label for a value: the formatter's, else the number with at most one decimal. */
    public String formatLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
