/*
 * Lists the current day's orders for the signed-in store and opens an order's detail screen on
 * tap. initView reads the store ID saved under "u_storeid" and creates mHandler, whose
 * handleMessage builds a new DailyOrderListAdapter for each list it receives. getData requests
 * orderListByStore followed by the store ID, parses the JSON array into AppOrderDetailMix items,
 * stores them in orderDetailMixList and posts them to the handler. The item click listener reads
 * orderDetailMixList, so it sees the list stored by the last successful reply.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.DailyOrderListAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DailyOrdersActivity extends ToolBarActivity {
    private DailyOrderListAdapter mDailyOrderListAdapter;
    private List<AppOrderDetailMix> orderDetailMixList; //订单List
    private ListView mListView;
    private Handler mHandler;
    /**
     * A single message, obtained at the start of getData and sent from its success callback.
     */
    private Message message;
    private String storeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_store_order);
        orderDetailMixList = new ArrayList<>();
        // initView must run before getData, because getData uses the mHandler and storeID that
        // initView sets.
        initView();
        getData();
        initEvent();
        initToolBar();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolBar() {
        mTextView.setText("当天订单");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarBag(ContextCompat.getColor(App.getContext(), R.color.base_color_1));
        Utils.changeStatusBarColor(this, ContextCompat.getColor(App.getContext(), R.color.base_color_1));
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes orderDetailMixList, which after a reply is the same list
                // object the adapter was built with.
                AppOrderDetailMix orderDetailMix = orderDetailMixList.get(position);
                Intent intent = new Intent(App.getContext(), OrderDescActivity.class);
                // The order, its detail list and its commodity list go to OrderDescActivity as
                // three separate extras.
                intent.putExtra("appOrder", orderDetailMix.getOrder());
                intent.putExtra("orderDetailList",orderDetailMix.getOrderDetailList());
                intent.putExtra("orderCommodityList",orderDetailMix.getOrderCommodityList());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mListView = findViewById(R.id.order_all_listview);

        // The store ID falls back to an empty string when none has been saved.
        storeID = PreUtils.getString("u_storeid", "", App.getContext());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<AppOrderDetailMix> orders = (List<AppOrderDetailMix>) msg.obj;
                // A new adapter is made for every reply rather than updating the old one, so the
                // rows always match the list in the message.
                mDailyOrderListAdapter = new DailyOrderListAdapter(DailyOrdersActivity.this, orders);
                mListView.setAdapter(mDailyOrderListAdapter);
            }
        };
    }

    /**
     * 根据店铺id获取当天订单
     */
    public void getData(){
        message = mHandler.obtainMessage();
        String uri = Config.orderListByStore +"/"+storeID;
        RequestManager.requestList(uri, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                JSONArray jsonRes = (JSONArray) result;
                List<AppOrderDetailMix> orderDetails = CommonUtil.getGson().fromJson(jsonRes.toString(), new TypeToken<List<AppOrderDetailMix>>() {
                }.getType());
                orderDetailMixList.clear();
                // The field is replaced with the parsed list, so the click listener and the new
                // adapter refer to the same list object.
                orderDetailMixList = orderDetails;
                message.obj = orderDetailMixList;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorType, String message) {
                // The failure message passed to the callback is shown to the user unchanged.
                Utils.showSnackbar(DailyOrdersActivity.this, message);
            }
        },"get","");
    }
}
