/** Stand-in for MPAndroidChart 2.x's PieData (not served in a usable form): what a PieChart shows. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The one data set of a pie chart, with how its value labels are drawn. */
public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    /**
     * xVals is ignored here, while MPAndroidChart keeps them as slice labels.
     */
    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Value label size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
