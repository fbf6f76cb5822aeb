// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): the points of one
// line and its colour. The circle, value and fill settings are kept; the chart draws the bare line.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    final String label;
    /**
     * The library gives a new data set a different default colour; this default matters only when
     * setColor is not called.
     */
    private int color = Color.rgb(0x33, 0x99, 0xFF);
    int circleColor;
    float circleRadius;
    boolean drawCircles = true, drawCircleHole = true, drawValues = true, drawFilled;
    Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}
