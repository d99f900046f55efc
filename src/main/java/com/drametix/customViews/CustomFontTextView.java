/*
 * A TextView that, when inflated from XML, loads its typeface from the app's font assets according
 * to the android:textStyle attribute: a bold Roboto file for bold, the regular file for everything
 * else.
 */
package com.drametix.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {


    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray aAttrs = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        // Index 0 refers to the single-entry attribute array. An absent textStyle yields -1 and
        // falls to the default branch, as italic and bold-italic do, so all of them get the
        // regular font.
        int textStyle = aAttrs.getInt(0, -1);
        Typeface tf = null;


        switch (textStyle) {
            case Typeface.BOLD:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                break;
            case Typeface.NORMAL:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
        }
        setTypeface(tf);

        // This returns the TypedArray to the framework; it must not be read after this call.
        aAttrs.recycle();
    }

}
