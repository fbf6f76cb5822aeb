/*
 * Shows a store order built on an earlier screen and pays for it. getData reads parallel lists
 * from the intent (commodity basics, details, buy counts, stock amounts and stock ids) plus the
 * display price, and shows them through OrderListAdapter. Submitting builds one request with the
 * order header, one detail per item and a signing entity, then posts it to the signing URL. The
 * reply goes to PayTask.payV2 on a worker thread, and mHandler receives the result on the main
 * thread. Any status other than "9000" calls deleteOrder, which removes the order by the trade
 * number kept in mOutTradeNo and on success returns to DeleteStockActivity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.OrderListAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PayResult;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderActivity extends ToolBarActivity implements View.OnClickListener {
    private TextView et_prive;
    private Button btn_tijiao;
    private ListView mListView;
    /**
     * These lists are static, so they are shared by every instance and replaced each time getData
     * runs.
     */
    private static ArrayList<CommodityBasic> commodityBasics;
    private static ArrayList<Integer> countList;
    private static ArrayList<CommodityDetail> commodityDetails;
    private static ArrayList<Integer> stockList;
    private static ArrayList<String> stockIdList;

    /**
     * The price string from the intent is shown as is and later read back from the view as the
     * order total.
     */
    private String titol_price;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Set on every submit; deleteOrder uses it, so it refers to the most recent submission.
     */
    private String mOutTradeNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeorder);
        initToolBar();
        initView();
        // getData must follow initView because it fills mListView and et_prive.
        getData();
        btn_tijiao.setOnClickListener(this);
    }

    private void getData() {
        //获取到数据，然后让数据展示出来
        Intent intent = getIntent();
        commodityBasics = (ArrayList<CommodityBasic>) intent.getSerializableExtra("commodityList");
        commodityDetails = (ArrayList<CommodityDetail>) intent.getSerializableExtra("detailList");
        countList = (ArrayList<Integer>) intent.getSerializableExtra("countList");
        stockList = (ArrayList<Integer>) intent.getSerializableExtra("stockList");
        stockIdList = (ArrayList<String>) intent.getSerializableExtra("stockIdList");
        titol_price = intent.getStringExtra("price");
        // Only basics, details and counts go to the adapter; stock amounts and ids are used only
        // when submitting.
        mOrderListAdapter = new OrderListAdapter(this, commodityBasics, commodityDetails, countList);
        mListView.setAdapter(mOrderListAdapter);
        et_prive.setText(titol_price);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        et_prive = findViewById(R.id.order_price);
        mListView = findViewById(R.id.order_listView);
        btn_tijiao = findViewById(R.id.order_btn_tijiao);
    }

    private void initToolBar() {
        mTextView.setText("订单支付");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes this screen and opens DeleteStockActivity instead of only
                // returning.
                finish();
                startActivity(new Intent(StoreOrderActivity.this, DeleteStockActivity.class));
            }
        });
        //设置标题栏和状态栏颜色
        setToolBarBag(ContextCompat.getColor(App.getContext(), R.color.base_color_1));
        Utils.changeStatusBarColor(StoreOrderActivity.this, ContextCompat.getColor(App.getContext(), R.color.base_color_1));

    }

    /**
     * order is a field reused across submits; put replaces its keys, so a repeat tap overwrites
     * the header with the new trade number.
     */
    JSONObject order = new JSONObject();
    JSONArray stockArrqy = new JSONArray();
    String orderAddr = Config.orderAddSigned;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_btn_tijiao:
                //提交订单
                addStoreOrder(orderAddr);
                break;
            default:
                break;
        }
    }

    private void addStoreOrder(String orderAddUrl) {
        try {
            String mStoreID = PreUtils.getString("u_storeid", "", App.getContext());
            JSONObject requestParam = new JSONObject();
            mOutTradeNo = OrderUtils.getOutTradeNo();
            order.put("orderStatus", 0);
            // The total comes from the displayed text, not from summing items, so it is the
            // "price" extra that was passed in.
            order.put("orderTotal", et_prive.getText().toString().trim());
            order.put("orderNumber", mOutTradeNo);
            order.put("storeID", mStoreID);
            requestParam.put("order", order);
            JSONArray detailArrqy = new JSONArray();
            // Index i addresses the same item in commodityDetails, countList, stockIdList and
            // stockList; if any of the last three is shorter, get throws and the catch shows the
            // failure message.
            for (int i = 0; i < commodityDetails.size(); i++) {
                JSONObject orderDetail = new JSONObject();
                orderDetail.put("commodityID", commodityDetails.get(i).getCommodityID());
                orderDetail.put("commodityColor", commodityDetails.get(i).getCommodityColor());
                orderDetail.put("commoditySize", commodityDetails.get(i).getCommoditySize());
                orderDetail.put("buyNum", countList.get(i));
                detailArrqy.put(orderDetail);
                //库存信息：商品id、库存id、库存数、门店id
                JSONObject stockDetail = new JSONObject();
                stockDetail.put("commodityID", commodityDetails.get(i).getCommodityID());
                stockDetail.put("commodityColor", commodityDetails.get(i).getCommodityColor());
                stockDetail.put("commoditySize", commodityDetails.get(i).getCommoditySize());
                stockDetail.put("id", stockIdList.get(i));
                stockDetail.put("storeStock", stockList.get(i));
                stockDetail.put("storeID", mStoreID);
                stockArrqy.put(stockDetail);
            }
            // The request holds order, orderDetailList and signatureEntity, and the same trade
            // number appears in both order and signatureEntity.
            requestParam.put("orderDetailList", detailArrqy);
            //支付
            String price = et_prive.getText().toString().trim();
            JSONObject reqJson = new JSONObject();
            reqJson.put("tradeDate", OrderUtils.getdate());
            reqJson.put("tradePrice", price);
            reqJson.put("tradeNo", mOutTradeNo);
            // The trade name is the first commodity's name; an empty commodityBasics throws and
            // ends in the catch.
            reqJson.put("tradeName", commodityBasics.get(0).getCommodityName());
            reqJson.put("tradeType", "order");
            requestParam.put("signatureEntity", reqJson);

            RequestManager.requestObject(orderAddUrl, new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The reply is used unchanged as the order string for payV2.
                    final String orderInfo = result.toString();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(StoreOrderActivity.this);
                            // payV2 blocks until the payment flow ends, hence the separate thread
                            // started below.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            // 将支付结果发送到主线程
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // The result map travels in msg.obj; handleMessage casts it back and
                            // does not check what.
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                @Override
                public void onFailure(String message) {
                    Utils.showSnackbar(StoreOrderActivity.this, message);
                }
            }, "post", requestParam.toString());

        } catch (Exception e) {
            // Covers JSON errors and index or null failures while building the request; the catch
            // shows a single generic message for all of them.
            Utils.showSnackbar(this, "下单失败，请重试！");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Toast.makeText(getApplicationContext(), "成功支付", Toast.LENGTH_SHORT).show();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                // Any status other than "9000" deletes the server order for mOutTradeNo; a
                // successful payment does nothing beyond the toast.
                deleteOrder();
            }
        }
    };

    private void deleteOrder() {
        // The delete URL is the base address, a slash, then the trade number of the latest submit.
        String delete_uri = Config.orderDelByNumUrl + "/" + mOutTradeNo;
        RequestManager.requestObject(delete_uri, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Only after the server confirms the delete does the screen close and open
                // DeleteStockActivity; on failure the message is shown and the user stays here.
                finish();
                startActivity(new Intent(StoreOrderActivity.this, DeleteStockActivity.class));
            }

            @Override
            public void onFailure(String message) {
                Utils.showSnackbar(StoreOrderActivity.this, message);
            }
        }, "get", "");
    }
}
