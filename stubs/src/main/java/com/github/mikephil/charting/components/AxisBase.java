// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): the settings
// both axes share. They are kept; the stand-in chart draws no axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    boolean drawGridLines = true;
    int textColor;
    IAxisValueFormatter valueFormatter;
    int labelCount;
    boolean forceLabels;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
