/* Stand-in for the FitChart library (not served): only the members that the app calls. */
package com.txusballesteros.widgets;

public class FitChartValue {
    private final float value;
    private final int color;

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
