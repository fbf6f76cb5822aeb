/*
 * View contract for login: switches among login, register and account-login views, and shows a
 * timer, a JSONObject result or a message.
 */
package com.cyremex.mayixuanmei.mvp.view;

import org.json.JSONObject;

public interface ILoginView {

    void initView();

    void showTime();

    void showLogin();

    void showRegister();

    void showAccountLogin();

    void showSuccess(JSONObject result);

    void showMessage(String msg);
}
