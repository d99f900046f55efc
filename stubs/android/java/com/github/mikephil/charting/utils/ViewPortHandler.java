/** Stand-in for MPAndroidChart 2.x's ViewPortHandler (not served in a usable form). */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's size and the area inside its padding where the data is drawn. */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /** Sets the chart size and the content area inside the given offsets. */
    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop,
                               float offsetRight, float offsetBottom) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }
}
