// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** A y axis; its minimum value and top space set the bar scale. */
public class YAxis {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private Typeface typeface;
    private int labelCount = 6;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float axisMinValue = Float.NaN;
    private boolean drawGridLines = true;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Extra room above the largest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    /** The value bars rise from; NaN when not set. */
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }
}
