// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        super(Collections.singletonList(set));
    }

    public PieDataSet getDataSet() { return dataSets.get(0); }
}
