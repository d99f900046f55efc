/*
 * Text view used for tokens. While it is selected, it shows the close_x icon at its right edge;
 * when it is deselected, the icon is removed.
 */
package com.drametix.splitwiseSample;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drametix.R;

public class TokenTextView extends TextView {
    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Arguments are left, top, right, bottom, and 0 means no drawable on that side.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.mipmap.close_x : 0, 0);
    }
}
