/*
 * Connects the login screen to LoginModel: sending an SMS code, logging in by code or password,
 * and registering by password or code. Each method passes the user's input to a matching model
 * call and routes the result back to ILoginView. Every failure goes to showMessage with the
 * model's message text. Every login and register success goes to showSuccess with the returned
 * JSONObject, while a sent code leads to showTime.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import android.content.Context;

import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.mvp.model.LoginModel;
import com.cyremex.mayixuanmei.mvp.view.ILoginView;

import org.json.JSONObject;

public class LoginPresenter  {

    private ILoginView mILoginView;
    private LoginModel mLoginModel;
    Context mContext ;

    public LoginPresenter(ILoginView iLoginView,Context context) {
        mILoginView = iLoginView;
        mContext=context;
        mLoginModel=new LoginModel();
    }


    /**发送验证码*/
    public void smgSend(String userTel) {
        // showTime is reached only when sending succeeds; a failed send shows the model's message
        // instead.
        mLoginModel.smgSend(userTel, new CallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                mILoginView.showTime();
            }

            @Override
            public void onFailure(String Msg) {
                mILoginView.showMessage(Msg);
            }
        });
    }

    /**验证码登录*/
    public void smglogin(String userTel,String smsCode) {
        mLoginModel.smgLogin(userTel, smsCode,new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The JSONObject is handed over as is; reading fields from it is left to the view.
                mILoginView.showSuccess(data);
            }

            @Override
            public void onFailure(String Msg) {
                mILoginView.showMessage(Msg);
            }
        });
    }

    /** 密码登录*/
    public void login(String userTel, String password) {
        // Uses the same callbacks as smglogin, so the view cannot tell from the callback which
        // login path succeeded.
        mLoginModel.subLogin(userTel, password, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mILoginView.showSuccess(data);
            }

            @Override
            public void onFailure(String Msg) {
                mILoginView.showMessage(Msg);
            }
        });
    }

    /**密码注册*/
    public void subRegiter(String userTel, String password, String invitationCode) {
        // invitationCode is forwarded unchanged, and registration success reaches the view through
        // the same showSuccess as login.
        mLoginModel.subRegiter(userTel, password, invitationCode, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mILoginView.showSuccess(data);
            }

            @Override
            public void onFailure(String Msg) {
                mILoginView.showMessage(Msg);
            }
        });
    }

    /**验证码注册*/
    public void smgRegiter(String userTel, String smsCode, String invitationCode) {
        // Like subRegiter, with the SMS code where subRegiter has the password.
        mLoginModel.smgRegiter(userTel, smsCode, invitationCode, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mILoginView.showSuccess(data);
            }

            @Override
            public void onFailure(String Msg) {
                mILoginView.showMessage(Msg);
            }
        });
    }
}
