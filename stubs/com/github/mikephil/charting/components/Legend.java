/*
 * Stand-in for MPAndroidChart's Legend (the library is not served by any reachable registry):
 * only what the app calls. The plain PieChart stand-in draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { PIECHART_CENTER }

    private LegendPosition position;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
