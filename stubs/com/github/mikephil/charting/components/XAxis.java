// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** The x axis; its typeface is used for the labels under the bars. */
public class XAxis {

    private Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
