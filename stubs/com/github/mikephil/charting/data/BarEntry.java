/*
 * Stand-in for MPAndroidChart 2.x (not served here): the entry type the app fills its pie with.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
