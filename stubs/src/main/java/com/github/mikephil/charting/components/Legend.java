// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): kept, not drawn.
package com.github.mikephil.charting.components;

public class Legend {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
