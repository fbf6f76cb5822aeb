/*
 * Shows the items of one order passed in through the intent, in a list view whose root becomes
 * visible once the adapter is attached. initData reads the order, its detail list and its
 * commodity list from serializable extras and wraps them in one AppOrderDetailMix. Each onResume
 * posts a message, and the handler builds a fresh OrderDescAdapter from that mix.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.OrderDescAdapter;
import com.cyremex.mayixuanmei.entry.AppOrder;
import com.cyremex.mayixuanmei.entry.AppOrderDetail;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.ArrayList;

public class OrderDescActivity extends Activity {

    private AppOrder order;
    private ArrayList<AppOrderDetail> orderDetailList;
    private ArrayList<CommodityBasic> orderCommodityList;
    private Handler mHandler;
    private OrderDescAdapter mOrderDescAdapter;
    private ListView mListView;
    private ImageView mImageView;
    private AppOrderDetailMix orderDetailMix;
    private RelativeLayout activity_order_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_desc);
        initView();
        // initHandler runs after initData but still inside onCreate, so mHandler exists before the
        // first onResume calls showContent.
        initData();
        initHandler();



    }

    @Override
    protected void onResume() {
        super.onResume();
        showContent();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A new adapter is made on every message, that is, on every resume. The message
                // object is not read; the handler uses the orderDetailMix field directly.
                mOrderDescAdapter = new OrderDescAdapter(OrderDescActivity.this, orderDetailMix);
                mListView.setAdapter(mOrderDescAdapter);
                activity_order_desc.setVisibility(View.VISIBLE);
            }
        };

    }

    private void showContent() {
        Message msg = mHandler.obtainMessage();
        msg.obj = orderDetailMix;
        mHandler.sendMessage(msg);

    }

    private void initData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing extra, and these values are passed into
        // the mix unchanged.
        order = (AppOrder) intent.getSerializableExtra("appOrder");
        orderDetailList = (ArrayList<AppOrderDetail>) intent.getSerializableExtra("orderDetailList");
        orderCommodityList = (ArrayList<CommodityBasic>) intent.getSerializableExtra("orderCommodityList");
        orderDetailMix = new AppOrderDetailMix();
        orderDetailMix.setOrder(order);
        orderDetailMix.setOrderDetailList(orderDetailList);
        orderDetailMix.setOrderCommodityList(orderCommodityList);

    }

    private void initView() {
        mListView = findViewById(R.id.order_listView);
        mImageView = findViewById(R.id.desc_close);
        activity_order_desc = findViewById(R.id.activity_order_desc);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
