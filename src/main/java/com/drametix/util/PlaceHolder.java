package com.drametix.util;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The address suggestions of the map screens, one text row each in the given layout.
 */
public class PlaceHolder extends ArrayAdapter<String> {

    /**
     * Starts empty. ArrayAdapter requires the layout's root to be a TextView.
     */
    public PlaceHolder(Context context, int layoutRes) {
        super(context, layoutRes);
    }
}
