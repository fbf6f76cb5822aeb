/*
 * Commodity-page title bar that inflates its header layout into this LinearLayout, shows a title,
 * and handles the back, more, home and search buttons. Back, home and search all end in
 * initfinish, which finishes the activity given to setBack, so a host must call setBack before any
 * of those clicks. The more button shows and hides a dropdown panel, and is_more records which
 * state it last set.
 */
package com.cyremex.mayixuanmei.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.SearchActivity;

/**
 * 商品---标题头部自定义ui
 */

public class TitleCommodityHead extends LinearLayout implements View.OnClickListener {

    private View view;
    private ImageView title_back;
    private Button title_more;
    Activity activity;
    private LinearLayout is_open_more;
    private Button title_moresearch;
    private Button title_moreHome;
    /**
     * Flipped in onClick together with the panel's visibility, so each press of the more button
     * reverses whatever the previous press did.
     */
    private boolean is_more = false;
    private TextView title_name;
    public TitleCommodityHead(Context context) {
        super(context);
        init(context);
    }

    public TitleCommodityHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleCommodityHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化菜单
     *
     * @param context
     */
    private void init(Context context) {
        // With a null root the layout's own layout_ attributes are not applied to its top view;
        // addView below gives it this LinearLayout's default params instead.
        view = LayoutInflater.from(context).inflate(
                R.layout.comm_head_shoping, null);
        title_back = view.findViewById(R.id.title_back);
        title_more = view.findViewById(R.id.title_more);
        title_name = view.findViewById(R.id.title_name);
        is_open_more = view.findViewById(R.id.more_is_gone);
        title_moreHome = view.findViewById(R.id.title_more_home);
        title_moresearch = view.findViewById(R.id.title_more_search);
        // The header is added before initEvent so every button found above already sits in this
        // view when its listener is attached.
        addView(view);
        initEvent();
    }

    public void setTitle(String title){
        title_name.setText(title);
    }
    /**
     * 初始化事件
     */
    private void initEvent() {
        //返回
        title_back.setOnClickListener(this);
        //更多页面
        title_more.setOnClickListener(this);
        //搜索页面
        title_moresearch.setOnClickListener(this);
        //主页面
        title_moreHome.setOnClickListener(this);
    }

    /**
     * 设置点击返回时要关闭的页面
     */
    public void setBack(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the four ids registered in initEvent reach this switch; any other id falls through
        // with no effect.
        switch (view.getId()) {
            case R.id.title_back:
                initfinish();
                break;
            case R.id.title_more:
                if (is_more) {
                    is_open_more.setVisibility(View.GONE);
                    is_more = false;
                } else {
                    is_open_more.setVisibility(View.VISIBLE);
                    is_more = true;
                }
                break;
            case R.id.title_more_home:

                // The new page is started from this view's context before the stored activity is
                // finished, so the user lands on it rather than on whatever lay below.
                Intent homeIntent=new Intent(getContext(), MainActivity.class);
                getContext().startActivity(homeIntent);
                initfinish();

                break;
            case R.id.title_more_search:
                Intent searchIntent=new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(searchIntent);
                initfinish();
                break;
        }
    }

    //关闭页面
    private void initfinish() {
        // The more panel is hidden first, so it does not stay open on the page being closed.
        is_open_more.setVisibility(View.GONE);
        activity.finish();
    }
}
