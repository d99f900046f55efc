/** Stand-in for MPAndroidChart 2.x's ValueFormatter (not served in a usable form). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Turns an entry's value into the label the chart draws for it. */
public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
