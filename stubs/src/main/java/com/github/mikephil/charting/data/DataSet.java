// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

/** Entries and their colours. Labels, value texts and icons are never drawn by this stand-in. */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        colors.add(Color.DKGRAY);
    }

    public List<T> getEntries() { return entries; }

    public int getColor() { return colors.get(0); }

    /** Colours repeat when there are more entries than colours. */
    public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> newColors) {
        colors.clear();
        if (newColors != null) colors.addAll(newColors);
        if (colors.isEmpty()) colors.add(Color.DKGRAY);
    }

    public void setDrawIcons(boolean enabled) { }
    public void setDrawValues(boolean enabled) { }
}
