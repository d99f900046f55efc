/**
 * Stand-in for MPAndroidChart 2.x's PieChart (not served in a usable form): a View that draws its
 * PieData as slices proportional to the entry values, in the data set's colours, with value
 * labels, an optional description and legend, an entry animation and touch rotation.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/** A pie chart. Slices start at the rotation angle (270, the top, by default) and go clockwise. */
public class PieChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Legend legend = new Legend();
    private final RectF oval = new RectF();

    private final ValueFormatter defaultFormatter = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler handler) {
            return format.format(value);
        }
    };

    private PieData data;
    private String description = "Description";
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private float lastTouchAngle;
    private Highlight[] highlighted;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Text drawn in the bottom right corner; empty or null hides it. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    /** Whether dragging a finger around the centre turns the pie. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Highlights the given slices (they are drawn moved out); null or empty clears them. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs.clone();
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Grows the slices' angles over {@code durationX} ms and their radius over {@code durationY} ms. */
    public void animateXY(int durationX, int durationY) {
        animatorX = startPhase(animatorX, durationX, true);
        animatorY = startPhase(animatorY, durationY, false);
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    private ValueAnimator startPhase(ValueAnimator old, int duration, final boolean isX) {
        if (old != null) {
            old.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (isX) {
                    phaseX = phase;
                } else {
                    phaseY = phase;
                }
                invalidate();
            }
        });
        if (isX) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        textPaint.setTextAlign(Paint.Align.CENTER);
        PieDataSet set = data != null ? data.getDataSet() : null;
        if (set == null || set.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(px(12f));
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, textPaint);
            return;
        }

        float legendHeight = legend.isEnabled() ? px(24f) : 0f;
        viewPortHandler.setChartDimens(width, height, getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom() + legendHeight);
        RectF content = viewPortHandler.getContentRect();
        float shift = set.getSelectionShift();
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        radius *= phaseY;
        float cx = content.centerX();
        float cy = content.centerY();

        float sum = set.getYValueSum();
        if (sum > 0f) {
            drawSlices(canvas, set, sum, cx, cy, radius, shift);
        }
        if (legendHeight > 0f) {
            drawLegend(canvas, set, content.bottom, legendHeight);
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(px(9f));
            canvas.drawText(description, width - getPaddingRight() - px(4f),
                    height - getPaddingBottom() - px(4f), textPaint);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float sum, float cx, float cy,
                            float radius, float shift) {
        List<Entry> entries = set.getYVals();
        ValueFormatter formatter = data.getValueFormatter() != null
                ? data.getValueFormatter() : defaultFormatter;
        float gap = (float) Math.toDegrees(set.getSliceSpace() / Math.max(radius, 1f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(px(data.getValueTextSize()));

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = Math.abs(entry.getVal()) / sum * 360f * phaseX;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = 0f;
            float dy = 0f;
            if (isHighlighted(entry.getXIndex())) {
                dx = (float) Math.cos(middle) * shift;
                dy = (float) Math.sin(middle) * shift;
            }
            float drawSweep = entries.size() > 1 ? sweep - gap : sweep;
            if (drawSweep > 0f) {
                slicePaint.setColor(set.getColor(i));
                oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
                canvas.drawArc(oval, entries.size() > 1 ? angle + gap / 2f : angle, drawSweep, true, slicePaint);

                String label = formatter.getFormattedValue(entry.getVal(), entry, 0, viewPortHandler);
                if (label != null && label.length() > 0) {
                    float lx = cx + dx + (float) Math.cos(middle) * radius * 0.6f;
                    float ly = cy + dy + (float) Math.sin(middle) * radius * 0.6f;
                    canvas.drawText(label, lx, ly - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                }
            }
            angle += sweep;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float top, float legendHeight) {
        List<String> xVals = data.getXVals();
        float box = px(8f);
        float x = getPaddingLeft() + px(4f);
        float y = top + legendHeight / 2f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(px(10f));
        for (int i = 0; i < set.getEntryCount(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, slicePaint);
            x += box + px(4f);
            int xIndex = set.getYVals().get(i).getXIndex();
            String label = xIndex >= 0 && xIndex < xVals.size() ? xVals.get(xIndex) : "";
            if (label != null && label.length() > 0) {
                canvas.drawText(label, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                x += textPaint.measureText(label);
            }
            x += px(10f);
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float touchAngle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setRotationAngle(rotationAngle + touchAngle - lastTouchAngle);
                lastTouchAngle = touchAngle;
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Finish running animations, so a detached chart does not stay half drawn.
        if (animatorX != null) {
            animatorX.end();
        }
        if (animatorY != null) {
            animatorY.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Angle in degrees (0 = right, clockwise) of a point around the chart's centre. */
    private float angleAt(float x, float y) {
        RectF content = viewPortHandler.getContentRect();
        float cx = content.width() > 0 ? content.centerX() : getWidth() / 2f;
        float cy = content.height() > 0 ? content.centerY() : getHeight() / 2f;
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
