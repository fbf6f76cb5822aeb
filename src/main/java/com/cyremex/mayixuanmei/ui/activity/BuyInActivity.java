/*
 * Buy-order form. The user enters a quantity and a unit price, which are checked against the
 * user's coin balance before a purchase listing is posted to Config.stockTradewilladd. Holdings
 * come either from an EquitUser passed in the intent extra "equitUser" or, when that extra is
 * absent and the user is logged in, from a request to Config.stockEquitinfo; both paths fill
 * my_stock and my_ammount the same way. Tapping save sends a logged-out user to LoginActivity
 * instead of trading. initData and doTrade share equitUser, so until the holdings arrive the
 * balance check treats it as zero.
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
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职责：买入
 */

public class BuyInActivity extends ToolBarActivity implements View.OnClickListener {

    private EditText trade_total, trade_price;
    private TextView my_stock, my_ammount;
    /**
     * Stays null until the intent extra or the fetch supplies it.
     */
    private EquitUser equitUser;
    private Button btn_save;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyin);
        initToolbar();
        initView();
        initData();
    }

    private void initData() {
       equitUser = (EquitUser) getIntent().getSerializableExtra("equitUser");
       if (equitUser == null){
           if (PreUtils.getBoolean("is_login", false, this)){
               String userID = PreUtils.getString("u_id", "", this);
               if (!TextUtils.isEmpty(userID)){
                   // The user id is appended as a path segment. When there is no login or no
                   // stored id, nothing is requested and both labels keep their layout text.
                   RequestManager.requestObject(Config.stockEquitinfo + "/" + userID, new CallBack<JSONObject>() {
                       @Override
                       public void onSuccess(JSONObject content) {
                           if (content != null){
                               equitUser = CommonUtil.getGson().fromJson(content.toString(), EquitUser.class);
                               if (equitUser != null){
                                   // A null count is shown as 0; both values are formatted with
                                   // Config.df and given their unit suffix.
                                   my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null
                                           ? "0": equitUser.getOrignStock()))+ "期权");
                                   my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null
                                           ? "0": equitUser.getSharesCount()))+ "蚂蚁币");
                               }
                           }
                       }

                       @Override
                       public void onFailure(String errormessage) {

                       }
                   }, "get", "");
               }
           }
       }else {
           my_stock.setText(Config.df.format(Double.valueOf(equitUser.getOrignStock() == null
                   ? "0": equitUser.getOrignStock()))+ "期权");
           my_ammount.setText(Config.df.format(Double.valueOf(equitUser.getSharesCount() == null
                   ? "0": equitUser.getSharesCount()))+ "蚂蚁币");
       }
    }

    private void initView() {
        trade_total = findViewById(R.id.trade_total);
        trade_total.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        trade_price = findViewById(R.id.trade_price);
        trade_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        my_stock = findViewById(R.id.my_stock);
        my_ammount = findViewById(R.id.my_ammount);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

    }

    private void initToolbar() {
        mTextView.setText("我要买入");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View view) {
        // Login is checked on every tap, so after signing in and returning, the next tap goes
        // through to doTrade.
        if (!PreUtils.getBoolean("is_login", false, this)){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
          doTrade();
        }
    }

    private void doTrade() {
        // The checks run in order and stop at the first failure: quantity format, price format,
        // quantity above zero, price above zero, then total against balance.
        if (TextUtils.isEmpty(trade_total.getText()) ||  !Utils.isInt(trade_total.getText().toString()) ){
            Utils.showSnackbar(this, "买入数量只能输入正整数");
            return;
        }

        if (TextUtils.isEmpty(trade_price.getText()) || !Utils.isDecimal(trade_price.getText().toString())){
            Utils.showSnackbar(this, "买入单价只能输入整数或者小数！");
            return;
        }

        double tradeTotalNum = Double.valueOf(trade_total.getText().toString());
        // Rejects zero or negative amounts, whatever the format checks above accept.
        if (tradeTotalNum <=0){
            Utils.showSnackbar(this, "期望买入数量不能小于等于0！");
            return;
        }

        double tradePrice = Double.valueOf(trade_price.getText().toString());
        if (tradePrice <=0){
            Utils.showSnackbar(this, "期望买入金额不能小于等于0！");
            return;
        }

        // Missing user data or a null count counts as a balance of 0, and then every positive
        // trade is rejected.
        double mySharesCount = Double.valueOf(equitUser ==null || equitUser.getSharesCount() ==null
                ? "0": equitUser.getSharesCount());

        // Only a total strictly larger than the balance fails. For example, 10 units at 2.5 make
        // 25, which is refused with a balance of 20 and allowed with a balance of 25.
        if (tradeTotalNum * tradePrice > mySharesCount){
            Utils.showSnackbar(this, "交易总价值不能大于持有的总蚂蚁币！");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID",PreUtils.getString("u_id", "", this));
            // The amount and price are sent as strings formatted with Config.df, not as raw
            // doubles.
            jsonObject.put("willTradeAmount", Config.df.format(tradeTotalNum));
            jsonObject.put("willTradePrice", Config.df.format(tradePrice));
            // The trade type field is sent as 1 from this form.
            jsonObject.put("willTradeType", 1);
            RequestManager.requestObject(Config.stockTradewilladd, new CallBack() {
                @Override
                public void onSuccess(Object content) throws JSONException {
                    Utils.showSnackbar(BuyInActivity.this, "挂牌成功！");
                    // The screen closes only on success; on failure the entered values stay so the
                    // user can try again.
                    finish();
                }

                @Override
                public void onFailure(String errormessage) {
                    Utils.showSnackbar(BuyInActivity.this, "挂牌失败！");
                }
            }, "post", jsonObject.toString());
        } catch (JSONException e) {
            // A JSONException while building the body shows the same message as a server failure,
            // and no request is sent.
            Utils.showSnackbar(this, "挂牌失败！");
        }
    }
}
