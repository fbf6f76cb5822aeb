/*
 * Logs a user in with a phone number and an SMS code. Requests go through a LoginPresenter, which
 * reports back through the ILoginView methods. doGetCode checks the number and asks the presenter
 * to send a code. showTime then starts a countdown on mCountHandler that blocks resends until it
 * runs out, and showMessage re-enables the code label after a reply. The login button runs the
 * same number checks, requires a code and calls smglogin. showSuccess saves the returned data,
 * broadcasts PERSONFRAGMENT_UPDATEUI and closes the screen, and the other buttons replace this
 * screen with registration or account login.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ILoginView {

    private EditText ed_uname;
    private LinearLayout account_login_linear;
    private EditText ed_password;
    private Button btn_login;
    private TextView tv_register;
    private ImageView close_img;
    private TextView getcode;
    /**
     * Seconds left in the resend countdown; the value 60 means no countdown is running and a code
     * may be requested.
     */
    private int countSeconds = 60;
    private LoginPresenter mLoginPresenter;


    /**
     * Each message lowers the count and schedules the next one 1000 ms later. Started from
     * showTime, the label reads 59s down to 0s. The tick after 0 resets the count to 60 and
     * restores the label, about 60 seconds in all.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                --countSeconds;
                getcode.setText(countSeconds + "s后重发");
                getcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.base_color_2));
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                getcode.setText("获取验证码");
                getcode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.base_color_1));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 设置状态栏透明
        StatusBarUtil.setTransparent(this);
        mLoginPresenter = new LoginPresenter(this, this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // A running countdown stops with the screen.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Both fields are read on every click, though only the login case uses them.
        String uname = ed_uname.getText().toString().trim();
        String pwd = ed_password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.iv_register:
                showRegister();
                break;
            case R.id.account_login_linear:
                showAccountLogin();
                break;
            case R.id.getcode:
                // The countdown, not the enabled state, is what stops resends. showTime re-enables
                // the label, so taps during the countdown reach this check.
                if (countSeconds == 60) {
                    doGetCode();
                } else {
                    Utils.showSnackbar(LoginActivity.this, "不能重复发送验证码！");
                }
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(uname)) {
                    Utils.showSnackbar(LoginActivity.this, "手机号码不可为空！");
                    return;
                }
                // Accepts exactly 11 digits that start with 13, 15, 17 or 18 followed by any
                // digit, or with 147. "13912345678" passes; "14612345678" and "1391234567" fail.
                // doGetCode uses the same pattern.
                Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$");
                Matcher m = p.matcher(uname);
                if (!m.matches()) {
                    Utils.showSnackbar(LoginActivity.this, "手机号码格式不正确！");
                    return;
                }

                // The second field holds the SMS code, which smglogin receives together with the
                // number.
                if (TextUtils.isEmpty(pwd)) {
                    Utils.showSnackbar(LoginActivity.this, "验证码不可为空！");
                    return;
                }
                //发送登录请求
                mLoginPresenter.smglogin(uname, pwd);
                break;
        }
    }


    @Override
    public void showRegister() {
        // Registration replaces this screen, and finish removes it from the back stack.
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * 提示已发送并开始倒计时
     */
    @Override
    public void showTime() {
        Utils.showSnackbar(LoginActivity.this, "已发送，请稍候查收短信！");
        // Called once a code has been sent. sendEmptyMessage makes the first tick run at once, so
        // the label changes without a one-second delay.
        getcode.setEnabled(true);
        mCountHandler.sendEmptyMessage(0);
    }


    /**
     * 初始化VIew
     */
    @Override
    public void initView() {
        ed_uname = findViewById(R.id.ed_uname);
        account_login_linear = findViewById(R.id.account_login_linear);
        ed_password = findViewById(R.id.ed_password);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.iv_register);
        close_img = findViewById(R.id.login_close);
        getcode = findViewById(R.id.getcode);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        close_img.setOnClickListener(this);
        account_login_linear.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    @Override
    public void showLogin() {

    }

    @Override
    public void showSuccess(JSONObject resultData) {
        // The login data is stored before the update broadcast goes out, and the screen closes
        // last.
        CommonUtil.saveLoginInfo(LoginActivity.this, resultData);

        //发通知更新信息
        Intent intent = new Intent();
        intent.setAction("PERSONFRAGMENT_UPDATEUI");
        sendBroadcast(intent);
        finish();

    }

    @Override
    public void showMessage(String msg) {
        Utils.showSnackbar(LoginActivity.this, msg);
        // Re-enables the code label that doGetCode disabled while its request was waiting.
        getcode.setEnabled(true);
    }


    @Override
    public void showAccountLogin() {
        Intent i = new Intent(this, AccountLoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * 点击获取验证码
     */
    private void doGetCode() {
        // The same checks as the login case, so a code is only requested for a well-formed number.
        String uname = ed_uname.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            Utils.showSnackbar(LoginActivity.this, "手机号码不可为空！");
            return;
        }
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$");
        Matcher m = p.matcher(uname);
        if (!m.matches()) {
            Utils.showSnackbar(LoginActivity.this, "手机号码格式不正确！");
            return;
        }
        // The label takes no taps until this request answers (showTime or showMessage).
        getcode.setEnabled(false);
        //发送请求获取验证码
        mLoginPresenter.smgSend(uname);
    }
}
