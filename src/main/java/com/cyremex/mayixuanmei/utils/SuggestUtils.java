/*
 * Shows a full-screen popup inflated from layout_suggestwindows, with no data or logic of its own.
 * showDescContext displays it at the top of the window holding the given view, and a tap on
 * servicePop dismisses it. getPopuWind exposes the window so callers can adjust or dismiss it.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cyremex.mayixuanmei.R;

public class SuggestUtils {

    Activity mContext;
    private PopupWindow mPopuWindow;
    View mView;
    private RelativeLayout servicePop;

    public SuggestUtils(Activity context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_suggestwindows, null);
        mPopuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initView();
        initEvent();
    }

    public void showDescContext(View view) {
        mPopuWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    private void initEvent() {
        servicePop.setOnClickListener(view -> mPopuWindow.dismiss());
    }

    public PopupWindow getPopuWind() {
        return mPopuWindow;
    }

    private void initView() {
        servicePop = mView.findViewById(R.id.servicePop);
    }
}
