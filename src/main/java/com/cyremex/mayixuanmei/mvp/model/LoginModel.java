/*
 * Builds the JSON bodies for password and SMS-code login and registration, then posts them, or
 * GETs the SMS-send URL, through requestObject with whatever token is stored. If a body cannot be
 * built, the callback gets a failure message at once and no request is sent.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {

    /**
     * 用户账号密码登录
     */
    public void subLogin(String userTel, String password, CallBack<JSONObject> callBack){


        try {

            String url = Config.userLoginURL;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userTel",userTel);
            jsonObject.put("password",password);
            // Flat body: {"userTel":"...","password":"..."}, with no nesting.
            RequestManager.requestObject(url,callBack,"post",jsonObject.toString());

        } catch (JSONException e) {
            callBack.onFailure("登录失败！");
        }
    }

    /**
     * 发送手机验证码
     */
    public void smgSend(String userTel, CallBack<Object> callBack){

        // The phone number is the last path segment. With no data, the callback receives
        // onSuccess(null).
        String url = Config.smgSendURL+ "/"+userTel;
        RequestManager.requestObject(url,callBack,"get","");
    }

    /**
     * 手机验证码登录
     */
    public void smgLogin(String userTel, String smsCode, CallBack<JSONObject> callBack){


        try {
            String url = Config.smgLoginURL;

            JSONObject appUser = new JSONObject();
            appUser.put("userTel",userTel);
            JSONObject body = new JSONObject();
            // The phone number is nested: {"appUser":{"userTel":"..."},"smsCode":"..."}.
            body.put("appUser", appUser);
            body.put("smsCode", smsCode);

            RequestManager.requestObject(url,callBack,"post",body.toString());

        } catch (JSONException e) {
            callBack.onFailure("登录失败！");
        }

    }

    /**
     * 用户密码注册
     */
    public void subRegiter(String userTel, String password, String invitationCode, CallBack<JSONObject> callBack){

        try {

            String url = Config.userRegisterURL;
            JSONObject appUser = new JSONObject();

            appUser.put("userTel",userTel);
            appUser.put("password",password);

            JSONObject body = new JSONObject();
            body.put("appUser",appUser);
            // org.json drops a key whose value is null, so a null invitationCode is left out of
            // the body.
            body.put("invitationCode",invitationCode);
            RequestManager.requestObject(url,callBack,"post",body.toString());

        } catch (JSONException e) {
            callBack.onFailure("注册失败！");
        }
    }

    /**
     * 手机验证码注册
     */
    public void smgRegiter(String userTel, String smsCode, String invitationCode, CallBack<JSONObject> callBack){


        try {

            String url = Config.smgRegisterURL;
            JSONObject appUser = new JSONObject();
            appUser.put("userTel",userTel);
            JSONObject body = new JSONObject();
            body.put("appUser",appUser);
            body.put("invitationCode",invitationCode);
            // Same shape as password registration, but smsCode sits at the top level and appUser
            // has no password.
            body.put("smsCode", smsCode);

            RequestManager.requestObject(url,callBack,"post",body.toString());

        } catch (JSONException e) {
            callBack.onFailure("注册失败！");
        }
    }
}
