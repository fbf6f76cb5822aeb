/*
 * Shows a full-screen popup with the supplied text, dismissed by the close icon. Its detail link
 * opens WebViewMayibiActivity on a page built from Config.myMayibi, with the stored user id and
 * token as query parameters.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.ui.activity.WebViewMayibiActivity;

public class ReadWinUtils {
    private Activity mActivity;
    private PopupWindow mPopuWindow;
    private String mText;
    private View mView;
    private ImageView close;
    private TextView income_text;
    private TextView income_detail;

    public ReadWinUtils(Activity activity, String text) {
        mText = text;
        mActivity = activity;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.layout_readwindow, null);
        mPopuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // initEvent uses the views that initView finds, so this order is required.
        initView();
        initEvent();
    }

    public void showDescContext(View view) {
        mPopuWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    private void initEvent() {
        income_text.setText(mText);
        close.setOnClickListener(view -> mPopuWindow.dismiss());
        income_detail.setOnClickListener(view -> {
            showDetail();
        });
    }

    private void initView() {
        close = mView.findViewById(R.id.close);
        income_text = mView.findViewById(R.id.income_text);
        income_detail = mView.findViewById(R.id.income_detail);
    }

    private void showDetail() {
        Intent intent = new Intent(mActivity, WebViewMayibiActivity.class);
        intent.putExtra("title", "我的蚂蚁币");
        // Missing preferences give empty values, so the query still carries both keys, e.g.
        // ?userid=&token=.
        intent.putExtra("url", Config.myMayibi + "?userid=" +
                PreUtils.getString("u_id", "", mActivity) + "&token=" +
                PreUtils.getString("X-Token", "", mActivity));
        mActivity.startActivity(intent);
    }
}
