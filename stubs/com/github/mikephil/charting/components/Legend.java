// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.components;

/** The chart legend; this stand-in only keeps the enabled flag. */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
