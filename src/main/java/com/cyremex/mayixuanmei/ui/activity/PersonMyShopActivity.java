/*
 * Shows a summary of the store whose id is saved under u_storeid, with its image, name, stock,
 * stock total and turnover. Three tiles open the delete-stock, daily-orders and stock-detail
 * screens. onCreate starts the request in initData and then runs initView, which creates mHandler
 * and the views. The callback parses the JSON reply into a StoreBasic and sends it to mHandler,
 * whose handleMessage fills the views.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.StoreBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

/**
 * Extends ToolBarActivity, which supplies the mToolbar and mTextView used in initView.
 */
public class PersonMyShopActivity extends ToolBarActivity implements View.OnClickListener {

    private String mStoreID;

    private SimpleDraweeView mMyShopImage;

    private TextView mMyShopName;

    private TextView mMyShopStock;

    private TextView mMyShopTotal;

    private TextView mMyShopTurnover;

    private LinearLayout mSingleDeleteStock;

    private LinearLayout mSingleDailyOrders;

    private LinearLayout mSingleStockDetail;

    private Handler mHandler;

    /**
     * Last StoreBasic received from the handler.
     */
    private StoreBasic mStoreBasic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_shop);
        //获取数据
        initData();
        //加载数据
        initView();
    }

    private void initView() {
        mMyShopImage = findViewById(R.id.my_shop_image);
        mMyShopName = findViewById(R.id.my_shop_name);
        mMyShopStock = findViewById(R.id.my_shop_stock);
        mMyShopTotal = findViewById(R.id.my_shop_total);
        mMyShopTurnover = findViewById(R.id.my_shop_turnover);
        mSingleDeleteStock = findViewById(R.id.single_delete_stock);
        mSingleDailyOrders = findViewById(R.id.single_dayly_orders);
        mSingleStockDetail = findViewById(R.id.single_stock_detail);
        mSingleDeleteStock.setOnClickListener(this);
        mSingleDailyOrders.setOnClickListener(this);
        mSingleStockDetail.setOnClickListener(this);

        // Every message is taken to carry a StoreBasic in obj, since only one kind is sent.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mStoreBasic = (StoreBasic) msg.obj;
                // Swaps every "small" in the image URL for "large". For example, a URL containing
                // /small/a.jpg loads /large/a.jpg.
                mMyShopImage.setImageURI(mStoreBasic.getImageURL().replace("small","large"));
                mMyShopName.setText(mStoreBasic.getStoreName());
                // Numbers are turned into strings first, because setText with an int would treat
                // it as a resource id.
                mMyShopStock.setText(String.valueOf(mStoreBasic.getStoreStock()));
                mMyShopTotal.setText(String.valueOf(mStoreBasic.getStockTotal()));
                mMyShopTurnover.setText(String.valueOf(mStoreBasic.getStoreTurnover()));
            }
        };

        // Blanks the toolbar title text.
        mTextView.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //修改状态栏颜色
        Utils.changeStatusBarColor(this, ContextCompat.getColor(App.getContext(), R.color.base_color_1));

        //显示toolbar
        mToolbar.setVisibility(View.VISIBLE);
        // The toolbar navigation arrow closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        //异步获取数据
        mStoreID = PreUtils.getString("u_storeid","",App.getContext());
        // Store id appended as a path segment. For example, id 42 gives Config.storeSingleBasic +
        // "/42".
        String storeSingleBasicUri = Config.storeSingleBasic + "/" + mStoreID;
        RequestManager.requestObject(storeSingleBasicUri, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // A null result leaves the views unchanged; a failure shows its message.
                if (result != null){
                    Message msg = mHandler.obtainMessage();
                    // The result is parsed on the callback, and only the finished object is handed
                    // to the handler for the view updates.
                    StoreBasic storeBasic = CommonUtil.getGson().fromJson(result.toString(),StoreBasic.class);
                    msg.obj = storeBasic;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(String message) {
                Utils.showSnackbar(PersonMyShopActivity.this, message);
            }
        },"get","");
    }


    @Override
    public void onClick(View v) {
        // Each summary tile opens its own screen by view id.
        switch (v.getId()) {
            case R.id.single_dayly_orders:
                startActivity(new Intent(this,DailyOrdersActivity.class));
                break;
            case R.id.single_delete_stock:
                startActivity(new Intent(this,DeleteStockActivity.class));
                break;
            case R.id.single_stock_detail:
                startActivity(new Intent(this,StockDetailActvity.class));
                break;
        }
    }


}
