// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the chart's
// description text and where it goes, kept but not drawn.
package com.github.mikephil.charting.components;

public class Description {
    String text = "";
    int textColor;
    float textSize;
    float x, y;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
