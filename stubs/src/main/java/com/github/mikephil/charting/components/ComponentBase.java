// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Common options of the chart's parts; textSize is in dp. */
public class ComponentBase {
    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
}
