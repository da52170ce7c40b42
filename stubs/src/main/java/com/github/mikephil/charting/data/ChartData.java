// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart and the x/y range of all their entries. */
public class ChartData<T> {
    protected final List<T> dataSets = new ArrayList<>();
    private float xMin, xMax, yMin, yMax;
    private int entryCount;

    protected ChartData(List<? extends T> sets) {
        if (sets != null) dataSets.addAll(sets);
        notifyDataChanged();
    }

    public List<T> getDataSets() { return dataSets; }

    public List<? extends Entry> getEntries(int setIndex) {
        return ((DataSet<?>) dataSets.get(setIndex)).getEntries();
    }

    /** Recomputes the ranges after entries were added, removed or moved. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        entryCount = 0;
        for (int i = 0; i < dataSets.size(); i++) {
            for (Entry e : getEntries(i)) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                entryCount++;
            }
        }
        if (entryCount == 0) xMin = xMax = yMin = yMax = 0f;
    }

    public int getEntryCount() { return entryCount; }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}
