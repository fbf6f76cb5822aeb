package com.cyremex.mayixuanmei.base;

import com.cyremex.mayixuanmei.R;

/**
 * ToolBarActivity whose toolbar lies over the top of the content instead of above it, so a
 * transparent bar shows the content through.
 */
public abstract class ToolBarActivityCustom extends ToolBarActivity {

    @Override
    int getWrapperLayout() {
        return R.layout.activity_base_toolbar_custom;
    }
}
