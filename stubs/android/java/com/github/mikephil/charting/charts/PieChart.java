/**
 * Stand-in for MPAndroidChart 2.x's PieChart (not served in a usable form): a View that draws its
 * PieData as slices proportional to the entry values, in the data set's colours, with the values
 * as labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/** A pie chart; slices start at the top and go clockwise. */
public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** The description text; the app hides it, and the stand-in draws none. */
    public void setDescription(String description) {
    }

    /** Turning the pie by touch; the stand-in's pie stays put. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** The app only clears the highlights; the stand-in highlights nothing. */
    public void highlightValues(Highlight[] highs) {
    }

    public Legend getLegend() {
        return legend;
    }

    /** Draws the data at once; the stand-in does not animate. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, unlike MPAndroidChart, which shows a no-data message.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float sum = 0f;
        for (Entry entry : entries) {
            sum += Math.abs(entry.getVal());
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (sum <= 0f || radius <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(set.getSliceSpace() / radius);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.getValueTextSize(),
                getResources().getDisplayMetrics()));

        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
            slicePaint.setColor(set.getColor(i));
            // Slices run to the centre with no hole, unlike MPAndroidChart, whose pie has a centre
            // hole by default.
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, slicePaint);
            double middle = Math.toRadians(angle + sweep / 2f);
            canvas.drawText(format.format(entries.get(i).getVal()), cx + (float) Math.cos(middle) * radius * 0.6f,
                    cy + (float) Math.sin(middle) * radius * 0.6f, textPaint);
            angle += sweep;
        }
    }
}
