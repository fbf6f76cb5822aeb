/*
 * Phone-number and password login screen. onCreate builds a LoginPresenter around this activity,
 * which serves as both its context and its ILoginView, then wires click handling in initView. The
 * login button checks the input locally before handing it to the presenter, which answers through
 * showSuccess or showMessage. Other clicks switch to the code-login or register screen, or close
 * this screen; each of these paths calls finish.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.mvp.presenter.LoginPresenter;
import com.cyremex.mayixuanmei.mvp.view.ILoginView;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountLoginActivity extends AppCompatActivity implements View.OnClickListener, ILoginView {
    private LoginPresenter mLoginPresenter;
    private EditText ed_uname, ed_password;
    private Button btn_login;
    private LinearLayout code_login_linear;
    private TextView tv_register;
    private ImageView close_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountlogin);
        StatusBarUtil.setTransparent(this);
        // The presenter is created before initView attaches any click listener, so it exists by
        // the time a click can reach login.
        mLoginPresenter = new LoginPresenter(this, this);
        initView();
    }


    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, even for clicks that ignore them, so
        // surrounding spaces never reach validation or the presenter.
        String account = ed_uname.getText().toString().trim();
        String password = ed_password.getText().toString().trim();
        // 用户名或密码为空
        switch (v.getId()) {
            case R.id.btn_login:
                if (!TextUtils.isEmpty(account)) {
                    // Accepts exactly 11 digits: a 13x, 15x, 17x or 18x prefix followed by eight
                    // digits, or 147 followed by eight digits. For example, 13812345678 passes,
                    // while 1381234567 (ten digits) and 16612345678 fail.
                    Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$");
                    Matcher m = p.matcher(account);
                    if (!m.matches()) {
                        Utils.showSnackbar(this, "手机号码格式不正确！");
                        return;
                    }
                } else {
                    Utils.showSnackbar(this, "手机号码不可为空！");
                    return;
                }
                // The password is checked only after the account passes, so at most one message is
                // shown per click.
                if (TextUtils.isEmpty(password)) {
                    Utils.showSnackbar(this, "用户密码不可为空！");
                    return;
                }
                mLoginPresenter.login(account, password);
                break;
            case R.id.code_login_linear:
                showLogin();
                break;
            // This id is also the one initView uses to find the TextView stored in tv_register, so
            // the two lookups must stay in step.
            case R.id.iv_register:

                showRegister();
                break;
            case R.id.login_close:
                finish();
                break;
        }
    }

    @Override
    public void showTime() {

    }


    @Override
    public void showRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        // Calling finish removes this screen from the back stack, so backing out of registration
        // does not return here; showLogin does the same.
        finish();
    }

    @Override
    public void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void initView() {
        ed_uname = this.findViewById(R.id.ed_uname);
        code_login_linear = this.findViewById(R.id.code_login_linear);
        ed_password = this.findViewById(R.id.ed_password);
        btn_login = this.findViewById(R.id.btn_login);
        tv_register = this.findViewById(R.id.iv_register);
        close_img = this.findViewById(R.id.login_close);
        btn_login.setOnClickListener(this);
        code_login_linear.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        close_img.setOnClickListener(this);
    }

    @Override
    public void showSuccess(JSONObject jsonObject) {
        // The returned login data is stored first, then the PERSONFRAGMENT_UPDATEUI broadcast goes
        // out to any registered receivers, and only then does the screen close.
        CommonUtil.saveLoginInfo(this, jsonObject);
        Intent intent = new Intent();
        intent.setAction("PERSONFRAGMENT_UPDATEUI");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void showAccountLogin() {

    }

    @Override
    public void showMessage(String message) {
        // Server-side errors from the presenter surface through the same snackbar as the local
        // validation messages.
        Utils.showSnackbar(this,message);
    }
}
