/*
 * Runs the member-upgrade screen, where the pay button is shown only while the stored role id is
 * 0. Tapping it first GETs the member price for the stored user id. It then POSTs a signing
 * request built from that price and hands the server's reply to PayTask.payV2 on a worker thread.
 * The payment result comes back through mHandler on the main thread. Only status "9000" sets the
 * stored role id to 1, broadcasts a UI refresh and hides the button, so the preference key
 * u_roleid links the check in initView to the update after paying.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.ClubberInfo;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PayResult;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public class PersonVipActivity extends ToolBarActivity implements View.OnClickListener {
    private EditText mInvitationCode;
    private Button mButtonInvitation, mButtonSave;
    private LinearLayout mInvitationLinear;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initToolbar();
        // initView must run before initEvent, because initEvent attaches the listener to
        // mButtonSave, which is only looked up in initView; in the reverse order it would
        // dereference null.
        initView();
        initEvent();
    }

    private void initEvent() {
        mButtonSave.setOnClickListener(this);
    }

    private void initView() {
        mButtonSave = findViewById(R.id.btn_save);

        //进入页面首先判断是否开通vip
        int roleId = PreUtils.getInt("u_roleid", 0, App.getContext());
        // 0 is also the default when u_roleid was never stored, so a user with no saved role sees
        // the button; any other value, such as the 1 written by updateOrder, hides it.
        if (roleId == 0) {
            mButtonSave.setVisibility(View.VISIBLE);
        } else {
            mButtonSave.setVisibility(View.GONE);
        }

        //设置标题栏和状态栏颜色
        setToolBarBag(ContextCompat.getColor(App.getContext(), R.color.base_color_1));
        Utils.changeStatusBarColor(PersonVipActivity.this, ContextCompat.getColor(App.getContext(), R.color.base_color_1));
    }

    private void initToolbar() {
        // mTextView and mToolbar are inherited from ToolBarActivity; the navigation arrow just
        // closes this screen.
        mTextView.setText("会员中心");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invitation:
                //邀请码添加
                addOrderInvitation();
                break;
            case R.id.btn_save:
                //保存订单
                payOrder();
                break;
            default:
                break;
        }
    }

    private void addOrderInvitation() {
        if (TextUtils.isEmpty(mInvitationCode.getText())) {
            Utils.showSnackbar(this, "邀请码为空，请输入邀请码");
        }
    }

    private void payOrder() {
        // 根据vip规则获取vip费用
        String httpauth_clubberinfo = Config.userClubberInfo + PreUtils.getString("u_id", "", App.getContext());
        RequestManager.requestList(httpauth_clubberinfo, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                // The first response is parsed with Gson into ClubberInfo only to read the price,
                // which becomes the payment amount.
                final ClubberInfo clubberInfo = CommonUtil.getGson().fromJson(result.toString(), new TypeToken<ClubberInfo>() {}.getType());

                String orderDate = OrderUtils.getdate();
                // Date and trade number are fetched from OrderUtils on each tap.
                String tradeNo = OrderUtils.getOutTradeNo();
                String tradeName = "蚂蚁选美会员开通";
                // Any exception while building the JSON, including a null ClubberInfo when Gson
                // gets an empty response, lands in the catch and shows the generic failure
                // message.
                try {
                    JSONObject requestParam = new JSONObject();
                    requestParam.put("appUserID", PreUtils.getString("u_id", "", App.getContext()));
                    JSONObject reqJson = new JSONObject();
                    reqJson.put("tradeDate", orderDate);
                    reqJson.put("tradePrice", "" + clubberInfo.getClubberPrice());
                    reqJson.put("tradeNo", tradeNo);
                    reqJson.put("tradeName", tradeName);
                    reqJson.put("tradeType", "vip");
                    // The body sent is {appUserID, signatureEntity:{tradeDate, tradePrice,
                    // tradeNo, tradeName, tradeType:"vip"}}; the price is turned into a string by
                    // concatenation.
                    requestParam.put("signatureEntity", reqJson);

                    //支付
                    RequestManager.requestObject(Config.userClubberAddSigned, new CallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            // The server's reply is passed unchanged to payV2 as the order string.
                            final String orderInfo = result.toString();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PersonVipActivity.this);
                                    // payV2 blocks until the payment flow ends, which is why it
                                    // runs on the thread started below instead of the main thread.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());
                                    // 将支付结果发送到主线程
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // The result map travels in msg.obj with what set to 1;
                                    // handleMessage casts it back and does not look at what.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                        @Override
                        public void onFailure(String message) {
                            Utils.showSnackbar(PersonVipActivity.this, message);
                        }
                    }, "post", requestParam.toString());

                } catch (Exception e) {
                    Utils.showSnackbar(PersonVipActivity.this, "开通失败，请重试！");
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // A failed price lookup stops here, before any signing request is sent.
                Utils.showSnackbar(PersonVipActivity.this, message);
            }
        }, "get", "");
    }

    // 支付成功之后，将本地保存的vip级别设为1
    private void updateOrder() {
        PreUtils.putInt("u_roleid", 1, App.getContext());
        // 发送广播更新用户信息
        Intent intent = new Intent();
        // Receivers registered for this action string can refresh their user info; the button is
        // then hidden here directly.
        intent.setAction("PERSONFRAGMENT_UPDATEUI");
        sendBroadcast(intent);
        mButtonSave.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handleMessage runs on the main thread, so the toasts and the view change in
            // updateOrder happen there.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Toast.makeText(getApplicationContext(),"成功支付", Toast.LENGTH_SHORT).show();
                // Only status "9000" updates the stored role; any other status only shows the
                // failure toast and leaves the button visible.
                updateOrder();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                Toast.makeText(getApplicationContext(),"支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
