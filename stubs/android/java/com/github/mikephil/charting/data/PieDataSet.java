/** Stand-in for MPAndroidChart 2.x's PieDataSet (not served in a usable form): the slices of a pie. */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie chart, with slice colours (used in turn) and the gap between slices. */
public class PieDataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(0xFF408CDC);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** Gap between slices in pixels. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice moves out; nothing is highlighted here. */
    public void setSelectionShift(float shift) {
    }

    /** Colours as ARGB values. */
    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<Integer>(colors);
    }

    /** Colours as colour resource ids, resolved through {@code context}. */
    public void setColors(int[] colorResIds, Context context) {
        colors = new ArrayList<Integer>();
        for (int id : colorResIds) {
            colors.add(ContextCompat.getColor(context, id));
        }
    }

    /** The colour of slice {@code index}; the colours repeat when there are fewer than slices. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
