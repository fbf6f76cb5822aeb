/*
 * Lets a logged-in user list holdings for sale. Holdings come from the EquitUser passed in the
 * intent under equitUser. If none is passed, and the user is logged in with a stored u_id, they
 * come from a GET to Config.stockEquitinfo plus that id. doTrade reads the same equitUser field to
 * cap the quantity at getOrignStock. It then posts the listing with willTradeType 2 and closes the
 * screen on success.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.EquitUser;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SellOutActivity extends ToolBarActivity implements View.OnClickListener {

    private EditText trade_total;
    private EditText trade_price;
    private Button btn_save;
    private TextView my_stock;
    private TextView my_ammount;
    private EquitUser equitUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellout);
        initToolbar();
        // Views are bound before initData, which writes the two holdings labels.
        initView();
        initData();
    }

    private void initData() {
        equitUser = (EquitUser) getIntent().getSerializableExtra("equitUser");
        if (equitUser == null) {
            // If the user is not logged in or has no stored u_id, nothing loads: the labels keep
            // their layout text and equitUser stays null.
            if (PreUtils.getBoolean("is_login", false, this)) {
                String uid = PreUtils.getString("u_id", "", this);
                if (!TextUtils.isEmpty(uid)) {
                    RequestManager.requestObject(Config.stockEquitinfo + "/" + uid, new CallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            if (obj != null) {
                                // Replacing the field here is what gives doTrade a holdings figure
                                // to check against.
                                equitUser = CommonUtil.getGson().fromJson(obj.toString(), EquitUser.class);
                                // A null figure is shown as 0, and each label gets its unit text
                                // appended.
                                my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0" : equitUser.getOrignStock())) + "期权");
                                my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null ? "0" : equitUser.getSharesCount())) + "积分");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Utils.showSnackbar(SellOutActivity.this, msg);
                        }
                    }, "get", "");
                }
            }
        }else {
            my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0" : equitUser.getOrignStock())) + "期权");
            my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null ? "0" : equitUser.getSharesCount())) + "积分");
        }

    }

    private void initView() {
        trade_total = findViewById(R.id.trade_total);
        // The keyboard allows digits and a decimal point only; doTrade still checks the text with
        // Utils.isInt and Utils.isDecimal.
        trade_total.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        trade_price = findViewById(R.id.trade_price);
        trade_price.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        my_stock = findViewById(R.id.my_stock);
        my_ammount = findViewById(R.id.my_ammount);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    private void initToolbar() {
        // mTextView and mToolbar are inherited from ToolBarActivity.
        mTextView.setText("我要卖出");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View view) {
        // Only btn_save is registered, so the view id is not checked. A logged-out user is sent to
        // LoginActivity and no validation runs.
        if (!PreUtils.getBoolean("is_login", false, this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            doTrade();
        }
    }

    private void doTrade() {
        if (TextUtils.isEmpty(trade_total.getText()) || !Utils.isInt(trade_total.getText().toString())) {
            Utils.showSnackbar(this, "卖出数量只能输入正整数！");
            return;
        }
        if (TextUtils.isEmpty(trade_price.getText()) || !Utils.isDecimal(trade_price.getText().toString())) {
            Utils.showSnackbar(this, "卖出单价只能输入整数或者小数！");
            return;
        }
        double count = Double.valueOf(trade_total.getText().toString());
        // Passing Utils.isInt does not rule out zero, so the parsed value is checked separately.
        if (count <= 0) {
            Utils.showSnackbar(this, "期望卖出数量不能小于等于0！");
            return;
        }
        // equitUser may still be missing if the equity info has not been loaded
        if (count > Double.valueOf(equitUser == null || equitUser.getOrignStock() == null ? "0" : equitUser.getOrignStock())) {
            Utils.showSnackbar(this, "期望卖出数量不能大于自己蚂蚁期权票数量！");
            return;
        }
        double price = Double.valueOf(trade_price.getText().toString());
        if (price <= 0) {
            Utils.showSnackbar(this, "期望卖出金额不能小于等于0！");
            return;
        }
        try {
            String url = Config.stockTradewilladd;
            JSONObject jsonObject = new JSONObject();
            // userID comes from preferences, and both numbers are formatted through Config.df
            // before being sent.
            jsonObject.put("userID", PreUtils.getString("u_id", "", this));
            jsonObject.put("willTradeAmount", Config.df.format(count));
            jsonObject.put("willTradePrice", Config.df.format(price));
            jsonObject.put("willTradeType", 2);
            RequestManager.requestObject(url, new CallBack() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    Utils.showSnackbar(SellOutActivity.this, "挂牌成功！");
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    // The server's failure text is not shown; the user sees the same fixed message
                    // as a JSON build error.
                    Utils.showSnackbar(SellOutActivity.this, "挂牌失败！");
                }
            }, "post", jsonObject.toString());
        } catch (JSONException e) {
            Utils.showSnackbar(SellOutActivity.this, "挂牌失败！");
        }
    }
}
