/*
 * Shows one order's details: header fields such as number, creation time, receiver and totals,
 * plus its items listed through OrderDescDetailAdapter, from which the user can apply to return an
 * item. The order data arrives as serializable intent extras and is wrapped in an
 * AppOrderDetailMix shared with the adapter. Changing an item's status in that object and then
 * calling showContent redraws the list. A successful application sets isApplyed, which makes the
 * toolbar navigation return result code 2; an icon opens the MQIntentBuilder screen, with the
 * user's name and avatar attached when logged in.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.OrderDescDetailAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.AppOrder;
import com.cyremex.mayixuanmei.entry.AppOrderDetail;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.view.IListInnerView;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderDescDetailActivity extends ToolBarActivity implements OrderDescDetailAdapter.OnClickListener{

    private AppOrder order;
    private ArrayList<AppOrderDetail> orderDetailList;
    private ArrayList<CommodityBasic> orderCommodityList;
    private Handler mHandler;
    private OrderDescDetailAdapter mOrderDescAdapter;
    private IListInnerView mListView;
    private AppOrderDetailMix orderDetailMix;
    private ScrollView activity_order_desc;
    private TextView order_item_order_number;
    private TextView order_item_cerate_time;
    private TextView order_item_reciver_address;
    private TextView order_item_reciver_name;
    private TextView order_item_reciver_tel;
    private TextView order_item_order_price;
    private TextView order_item_order_courier;
    /**
     * Set after any successful return application; read only by the toolbar navigation listener.
     */
    private boolean isApplyed =false;
    private ImageView meizi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_desc_detail);
        // initView must run first because initData writes straight into the header TextViews.
        // initHandler must run before onResume calls showContent.
        initView();
        initData();
        initHandler();
        initToolBar();



    }

    private void initToolBar() {

        mTextView.setText("订单详情");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this,R.color.base_color_1));
        //设置状态栏颜色
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isApplyed){
                    // Result code 2 is set only here, so leaving by the system back key or without
                    // any application sets no result.
                    setResult(2,new Intent());
                }
                finish();
            }
        });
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
                // The first message creates the adapter and reveals the scroll view. Later
                // messages, from resumes or a successful application, only notify the adapter,
                // since it already holds the same orderDetailMix.
                if(mOrderDescAdapter==null){
                    mOrderDescAdapter = new OrderDescDetailAdapter(OrderDescDetailActivity.this, orderDetailMix);
                    mOrderDescAdapter.setOnClickListener(OrderDescDetailActivity.this);
                    mListView.setAdapter(mOrderDescAdapter);
                    activity_order_desc.setVisibility(View.VISIBLE);
                }else{
                    mOrderDescAdapter.notifyDataSetChanged();
                }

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
        order = (AppOrder) intent.getSerializableExtra("appOrder");
        orderDetailList = (ArrayList<AppOrderDetail>) intent.getSerializableExtra("orderDetailList");
        orderCommodityList = (ArrayList<CommodityBasic>) intent.getSerializableExtra("orderCommodityList");
        orderDetailMix = new AppOrderDetailMix();
        orderDetailMix.setOrder(order);
        orderDetailMix.setOrderDetailList(orderDetailList);
        orderDetailMix.setOrderCommodityList(orderCommodityList);
        // Precondition: the appOrder extra must be non-null, and orderDetailList must hold at
        // least one entry. Receiver address, name and phone are taken from its first element, so
        // an empty list throws IndexOutOfBoundsException.
        order_item_order_number.setText(order.getOrderNumber());
        order_item_cerate_time.setText(OrderUtils.getdate(order.getCreateTime()));
        order_item_reciver_address.setText(orderDetailList.get(0).getReciverAddress());
        order_item_reciver_name.setText(orderDetailList.get(0).getReciverName());
        order_item_reciver_tel.setText(orderDetailList.get(0).getReciverTel());
        order_item_order_price.setText(order.getOrderTotal()+"");
        order_item_order_courier.setText(order.getCourierPrice()+"");

    }

    private void initView() {
        order_item_order_number = findViewById(R.id.order_item_order_number);
        order_item_cerate_time = findViewById(R.id.order_item_cerate_time);
        order_item_reciver_address = findViewById(R.id.order_item_reciver_address);
        order_item_reciver_name = findViewById(R.id.order_item_reciver_name);
        order_item_reciver_tel = findViewById(R.id.order_item_reciver_tel);
        order_item_order_price = findViewById(R.id.order_item_order_price);
        order_item_order_courier = findViewById(R.id.order_item_order_courier);
        mListView = findViewById(R.id.order_listView);
        activity_order_desc = findViewById(R.id.activity_order_desc);
        meizi = findViewById(R.id.meizi);
        meizi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users have their stored name and avatar passed as client info;
                // otherwise the intent carries no client info.
                if(PreUtils.getBoolean("is_login",false,OrderDescDetailActivity.this)){
                    HashMap<String, String> clientInfo = new HashMap<String, String>();
                    clientInfo.put("name", PreUtils.getString("u_name","",OrderDescDetailActivity.this));
                    clientInfo.put("avatar", PreUtils.getString("u_image","",OrderDescDetailActivity.this));
                    Intent intent = new MQIntentBuilder(OrderDescDetailActivity.this).setClientInfo(clientInfo).build();
                    startActivity(intent);
                }else{
                    Intent intent = new MQIntentBuilder(OrderDescDetailActivity.this).build();
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onApplyOrder(final AppOrderDetail orderDetail, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定申请退单?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    final JSONObject jsonObject =new JSONObject();
                    jsonObject.put("id",orderDetail.getId());
                    final int orderDetailStatusFinal;
                    if(type==1){
                        orderDetailStatusFinal = 4;
                    }else{
                        orderDetailStatusFinal = 3;
                    }
                    jsonObject.put("orderDetailStatus",orderDetailStatusFinal);
                    RequestManager.requestObject(Config.orderDetailUpdataUrl, new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            
                            Utils.showSnackbar(OrderDescDetailActivity.this,"申请成功!");
                            // On success the same status is written into every local detail whose
                            // id equals the item's, and showContent redraws the list without
                            // reloading from the server.
                            for(AppOrderDetail detail:orderDetailMix.getOrderDetailList()){
                                if(detail.getId().equals(orderDetail.getId())){
                                    detail.setOrderDetailStatus(orderDetailStatusFinal);
                                }
                            }
                            showContent();
                            isApplyed=true;
                        }

                        @Override
                        public void onFailure(String error) {
                            Utils.showSnackbar(OrderDescDetailActivity.this,"申请失败!");
                        }
                    },"post",jsonObject.toString());
                } catch (Exception e) {
                    // An exception while building the body is only printed, and in that case no
                    // request is sent.
                    e.printStackTrace();
                }
                // The dialog closes as soon as the request is issued; success or failure is
                // reported later by snackbar.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog only closes through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }
}
