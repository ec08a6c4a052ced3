/*
 * One segment of a DonutChart: a value measured against its own total, drawn in one colour.
 */
package com.evrizo.mobile.android.ui;

public class ChartPortion {
    private final float value;
    private final int total;
    private final int color;

    public ChartPortion(float value, int total, int color) {
        this.value = value;
        this.total = total;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getTotal() {
        return total;
    }

    public int getColor() {
        return color;
    }
}
