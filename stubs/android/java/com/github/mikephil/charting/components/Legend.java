/** Stand-in for MPAndroidChart 2.x's Legend (not served in a usable form). */
package com.github.mikephil.charting.components;

/** The chart's legend; the app switches it off, and the stand-in draws none. */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
