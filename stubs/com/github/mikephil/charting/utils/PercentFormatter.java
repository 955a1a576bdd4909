/*
 * Stand-in for MPAndroidChart's PercentFormatter (the library is not served by any reachable
 * registry): a share in percent with one decimal, such as "75.0 %".
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
