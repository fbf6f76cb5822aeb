/*
 * Shows a full-screen share popup with two targets. share_haoyou shares as an applet through
 * AppletShareUtils, and share_pengyouquan requests a generated share image and posts it through
 * ShareUtils. Both show the progress dialog first; doShare then works out the invitation code from
 * preferences or the server and routes to the matching path. Every failure of the image request
 * dismisses the dialog here and shows a snackbar; otherwise the dialog is passed on to the
 * background task. A tap on sharePop dismisses the popup.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWinUtils {

    private Activity mActivity;
    private PopupWindow mPopuWindow;
    private View mView;
    private RelativeLayout sharePop;
    private LinearLayout share_haoyou;
    private LinearLayout share_pengyouquan;
    private ProgressDialog mProgressDialog;
    private CommodityBasic mCommodityBasic;

    public ShareWinUtils(Activity activity, CommodityBasic commodityBasic,
                         ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
        mCommodityBasic = commodityBasic;
        mActivity = activity;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.layout_sharewindow, null);
        mPopuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initView();
        initEvent();
    }

    public void showDescContext(View view) {
        mPopuWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    private void initEvent() {
        sharePop.setOnClickListener(v -> mPopuWindow.dismiss());
        // chat true selects the applet path; the other target passes false for the image path.
        share_haoyou.setOnClickListener(view -> {
            mProgressDialog.setMessage("正在生成分享内容...");
            mProgressDialog.show();
            doShare(true);
        });

        share_pengyouquan.setOnClickListener(v -> {
            mProgressDialog.setMessage("正在生成分享内容...");
            mProgressDialog.show();
            doShare(false);
        });
    }

    public PopupWindow getPopuWind() {
        return mPopuWindow;
    }

    private void initView() {
        sharePop = mView.findViewById(R.id.sharePop);
        share_haoyou = mView.findViewById(R.id.share_haoyou);
        share_pengyouquan = mView.findViewById(R.id.share_pengyouquan);
    }

    private void doShare(boolean chat) {
        String u_id = PreUtils.getString("u_id", "", App.getContext());
        // Without a stored user id no code is fetched: the applet gets an empty code, and the
        // image request gets the literal string "null" as its path segment.
        if (TextUtils.isEmpty(u_id)) {
            if (chat) {
                doShareApplet("");
            } else {
                doGenerateShareImg("null");
            }
        } else {
            String u_invitation = PreUtils.getString("u_invitation", "", App.getContext());
            // A cached code is used directly, skipping the request.
            if (!u_invitation.equals("")) {
                if (chat) {
                    doShareApplet(u_invitation);
                } else {
                    doGenerateShareImg(u_invitation);
                }
            } else {
                RequestManager.requestObject(Config.userInvitation + u_id, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            String invitation = response.getString("userInvitation");
                            // An empty or "null" reply isn't cached but is still passed on as it
                            // is, so the next share asks the server again.
                            if (!"".equalsIgnoreCase(invitation) && !"null".equalsIgnoreCase(invitation)) {
                                PreUtils.putString("u_invitation", invitation, App.getContext());
                            }
                            if (chat) {
                                doShareApplet(invitation);
                            } else {
                                doGenerateShareImg(invitation);
                            }
                        } catch (JSONException e) {
                            // A reply without userInvitation, or a failed request, falls back to
                            // the same values as having no user id.
                            if (chat) {
                                doShareApplet("");
                            } else {
                                doGenerateShareImg("null");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (chat) {
                            doShareApplet("");
                        } else {
                            doGenerateShareImg("null");
                        }
                    }
                }, "get", "");
            }
        }
    }

    private void doGenerateShareImg(String invitation) {
        // The request path is the commodity id followed by the code, e.g. id 12 and code AB give
        // shareImageUrl + "12/AB".
        RequestManager.requestObject(Config.shareImageUrl + mCommodityBasic.getId() + "/" + invitation,
                new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String imageurl = result.getString("imageurl");
                            // An empty imageurl is handled like a failure. Otherwise ShareUtils
                            // downloads the image, sends it and dismisses the dialog.
                            if ("".equals(imageurl)) {
                                mProgressDialog.dismiss();
                                Utils.showSnackbar(mActivity, "分享图片获取失败！");
                            } else {
                                new ShareUtils(mActivity, imageurl, mProgressDialog).execute();
                            }
                        } catch (JSONException e) {
                            mProgressDialog.dismiss();
                            Utils.showSnackbar(mActivity, "分享图片获取失败！");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mProgressDialog.dismiss();
                        Utils.showSnackbar(mActivity, "分享图片获取失败！");
                    }
                }, "get", "");
    }

    private void doShareApplet(String invitation) {
        // The progress dialog is handed to AppletShareUtils; nothing in this class dismisses it on
        // this path.
        new AppletShareUtils(mCommodityBasic, invitation, mProgressDialog).execute();
    }
}
