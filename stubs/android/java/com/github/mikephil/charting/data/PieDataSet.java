/** Stand-in for MPAndroidChart 2.x's PieDataSet (not served in a usable form): the slices of a pie. */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie chart, with slice colours (used in turn), slice gap and highlight shift. */
public class PieDataSet {

    private static final int DEFAULT_COLOR = Color.rgb(64, 140, 220);

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    /** Sum of the absolute entry values. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    /** Gap between slices in pixels, limited to 0..20. */
    public void setSliceSpace(float space) {
        sliceSpace = Math.max(0f, Math.min(20f, space));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice moves out of the pie, in pixels. */
    public void setSelectionShift(float shift) {
        selectionShift = Math.max(0f, shift);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Colours as ARGB values, used in turn for the slices. */
    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<Integer>(colors);
    }

    /** Colours as colour resource ids, resolved through {@code context}. */
    public void setColors(int[] colorResIds, Context context) {
        List<Integer> resolved = new ArrayList<Integer>();
        for (int id : colorResIds) {
            resolved.add(ContextCompat.getColor(context, id));
        }
        colors = resolved;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** The colour of slice {@code index}; the colours repeat when there are fewer than slices. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return colors.get(index % colors.size());
    }
}
