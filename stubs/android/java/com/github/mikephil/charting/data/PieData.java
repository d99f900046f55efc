/** Stand-in for MPAndroidChart 2.x's PieData (not served in a usable form): what a PieChart shows. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the one data set of a pie chart, with how the value labels are drawn. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYValueSum() {
        return dataSet != null ? dataSet.getYValueSum() : 0f;
    }

    /** Value label size in dp, limited to 6..24. */
    public void setValueTextSize(float size) {
        valueTextSize = Math.max(6f, Math.min(24f, size));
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

    /** Formats the value labels; null means the chart's default formatter. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
