/** Stand-in for MPAndroidChart 2.x's Highlight (not served in a usable form). */
package com.github.mikephil.charting.highlight;

/** Names one highlighted entry: its x index (for a pie: the slice) and its data set. */
public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
