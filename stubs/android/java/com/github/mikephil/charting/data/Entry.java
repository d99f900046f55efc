/** Stand-in for MPAndroidChart 2.x's Entry (not served in a usable form): one value of a data set. */
package com.github.mikephil.charting.data;

/** A value and the index of the x label (for a pie: the slice) it belongs to. */
public class Entry {

    private final float val;

    /**
     * The stub drops xIndex, which MPAndroidChart's Entry keeps.
     */
    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
