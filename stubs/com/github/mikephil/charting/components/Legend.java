/*
 * Stand-in for MPAndroidChart's Legend (the library is not served by any reachable registry):
 * only what the app calls. The plain PieChart stand-in draws no legend, so its position is ignored.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { PIECHART_CENTER }

    public void setPosition(LegendPosition position) {
    }
}
