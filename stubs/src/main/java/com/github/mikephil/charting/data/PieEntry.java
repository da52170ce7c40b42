// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.data;

/** A slice value; its x is unused. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value) {
        this(value, null);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
}
