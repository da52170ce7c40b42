// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
