/**
 * Stand-in for MPAndroidChart 2.x's LineChart (not served in a usable form). The app only
 * declares a field of this type and shows no line chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

/** An empty chart view. */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }
}
