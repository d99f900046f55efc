/**
 * Stand-in for the WheelView library's adapter (com.lukedeighton.wheelview, not served by a
 * registry): what the wheel asks of its items.
 */
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

/** The wheel's items: how many, the drawable of each, and the item itself. */
public interface WheelAdapter {
    int getCount();

    Drawable getDrawable(int position);

    Object getItem(int position);
}
