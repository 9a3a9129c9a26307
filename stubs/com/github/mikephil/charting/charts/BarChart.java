// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws one bar per entry. The width is split into one slot per x index; data sets with an entry
 * at the same x index share that slot side by side. Bars rise from the left axis minimum (or 0)
 * and are scaled to the largest value plus the left axis top space. X labels go under the slots,
 * the description at the top right. A touch (released) on a bar reports it to the listener.
 */
public class BarChart extends View {

    private BarData data;
    private OnChartValueSelectedListener listener;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private String description = "";
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private int animateYDuration;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();

    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * context.getResources().getDisplayMetrics().density);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Values are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /**
     * This stub only stores the flag and handles no pinch or drag gestures, unlike the library
     * chart, which zooms by pinching when this is on.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * This stub draws no labels or grid lines for either y axis; the left axis only shapes the bar
     * scale through its minimum and top space, and the right axis is never read. The library chart
     * draws y axis labels.
     */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This stub never draws a legend, whatever the returned object holds, unlike the library
     * chart, which draws one while it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    /** The stand-in does not animate; the duration is only stored. */
    public void animateY(int durationMillis) {
        this.animateYDuration = durationMillis;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    // ---- geometry shared by drawing and touch ----

    private float contentLeft() {
        return getPaddingLeft();
    }

    private float contentTop() {
        return getPaddingTop() + textPaint.getTextSize() * 1.5f;
    }

    private float contentBottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 1.5f;
    }

    private float slotWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) slotCount();
    }

    private int slotCount() {
        int count = data.getXVals() == null ? 0 : data.getXVals().size();
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return Math.max(count, 1);
    }

    private static boolean hasXIndex(IBarDataSet set, int xIndex) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    /** Left and right edge of the bar of this entry of data set number dataSetIndex. */
    private float[] barSpan(int dataSetIndex, BarEntry entry) {
        List<IBarDataSet> sets = data.getDataSets();
        int sharing = 0;
        int position = 0;
        for (int i = 0; i < sets.size(); i++) {
            if (hasXIndex(sets.get(i), entry.getXIndex())) {
                if (i == dataSetIndex) {
                    position = sharing;
                }
                sharing++;
            }
        }
        float width = slotWidth() / sharing;
        float left = contentLeft() + entry.getXIndex() * slotWidth() + position * width;
        float gap = width * sets.get(dataSetIndex).getBarSpacePercent() / 100f / 2f;
        return new float[] {left + gap, left + width - gap};
    }

    /** Returns {bottom value, top value} of the scale. */
    private float[] valueRange() {
        float max = 0f;
        float min = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getVal());
                min = Math.min(min, set.getEntryForIndex(i).getVal());
            }
        }
        if (!Float.isNaN(axisLeft.getAxisMinValue())) {
            min = axisLeft.getAxisMinValue();
        }
        float range = max - min;
        if (range <= 0f) {
            return new float[] {min, min + 1f};
        }
        return new float[] {min, max + range * axisLeft.getSpaceTop() / 100f};
    }

    /**
     * The bar under horizontal position x (view coordinates), as a Highlight of its x index and
     * data set index, or null when no bar is there.
     */
    public Highlight getHighlightAt(float x) {
        if (data == null || data.getDataSets() == null) {
            return null;
        }
        List<IBarDataSet> sets = data.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] span = barSpan(d, set.getEntryForIndex(i));
                if (x >= span[0] && x <= span[1]) {
                    return new Highlight(set.getEntryForIndex(i).getXIndex(), d);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Unlike the library chart, this stub draws no highlight on the touched bar; it only
        // reports the bar to the listener when the touch is released.
        if (listener != null) {
            Highlight h = getHighlightAt(event.getX());
            if (h == null) {
                listener.onNothingSelected();
            } else {
                IBarDataSet set = data.getDataSets().get(h.getDataSetIndex());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    if (set.getEntryForIndex(i).getXIndex() == h.getXIndex()) {
                        listener.onValueSelected(set.getEntryForIndex(i), h.getDataSetIndex(), h);
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTypeface(null);
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, getWidth() - getPaddingRight(),
                    getPaddingTop() + textPaint.getTextSize(), textPaint);
        }
        if (data == null || data.getDataSets() == null) {
            return;
        }
        float top = contentTop();
        float bottom = contentBottom();
        float[] range = valueRange();
        List<IBarDataSet> sets = data.getDataSets();
        int entryCount = 0;
        for (IBarDataSet set : sets) {
            entryCount += set.getEntryCount();
        }
        boolean drawValues = entryCount < maxVisibleValueCount;
        ValueFormatter formatter = data.getValueFormatter();

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float[] span = barSpan(d, entry);
                if (drawBarShadow) {
                    barPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(span[0], top, span[1], bottom, barPaint);
                }
                float fraction = (entry.getVal() - range[0]) / (range[1] - range[0]);
                float barTop = bottom - Math.max(0f, Math.min(1f, fraction)) * (bottom - top);
                barPaint.setColor(set.getColor());
                canvas.drawRect(span[0], barTop, span[1], bottom, barPaint);
                if (drawValues) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(entry.getVal())
                            : String.valueOf(entry.getVal());
                    float y = drawValueAboveBar ? barTop - textPaint.getTextSize() * 0.3f
                            : barTop + textPaint.getTextSize();
                    textPaint.setTypeface(data.getValueTypeface());
                    canvas.drawText(text, (span[0] + span[1]) / 2f, y, textPaint);
                }
            }
        }

        List<String> xVals = data.getXVals();
        if (xVals != null) {
            textPaint.setTypeface(xAxis.getTypeface());
            float slot = slotWidth();
            for (int x = 0; x < xVals.size(); x++) {
                String label = xVals.get(x);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, contentLeft() + (x + 0.5f) * slot,
                            bottom + textPaint.getTextSize() * 1.2f, textPaint);
                }
            }
        }
    }
}
