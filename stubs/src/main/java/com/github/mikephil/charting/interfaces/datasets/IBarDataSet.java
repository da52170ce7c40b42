// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.interfaces.datasets;

/** Implemented by BarDataSet; BarData holds its sets under this type. */
public interface IBarDataSet {
}
