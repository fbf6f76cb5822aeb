package com.cyremex.mayixuanmei.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Plain ScrollView; CommodityActivity follows its scroll position from touch events.
 */
public class IScrollerView extends ScrollView {

    public IScrollerView(Context context) {
        super(context);
    }

    public IScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
