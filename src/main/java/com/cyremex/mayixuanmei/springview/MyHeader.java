/*
 * Builds the pull-to-refresh header for a SpringView and keeps an arrow, a spinner and a title in
 * step with the library's callbacks. getView creates the three views the other callbacks change,
 * so it must run before them. While the user pulls, onLimitDes flips the arrow and the text at the
 * release limit. onStartAnim swaps the arrow for the spinner, and onFinishAnim turns the arrow
 * back upright, shows it again and hides the spinner.
 */
package com.cyremex.mayixuanmei.springview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.liaoinstan.springview.container.BaseHeader;

/**
 * 下拉刷新头部: an arrow (turned over once the pull is far enough), a spinner while refreshing,
 * and a line of text telling the state.
 */
public class MyHeader extends BaseHeader {
    private Context context;
    private int progressDrawableRes;
    private int arrowDrawableRes;

    private ImageView headerArrow;
    private ProgressBar headerProgressbar;
    private TextView headerTitle;

    public MyHeader(Context context, int progressDrawableRes, int arrowDrawableRes) {
        this.context = context;
        this.progressDrawableRes = progressDrawableRes;
        this.arrowDrawableRes = arrowDrawableRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Arrow and spinner share this 20 dp square, so when one replaces the other the row keeps
        // its width and the text does not shift.
        int size = CommonUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dip2px(context, 15);
        layout.setPadding(0, padding, 0, padding);

        headerArrow = new ImageView(context);
        headerArrow.setImageResource(arrowDrawableRes);
        layout.addView(headerArrow, new LinearLayout.LayoutParams(size, size));

        headerProgressbar = new ProgressBar(context);
        headerProgressbar.setIndeterminateDrawable(ContextCompat.getDrawable(context, progressDrawableRes));
        // Starts hidden; only one of arrow and spinner is shown at a time.
        headerProgressbar.setVisibility(View.GONE);
        layout.addView(headerProgressbar, new LinearLayout.LayoutParams(size, size));

        headerTitle = new TextView(context);
        headerTitle.setText("下拉刷新");
        // 15 dp of left padding separates the text from whichever icon is visible.
        headerTitle.setPadding(padding, 0, 0, 0);
        layout.addView(headerTitle);
        return layout;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        headerTitle.setText(upORdown ? "松开刷新" : "下拉刷新");
        // 180 degrees points the arrow the other way once the pull passes the limit; 0 puts it
        // back when the user eases off.
        headerArrow.setRotation(upORdown ? 180 : 0);
    }

    @Override
    public void onStartAnim() {
        headerTitle.setText("正在刷新");
        headerArrow.setVisibility(View.GONE);
        headerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        headerTitle.setText("下拉刷新");
        // Reset here too, since onLimitDes may have left the arrow at 180 just before the refresh
        // started, and the next pull must begin upright.
        headerArrow.setRotation(0);
        headerArrow.setVisibility(View.VISIBLE);
        headerProgressbar.setVisibility(View.GONE);
    }
}
