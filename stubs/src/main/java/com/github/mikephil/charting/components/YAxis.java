// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): the vertical
// axis settings. The chart scales its line to the minimum and maximum; the rest is kept, not drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    YAxisLabelPosition position;
    boolean drawAxisLine = true;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN until set: the chart then takes the lowest value of its data. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** NaN until set: the chart then takes the highest value of its data. */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
