/*
 * Runs the phone-number registration screen. The user enters a number, asks for an SMS code, and
 * submits the number, the code and an invitation code; both requests go through LoginPresenter,
 * and the ILoginView callbacks below handle the outcome. countSeconds is shared by the click
 * handler and mCountHandler: 60 means idle, and showTime starts a one-second tick that counts down
 * to 0 and then resets it. On success the returned login data is saved, a broadcast goes out and
 * the activity closes.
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
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.mvp.presenter.LoginPresenter;
import com.cyremex.mayixuanmei.mvp.view.ILoginView;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ILoginView {

    private ImageView close_img;
    private EditText ed_uname;
    private EditText ed_code;
    private EditText ed_invitation;
    private Button btn_register;
    private TextView tv_login;
    private TextView getcode;
    /**
     * Idle value is exactly 60. onClick allows a new code request only at 60, so any lower value
     * means a countdown is running.
     */
    private int countSeconds = 60;
    private LoginPresenter mLoginPresenter;
    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper.
     * Each message lowers the count and re-posts itself one second later. Starting from 60, the
     * label reads 59s after the first message and 0s after the sixtieth; the next message finds 0,
     * restores 60, the prompt text and the base color.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                countSeconds--;
                getcode.setText(countSeconds + "s后重发");
                getcode.setTextColor(ContextCompat.getColor(RegisterActivity.this,
                        R.color.base_color_2));
                // Re-posting here is what drives the countdown; without it the label would stop
                // after one tick.
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                getcode.setText("获取验证码");
                getcode.setTextColor(ContextCompat.getColor(RegisterActivity.this,
                        R.color.base_color_1));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setTransparent(this);
        // The presenter must exist before initView wires clicks, because any click may reach it.
        mLoginPresenter = new LoginPresenter(this,this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // A running countdown stops with the screen.
        mCountHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // All three fields are read on every click, but only the register branch uses them.
        String uname = ed_uname.getText().toString().trim();
        String code = ed_code.getText().toString().trim();
        String invitation = ed_invitation.getText().toString().trim();
        switch (view.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.btn_register:
                if (TextUtils.isEmpty(uname)) {
                    Utils.showSnackbar(this, "手机号码不可为空！");
                    return;
                }
                // Accepts exactly 11 digits starting with 130–139, 150–159, 180–189, 170–179 or
                // 147. For example, 147 followed by eight digits passes, while a number starting
                // 146, or one with only ten digits, fails. doGetCode applies the same pattern.
                if (!Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$").matcher(uname).matches()) {
                    Utils.showSnackbar(this, "手机号码格式不正确！");
                    return;
                }
                // Checks run in a fixed order (number, format, code, invitation), and only the
                // first failing field's message is shown.
                if (TextUtils.isEmpty(code)) {
                    Utils.showSnackbar(this, "验证码不可为空！");
                    return;
                }
                if (TextUtils.isEmpty(invitation)) {
                    Utils.showSnackbar(this, "邀请码为空，请联系客服获取！");
                    return;
                }
                mLoginPresenter.smgRegiter(uname, code, invitation);
                break;
            case R.id.iv_login:
                showLogin();
                break;

            case R.id.getcode:
                // While the request is pending the label is disabled, so taps do not arrive here.
                // Once a countdown runs, taps land in the else branch until the handler resets the
                // count to 60.
                if (countSeconds == 60) {
                    doGetCode();
                } else {
                    Utils.showSnackbar(this, "不能重复发送验证码！");
                }
                break;
        }
    }

    @Override
    public void initView() {
        ed_uname = findViewById(R.id.ed_uname);
        ed_code = findViewById(R.id.ed_code);
        // The TextView with id iv_login is what onClick matches in its iv_login case to switch to
        // LoginActivity.
        tv_login = findViewById(R.id.iv_login);
        btn_register = findViewById(R.id.btn_register);
        ed_invitation = findViewById(R.id.ed_invitation);
        close_img = findViewById(R.id.login_close);
        getcode = findViewById(R.id.getcode);
        tv_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        close_img.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    @Override
    public void showSuccess(JSONObject obj) {
        // The login data is saved through CommonUtil before the PERSONFRAGMENT_UPDATEUI broadcast
        // is sent, and the screen then closes.
        Utils.showSnackbar(this, "操作成功！");
        CommonUtil.saveLoginInfo(this, obj);
        Intent intent = new Intent();
        intent.setAction("PERSONFRAGMENT_UPDATEUI");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void showMessage(String message) {
        // Re-enables the label without starting a countdown, so countSeconds stays 60 and the user
        // can ask again at once.
        Utils.showSnackbar(this, message);
        getcode.setEnabled(true);
    }

    @Override
    public void showTime() {
        // Re-enables the label and posts the first tick immediately. After this, the 60 check in
        // onClick blocks repeat requests until the count resets.
        Utils.showSnackbar(this, "已发送，请稍候查收短信！");
        getcode.setEnabled(true);
        mCountHandler.sendEmptyMessage(0);
    }

    @Override
    public void showLogin() {
        // Replaces this screen rather than stacking LoginActivity on top of it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void showRegister() {
    }

    @Override
    public void showAccountLogin() {

    }

    /**
     * Validates the number on its own, because a code can be requested before the other fields are
     * filled in.
     */
    private void doGetCode() {
        String uname = ed_uname.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            Utils.showSnackbar(this, "手机号码不可为空！");
            return;
        }
        if (!Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$").matcher(uname).matches()) {
            Utils.showSnackbar(this, "手机号码格式不正确！");
            return;
        }
        // The label takes no taps until this request answers (showTime or showMessage).
        getcode.setEnabled(false);
        mLoginPresenter.smgSend(uname);
    }
}
