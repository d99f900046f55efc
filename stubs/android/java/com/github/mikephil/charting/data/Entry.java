/** Stand-in for MPAndroidChart 2.x's Entry (not served in a usable form): one value of a data set. */
package com.github.mikephil.charting.data;

/** A value and the index of the x label (for a pie: the slice) it belongs to. */
public class Entry {

    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}
