// Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.2-era API) written for this project:
// only the members the app calls, written from the callers. This is NOT the real library.
package com.github.mikephil.charting.formatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shortens values with a suffix: 7 -> "7", 1500 -> "1.5k", 2000000 -> "2m", 3000000000 -> "3b",
 * up to "t". At most two decimals are kept.
 */
public class LargeValueFormatter implements ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    private final DecimalFormat format;

    public LargeValueFormatter() {
        format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public String getFormattedValue(float value) {
        double v = Math.abs((double) value);
        int i = 0;
        while (i < SUFFIXES.length - 1 && Double.parseDouble(format.format(v)) >= 1000) {
            v /= 1000;
            i++;
        }
        String text = format.format(v) + SUFFIXES[i];
        return value < 0 && !text.equals("0") ? "-" + text : text;
    }
}
