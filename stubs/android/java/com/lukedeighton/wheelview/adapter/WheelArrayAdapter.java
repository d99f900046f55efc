/**
 * Stand-in for the WheelView library's list adapter (com.lukedeighton.wheelview, not served by a
 * registry): the items are the list's; subclasses draw them.
 */
package com.lukedeighton.wheelview.adapter;

import java.util.List;

/** A WheelAdapter over a list. */
public abstract class WheelArrayAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public WheelArrayAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }
}
