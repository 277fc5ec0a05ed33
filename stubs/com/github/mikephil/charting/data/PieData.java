/*
 * Stand-in for MPAndroidChart 2.x (not served here): the x labels with one pie data set.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
