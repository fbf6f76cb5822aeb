// Stand-in for SwipeMenuItem (com.baoyz.swipemenulistview): one button of a row's swipe menu
// (background and icon resources, width in pixels).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int background;
    int icon;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
