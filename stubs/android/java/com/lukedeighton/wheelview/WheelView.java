/**
 * Stand-in for the WheelView library's view (com.lukedeighton.wheelview, not served by a
 * registry): draws the adapter's items on a circle, the selected one ringed in the selection
 * colour; a tap on an item tells the click listener and selects it.
 */
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/** Items on a circle, the first at the top, going clockwise. */
public class WheelView extends View {

    /** Told when an item becomes the selected one. */
    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    /** Told when an item is tapped, and whether it was the selected one. */
    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnWheelItemSelectListener selectListener;
    private OnWheelItemClickListener clickListener;
    private int selected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        selected = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setSelectionColor(int color) {
        ring.setColor(color);
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float itemRadius() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    private float centreX(int position) {
        return getWidth() / 2f + (Math.min(getWidth(), getHeight()) / 2f - itemRadius()) * (float) Math.sin(2 * Math.PI * position / count());
    }

    private float centreY(int position) {
        return getHeight() / 2f - (Math.min(getWidth(), getHeight()) / 2f - itemRadius()) * (float) Math.cos(2 * Math.PI * position / count());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = itemRadius();
        for (int i = 0; i < count(); i++) {
            Drawable d = adapter.getDrawable(i);
            d.setBounds((int) (centreX(i) - r), (int) (centreY(i) - r), (int) (centreX(i) + r), (int) (centreY(i) + r));
            d.draw(canvas);
            if (i == selected) {
                canvas.drawCircle(centreX(i), centreY(i), r, ring);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger counts, so the wheel cannot be turned by dragging, unlike the
        // library's WheelView, which spins.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float r = itemRadius();
        for (int i = 0; i < count(); i++) {
            if (Math.hypot(event.getX() - centreX(i), event.getY() - centreY(i)) <= r) {
                if (clickListener != null) {
                    clickListener.onWheelItemClick(this, i, i == selected);
                }
                if (i != selected) {
                    selected = i;
                    invalidate();
                    if (selectListener != null) {
                        selectListener.onWheelItemSelected(this, adapter.getDrawable(i), i);
                    }
                }
                return true;
            }
        }
        return true;
    }
}
