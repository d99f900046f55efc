/**
 * Stand-in for MPAndroidChart 2.x's LineChart (not served in a usable form). The app only
 * declares a field of this type and never gives it data, so this is a plain View that a layout
 * can inflate; it has no data API.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty chart view: the app shows no line chart. */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
