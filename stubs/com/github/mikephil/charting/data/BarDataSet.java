// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** A list of bar entries with a label, a color and a bar spacing. */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float barSpacePercent = 15f;

    /** The only two-argument constructor, so a null label is not ambiguous. */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    @Override
    public int getEntryCount() {
        return yVals == null ? 0 : yVals.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
