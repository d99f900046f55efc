/*
 * Sets up a screen around a WheelView. onCreateView prepares twenty identical fixed entries in a
 * local list, then gives the wheel an inline adapter that reports zero items and returns null for
 * every drawable and item. It registers a selection listener that expects a MaterialColorAdapter
 * and colors the selection with getContrastColor, and a click listener that toasts the position
 * and selection state. MaterialColorAdapter draws each entry as a colored oval with its position
 * number.
 */
package com.drametix.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.util.MaterialColor;
import com.drametix.util.TextDrawable;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;
import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircularListViewFragment extends Fragment {

    /**
     * Used both as the list's initial capacity and as the number of entries the loop creates.
     */
    private static final int ITEM_COUNT = 20;
    private String TAG = "CircularListView";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Create a new view.
        View rootView = inflater.inflate(R.layout.fragment_circular_lv, container, false);

        WheelView wheelView = (WheelView) rootView.findViewById(R.id.wheelview);
        final List<Map.Entry<String, Integer>> materialColors = new ArrayList<Map.Entry<String, Integer>>(ITEM_COUNT);
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Each pass creates a new read-only entry with key "1" and value 123456; setValue
            // ignores its argument and returns null.
            Map.Entry<String, Integer> entry = new Map.Entry<String, Integer>() {
                @Override
                public String getKey() {
                    return "1";
                }

                @Override
                public Integer getValue() {
                    return 123456;
                }

                @Override
                public Integer setValue(Integer value) {
                    return null;
                }
            };
            materialColors.add(entry);
        }
        // This adapter reports a count of zero, so the wheel is given no items to lay out.
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Drawable getDrawable(int position) {
                return null;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }
        });
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position) {
                // The item is read through a cast to MaterialColorAdapter, then getContrastColor
                // chooses the selection color.
                Map.Entry<String, Integer> item = ((MaterialColorAdapter) parent.getAdapter()).getItem(position);
                int contrastColor = getContrastColor(item);
                parent.setSelectionColor(contrastColor);
            }

        });
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
                // Shows the clicked position and whether it was the selected one, for example "3
                // true".
                String msg = String.valueOf(position) + " " + String.valueOf(isSelected);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    /**
     * Wheel adapter over a list of entries whose values serve as the ARGB colors of each item's
     * oval.
     */
    static class MaterialColorAdapter extends WheelArrayAdapter<Map.Entry<String, Integer>> {

        MaterialColorAdapter(List<Map.Entry<String, Integer>> list) {
            super(list);
        }

        @Override
        public Drawable getDrawable(int position) {
            // colored oval with the position number drawn on top
            Drawable[] drawables = new Drawable[2];
            // Layer 0 is drawn first, so the number text sits above the oval; the Integer value is
            // unboxed into the paint color.
            drawables[0] = createOvalDrawable(getItem(position).getValue());
            drawables[1] = new TextDrawable(String.valueOf(position));


            return new LayerDrawable(drawables);
        }

        /**
         * The oval has no size of its own; it fills whatever bounds the LayerDrawable gives it.
         */
        private Drawable createOvalDrawable(int color) {
            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(color);
            return oval;
        }
    }

    /**
     * Returns the R.color.blue_grey resource id whatever entry is passed.
     */
    private int getContrastColor(Map.Entry<String, Integer> entry) {
        MaterialColor.getColorName(entry);
        return R.color.blue_grey;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
