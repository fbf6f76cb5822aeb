/*
 * Shows the stored user's shop: its picture and name, stock figures, and turnover and gross profit
 * for this period, the last period and all time. initData requests the shop's basic record by the
 * stored store id. The callback parses the reply into a StoreBasic with Gson and posts it to a
 * Handler, and the Handler fills every view from that object. onCreate starts the request first,
 * then looks up the views and creates that Handler.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.StoreBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

public class PersonShareHolderActivity extends ToolBarActivity {

    private ImageView mMyShopImage;
    private TextView mMyShopName;
    private TextView mMyShopStock;
    private TextView mMyShopTotal;
    private TextView mMyShopTurnover;

    private TextView monthTurnover;
    private TextView lastTurnover;
    private TextView totalTurnover;
    private TextView monthProfit;
    private TextView lastProfit;
    private TextView totalProfit;
    private String mStoreID;
    /**
     * Holds the record from the last reply; it is replaced each time the Handler receives a
     * message.
     */
    private StoreBasic mStoreBasic;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_shareholder);
        initData();
        initView();
    }

    private void initView() {
        mMyShopImage = findViewById(R.id.my_shop_image);
        mMyShopName = findViewById(R.id.my_shop_name);
        mMyShopStock = findViewById(R.id.my_shop_stock);
        mMyShopTotal = findViewById(R.id.my_shop_total);


        mMyShopTurnover = findViewById(R.id.my_shop_turnover);
        monthTurnover = findViewById(R.id.my_month_turnover);
        lastTurnover = findViewById(R.id.my_last_turnover);
        totalTurnover = findViewById(R.id.my_total_turnover);

        monthProfit = findViewById(R.id.my_month_profit);
        lastProfit = findViewById(R.id.my_last_profit);
        totalProfit = findViewById(R.id.my_total_profit);

        // Created on the main thread, so the Handler runs handleMessage, and with it every view
        // update below, on that thread's looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                mStoreBasic = (StoreBasic) msg.obj;
                // replace swaps every "small" in the URL for "large", so ".../small/a.jpg" becomes
                // ".../large/a.jpg" before Glide loads it.
                GlideImageLoader.loadTransfer(PersonShareHolderActivity.this, mStoreBasic.getImageURL().replace("small", "large"), mMyShopImage);

                mMyShopName.setText(mStoreBasic.getStoreName());
                // String.valueOf turns each figure into text; a bare int passed to setText would
                // be read as a string resource id instead.
                mMyShopStock.setText(String.valueOf(mStoreBasic.getStoreStock()));
                mMyShopTotal.setText(String.valueOf(mStoreBasic.getStockTotal()));
                mMyShopTurnover.setText(String.valueOf(mStoreBasic.getStoreTurnover()));

                monthTurnover.setText(String.valueOf(mStoreBasic.getThisTurnover()));
                lastTurnover.setText(String.valueOf(mStoreBasic.getLastTurnover()));
                totalTurnover.setText(String.valueOf(mStoreBasic.getHistoryTurnover()));
                monthProfit.setText(String.valueOf(mStoreBasic.getThisGross()));
                lastProfit.setText(String.valueOf(mStoreBasic.getLastGross()));
                totalProfit.setText(String.valueOf(mStoreBasic.getHistoryGross()));
            }
        };
        // The title is left empty on this screen, and the back arrow closes it.
        mTextView.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initData() {
        // The store id defaults to an empty string, and then the request path ends in "/".
        mStoreID = PreUtils.getString("u_storeid", "", this);
        RequestManager.requestObject(Config.storeSingleBasic + "/" + mStoreID,
                new CallBack() {
                    @Override
                    public void onSuccess(Object result) {

                        Message message = mHandler.obtainMessage();
                        // The reply is turned into text and parsed by Gson, which fills the
                        // StoreBasic fields that match the JSON keys.
                        message.obj = CommonUtil.getGson().fromJson(result.toString(), StoreBasic.class);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }, "get", "");
    }
}
