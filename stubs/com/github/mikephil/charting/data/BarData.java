// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The x labels and the bar data sets shown by a BarChart. */
public class BarData {

    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;
    private ValueFormatter valueFormatter;
    private float groupSpace;
    private Typeface valueTypeface;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Space between groups of bars, in percent of a bar; stored only. */
    public void setGroupSpace(float percent) {
        this.groupSpace = percent;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
