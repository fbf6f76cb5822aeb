/*
 * Builds the load-more footer view for a SpringView and changes its text and spinner as the
 * library reports pull progress. getView must run first, because it creates the two views that
 * onLimitDes, onStartAnim and onFinishAnim change; those fields are null until then. onStartAnim
 * and onFinishAnim work as a pair: the first shows the spinner with the loading text, and the
 * second hides it and puts back the idle prompt that onLimitDes also uses below the limit.
 */
package com.cyremex.mayixuanmei.springview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.liaoinstan.springview.container.BaseFooter;

/**
 * 上拉加载底部: a line of text telling the state, and a spinner while loading.
 */
public class MyFooter extends BaseFooter {
    /**
     * Used only inside getView, to build the views and to turn dp into pixels for this device.
     */
    private Context context;
    private int progressDrawableRes;

    private ProgressBar footerProgressbar;
    private TextView footerTitle;

    public MyFooter(Context context, int progressDrawableRes) {
        this.context = context;
        this.progressDrawableRes = progressDrawableRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The spinner gets a 20 dp square; the row gets 15 dp of padding above and below, and the
        // same 15 dp separates the text from the spinner.
        int size = CommonUtil.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dip2px(context, 15);
        layout.setPadding(0, padding, 0, padding);

        footerProgressbar = new ProgressBar(context);
        footerProgressbar.setIndeterminateDrawable(ContextCompat.getDrawable(context, progressDrawableRes));
        // Hidden at first, so an idle footer shows only its prompt; onStartAnim shows it.
        footerProgressbar.setVisibility(View.GONE);
        layout.addView(footerProgressbar, new LinearLayout.LayoutParams(size, size));

        footerTitle = new TextView(context);
        footerTitle.setText("上拉加载更多");
        footerTitle.setPadding(padding, 0, 0, 0);
        layout.addView(footerTitle);
        return layout;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // upORdown is true once the pull has passed the release limit, so the text asks the user
        // to let go, and false below it, so the idle prompt returns.
        footerTitle.setText(upORdown ? "松开加载" : "上拉加载更多");
    }

    @Override
    public void onStartAnim() {
        footerTitle.setText("正在加载");
        footerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        footerTitle.setText("上拉加载更多");
        // GONE rather than INVISIBLE, so the idle text centres alone without an empty gap where
        // the spinner was.
        footerProgressbar.setVisibility(View.GONE);
    }
}
