package com.cyremex.mayixuanmei.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

/**
 * Base of the screens with a toolbar. setContentView puts the screen's layout into the container
 * under a support Toolbar, whose centred TextView is the title; the bar's own title is hidden.
 */
public abstract class ToolBarActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected TextView mTextView;
    protected MenuItem mItem;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getWrapperLayout());
        mToolbar = findViewById(R.id.toolbar);
        mTextView = findViewById(R.id.toolbar_title);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.toolbar_container), true);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    int getWrapperLayout() {
        return R.layout.activity_base_toolbar;
    }

    /**
     * Shows the toolbar with the given colour (a colour value, not a resource id).
     */
    protected void setToolBarBag(int color) {
        mToolbar.setBackgroundColor(color);
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the toolbar the colour, then hides it.
     */
    protected void setToolBarBagGone(int color) {
        mToolbar.setBackgroundColor(color);
        mToolbar.setVisibility(View.GONE);
    }
}
