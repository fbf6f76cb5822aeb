/*
 * Handles the result that the WeChat SDK hands back to the app after a WeChat request, mainly a
 * login authorization. onCreate shows a progress dialog and passes the launch intent to the shared
 * App.wxapi, which reports the outcome through onResp. A successful authorization code is
 * exchanged with the server. The reply either saves the login and broadcasts a UI refresh, or
 * stores the WeChat profile and reveals a phone and invitation form. onClick then posts that
 * profile with the form input to register and bind the account.
 */
package com.cyremex.mayixuanmei.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.AppUser;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
    /**
     * Stays visible from onCreate until onResp or a server callback settles the outcome; every
     * dismiss is guarded by a null check.
     */
    private ProgressDialog mProgressDialog;
    private ImageView close_img;
    private LinearLayout login_area;
    private TextView ed_usertel;
    private TextView ed_invitation;
    private Button btn_login;
    /**
     * These profile fields are copied from the server's user object when no account is bound yet.
     * btn_login gets its listener only after they are assigned, so onClick always sends values
     * taken from that reply.
     */
    private String headImage;
    private String unionID;
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById resolves views from
        // it.
        setContentView(R.layout.activity_wxapi);
        initView();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage("正在处理...");
        mProgressDialog.show();
        // Runs after the dialog is shown so that it covers the wait; the SDK reports back through
        // onReq or onResp with this activity as the handler.
        App.wxapi.handleIntent(getIntent(), this);
        StatusBarUtil.setTransparent(this);
    }

    /**
     * Only close_img gets a listener here. btn_login is wired in onResp, once the server reports
     * that no account is bound.
     */
    private void initView() {
        ed_usertel = findViewById(R.id.ed_usertel);
        ed_invitation = findViewById(R.id.ed_invitation);
        btn_login = findViewById(R.id.btn_login);
        close_img = findViewById(R.id.close_img);
        login_area = findViewById(R.id.login_area);

        close_img.setOnClickListener(this);
    }

    /**
     * Incoming requests from WeChat are ignored; this screen acts only on responses.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Branches first on the SDK result code, then on whether the response came from an
        // authorization (COMMAND_SENDAUTH) or from another command.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Successes of other command types need no server work, so the dialog closes and
                // the activity finishes.
                if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    finish();
                } else {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    // Only responses whose state equals this tag, ignoring case, go on to the
                    // server exchange.
                    if (resp.state.equalsIgnoreCase("mayixuanmei_wx_login")) {
                        // Sends a GET to accessTokenReq with the code appended as a path segment;
                        // for example, code "abc" requests accessTokenReq + "/abc". The empty
                        // string is the request body.
                        RequestManager.requestObject(Config.accessTokenReq + "/" + code, new CallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // "exist" says whether the WeChat account is already tied to a
                                    // user. A missing key throws JSONException, which ends in the
                                    // failure branch below.
                                    Boolean exist = response.getBoolean("exist");
                                    if (exist) {
                                        //微信授权登录成功,保存返回来的用户信息
                                        CommonUtil.saveLoginInfo(WXEntryActivity.this, response);
                                        Intent intent = new Intent();
                                        // Tells the receiver registered for this action to refresh
                                        // with the saved login; setPackage limits delivery to this
                                        // app.
                                        intent.setAction("PERSONFRAGMENT_UPDATEUI");
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);

                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                        finish();
                                    } else {
                                        //微信授权后没有绑定手机号,显示输入手机号区域
                                        String userData = response.getString("user");
                                        // The "user" value, read as a string, is parsed by Gson
                                        // into AppUser to pull out the profile fields.
                                        AppUser appUser = CommonUtil.getGson().fromJson(userData, AppUser.class);
                                        headImage = appUser.getHeadImage();
                                        unionID = appUser.getWxUnionID();
                                        userName = appUser.getUserName();

                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                        login_area.setVisibility(View.VISIBLE);
                                        // From here the login button can submit registration,
                                        // because the profile fields above are now filled.
                                        btn_login.setOnClickListener(WXEntryActivity.this);
                                    }
                                } catch (JSONException e) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    Utils.showSnackbar(WXEntryActivity.this, "微信登录失败");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                Utils.showSnackbar(WXEntryActivity.this, message);
                                finish();
                            }
                        }, "get", "");
                    }
                }
                break;
            // Cancel shows a different message for authorization than for other commands, but both
            // paths close the dialog and finish.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showSnackbar(this, "已取消微信操作");
                    finish();
                } else {//授权登录
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showSnackbar(this, "微信登录失败");
                    finish();
                }
                break;
            // Only authorization denials are acted on; other command types leave the switch
            // without further steps.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showSnackbar(this, "微信授权被拒绝");
                    finish();
                }
                break;
            // Any other code closes the activity, with a login-failure message only for
            // authorization responses.
            default:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    Utils.showSnackbar(this, "微信登录失败");
                }
                finish();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // btn_login submits the binding form; close_img simply finishes.
        switch (v.getId()) {
            case R.id.btn_login:
                String userTel = ed_usertel.getText().toString().trim();
                String invitation = ed_invitation.getText().toString().trim();
                // Both fields are required. The phone is checked first, so an empty phone shows
                // only the phone message.
                if (TextUtils.isEmpty(userTel)) {
                    Utils.showSnackbar(WXEntryActivity.this, "手机号码不可为空！");
                    return;
                }
                if (TextUtils.isEmpty(invitation)) {
                    Utils.showSnackbar(WXEntryActivity.this, "邀请码为空，请联系客服获取！");
                    return;
                }
                try {
                    String urlString = Config.wxLoginURL;
                    JSONObject appUser = new JSONObject();
                    appUser.put("userTel", userTel);
                    appUser.put("headImage", headImage);
                    appUser.put("wxUnionID", unionID);
                    appUser.put("userName", userName);
                    // A new random UUID string is generated on each submit and sent as the
                    // password.
                    appUser.put("password", UUID.randomUUID().toString());
                    // The body takes the shape {"appUser": {phone, headImage, wxUnionID, userName,
                    // password}, "invitationCode": invitation}.
                    JSONObject appUser2Reg = new JSONObject();
                    appUser2Reg.put("appUser", appUser);
                    appUser2Reg.put("invitationCode", invitation);
                    RequestManager.requestObject(urlString, new CallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            //保存返回来的用户信息
                            CommonUtil.saveLoginInfo(WXEntryActivity.this, response);
                            Intent intent = new Intent();
                            intent.setAction("PERSONFRAGMENT_UPDATEUI");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Utils.showSnackbar(WXEntryActivity.this, message);
                        }
                    }, "post", appUser2Reg.toString());
                } catch (JSONException e) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Utils.showSnackbar(WXEntryActivity.this, "绑定失败！");
                }
                break;
            case R.id.close_img:
                finish();
                break;
        }
    }
}
