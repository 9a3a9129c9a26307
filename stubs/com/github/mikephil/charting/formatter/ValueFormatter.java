// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.formatter;

/** Turns a bar value into the text drawn for it. */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
