/*
 * Stand-in for MPAndroidChart 2.x (not served here): the slices' values and their colours, the
 * colours used in turn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {

    private final List<? extends Entry> entries;
    private final String label;
    private int[] colors = {Color.GRAY};

    public PieDataSet(List<? extends Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public List<? extends Entry> getEntries() {
        return entries;
    }
}
