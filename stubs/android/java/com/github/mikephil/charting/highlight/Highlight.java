/** Stand-in for MPAndroidChart 2.x's Highlight (not served in a usable form). */
package com.github.mikephil.charting.highlight;

/** One highlighted entry; the app only clears the highlights. */
public class Highlight {
}
