/*
 * Screen where a logged-in user sells their own options into another user's posted buy offer.
 * onCreate sets up the toolbar and views, then initData shows the offer from the Intent and the
 * user's holdings, either passed in or fetched by u_id in the background. The save button routes
 * logged-out users to LoginActivity. Otherwise doTrade validates the quantity against the offer's
 * remaining amount and the user's own option count, then posts the trade with seller and buyer
 * reversed relative to SingleBuyInActivity.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.EquitUser;
import com.cyremex.mayixuanmei.entry.StockTradeWill;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要卖出
 */
public class SingleSellOutActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Required buy offer; initData finishes the activity without it, so later code assumes it is
     * set.
     */
    private StockTradeWill stockTradeWill;
    private TextView other_stock, other_price, my_stock, my_ammount;
    private EditText trade_total;
    private Button btn_save;
    /**
     * Filled from the Intent or later by the async callback; when still null, doTrade treats the
     * user's options as 0, so any positive quantity is refused.
     */
    private EquitUser equitUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlesellout);

        // Views must be bound before initData sets their text.
        initToolbar();
        initView();
        initData();
    }

    /**
     * Holdings are fetched only if none were passed, is_login is true and u_id is non-empty;
     * nothing is shown on request failure.
     */
    private void initData() {
        Intent intent = getIntent();
        equitUser = (EquitUser) intent.getSerializableExtra("equitUser");
        stockTradeWill = (StockTradeWill) intent.getSerializableExtra("stockTradeWill");

        if (equitUser == null) {
            boolean is_login = PreUtils.getBoolean("is_login", false, this);
            if (is_login) {
                String uId = PreUtils.getString("u_id", "", this);
                if (!TextUtils.isEmpty(uId)) {
                    // The parsed EquitUser replaces the field, so doTrade's stock check sees the
                    // fetched value once this callback has run.
                    RequestManager.requestObject(Config.stockEquitinfo + "/" + uId, new CallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null) {
                                equitUser = CommonUtil.getGson().fromJson(result.toString(), EquitUser.class);
                                if (equitUser != null) {
                                    // Null strings render as zero before Config.df formatting and
                                    // the unit suffix.
                                    my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0" : equitUser.getOrignStock()))+"期权");
                                    my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null ? "0" : equitUser.getSharesCount()))+"蚂蚁币");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    }, "get", "");
                }
            }
        } else {
            my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null ? "0" : equitUser.getOrignStock()))+"期权");
            my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null ? "0" : equitUser.getSharesCount()))+"蚂蚁币");
        }

        // The offer check comes after the holdings step, so the fetch may already have started
        // when the screen finishes here.
        if (stockTradeWill == null) {
            finish();
            return;
        }
        other_stock.setText(Config.df.format(Double.valueOf(stockTradeWill.getRemainTradeAmount() == null ? "0" : stockTradeWill.getRemainTradeAmount()))+"期权");
        other_price.setText(Config.df.format(Double.valueOf(stockTradeWill.getWillTradePrice() == null ? "0" : stockTradeWill.getWillTradePrice()))+"蚂蚁币/期权");

    }

    private void initView() {
        trade_total = findViewById(R.id.trade_total);
        // Decimal input is allowed on the keyboard; integer entry is enforced by Utils.isInt in
        // doTrade.
        trade_total.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        other_stock = findViewById(R.id.other_stock);
        other_price = findViewById(R.id.other_price);
        my_stock = findViewById(R.id.my_stock);
        my_ammount = findViewById(R.id.my_ammount);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }


    private void initToolbar(){
        mTextView.setText("我要卖出");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login is re-read from preferences on every tap.
        boolean is_login = PreUtils.getBoolean("is_login", false, this);
        if (!is_login) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            doTrade();
        }
    }

    /**
     * First failing check wins: not empty and Utils.isInt, positive, within the buyer's remaining
     * amount, within the user's option count. Only then is the POST built.
     */
    private void doTrade() {
        if(TextUtils.isEmpty(trade_total.getText()) || !Utils.isInt(trade_total.getText().toString())) {
            Utils.showSnackbar(this, "只能输入正整数！");
            return;
        }
        double amount = Double.valueOf(trade_total.getText().toString());
        if (amount <= 0) {
            Utils.showSnackbar(this, "卖出数量不能小于等于0！");
            return;
        }
        if (amount > Double.valueOf(stockTradeWill.getRemainTradeAmount() == null ? "0" : stockTradeWill.getRemainTradeAmount())) {
            Utils.showSnackbar(this, "卖出数量不能大于对方收购蚂蚁期权数量！");
            return;
        }
        // Unlike buying, no price is involved, only the option count; e.g. selling 30 with
        // OrignStock "20" is refused, and with "40" it passes if the offer has at least 30
        // remaining.
        if ((amount ) > Double.valueOf(equitUser != null && equitUser.getOrignStock() != null ? equitUser.getOrignStock() : "0")) {
            Utils.showSnackbar(this, "当前蚂蚁期权不足，快去赚蚂蚁期权吧！");
            return;
        }
        try {
            String url = Config.stockStocktrade;
            JSONObject jsonObject = new JSONObject();
            // The local user is the seller and the offer's owner the buyer.
            jsonObject.put("saleUserID", PreUtils.getString("u_id", "", this));
            jsonObject.put("buyUserID", stockTradeWill.getUserID());
            jsonObject.put("tradeWillID", stockTradeWill.getId());

            // Quantity is sent as a Config.df-formatted string.
            jsonObject.put("tradeAmount", Config.df.format(amount));

            // The screen stays open on both outcomes; a snackbar shows success or the server
            // message.
            RequestManager.requestObject(url, new CallBack() {
                @Override
                public void onSuccess(Object result) throws JSONException {
                    Utils.showSnackbar(SingleSellOutActivity.this, "卖出成功！");
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showSnackbar(SingleSellOutActivity.this, "卖出失败：" + msg);
                }
            }, "post", jsonObject.toString());
        } catch (JSONException e) {
            // Only JSON construction can land here; no request has gone out.
            Utils.showSnackbar(this, "卖出失败！");
        }
    }

}
