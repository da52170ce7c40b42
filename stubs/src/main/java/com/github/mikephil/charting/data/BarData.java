// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }

    /** Bar width in x units. */
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }

    /**
     * Moves the i-th entry of every set into group i: groups follow each other from fromX, each
     * groupSpace + sets * (barWidth + barSpace) wide, with the sets' bars side by side in it.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (int s = 0; s < dataSets.size(); s++) groups = Math.max(groups, getEntries(s).size());
        float groupWidth = dataSets.size() * (barWidth + barSpace) + groupSpace;
        for (int g = 0; g < groups; g++) {
            float x = fromX + g * groupWidth + groupSpace / 2f + barSpace / 2f + barWidth / 2f;
            for (int s = 0; s < dataSets.size(); s++, x += barWidth + barSpace) {
                List<? extends Entry> entries = getEntries(s);
                if (g < entries.size()) entries.get(g).setX(x);
            }
        }
        notifyDataChanged();
    }
}
