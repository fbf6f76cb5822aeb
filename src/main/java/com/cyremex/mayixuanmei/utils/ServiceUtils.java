/*
 * Shows a full-screen service popup whose two texts state the free-shipping order threshold; a tap
 * on servicePop dismisses it. The threshold comes from preferences under u_postage when it is
 * stored. Otherwise it comes from a request to Config.getBucketPostageInfo, whose positive
 * ordertotal is both displayed and cached, so later popups skip the request. initView runs before
 * initData because both branches of initData write into the text views it looks up.
 */
package com.cyremex.mayixuanmei.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {

    Context mContext;
    private PopupWindow mPopuWindow;
    View mView;
    private RelativeLayout servicePop;
    private TextView postage_title;
    private TextView postage_detail;
    /**
     * Fallback threshold, used in the texts when the server returns zero or less.
     */
    int postageKey = 68;

    public ServiceUtils(Context context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_servicewindows, null);
        mPopuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initView();
        initEvent();
        initData();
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
        postage_title = mView.findViewById(R.id.postage_title);
        postage_detail = mView.findViewById(R.id.postage_detail);
    }

    private void initData() {
        // -1 means no threshold has been cached yet.
        int u_postage = PreUtils.getInt("u_postage", -1, mContext);
        if (u_postage == -1) {
            RequestManager.requestObjectCORS(Config.getBucketPostageInfo, new CallBack<JSONObject>(){
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        postageKey = response.getInt("ordertotal");
                        // Only positive values are cached. E.g. ordertotal 0 shows 68 but leaves
                        // u_postage unset, so the next popup asks the server again.
                        if (postageKey > 0) {
                            PreUtils.putInt("u_postage", postageKey, mContext);
                        } else {
                            postageKey = 68;
                        }
                        postage_title.setText("● 满" + postageKey + "元免邮费");
                        postage_detail.setText("单笔订单金额（不含运费）满" + postageKey + "元可免邮费，部分偏远地区、单拍商品除外");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            }, "get", "");
        } else {
            postageKey = u_postage;
            postage_title.setText("● 满" + postageKey + "元免邮费");
            postage_detail.setText("单笔订单金额（不含运费）满" + postageKey + "元可免邮费，部分偏远地区、单拍商品除外");
        }
    }
}
