/** Stand-in for MPAndroidChart 2.x's ViewPortHandler (not served in a usable form). */
package com.github.mikephil.charting.utils;

/** The chart's drawing area, handed to value formatters. */
public class ViewPortHandler {
}
