/*
 * Runs a checkout screen: it receives the items, details, quantities and base price through the
 * launching Intent, shows them in a list, and keeps the payable total as text in et_prive. Coupon,
 * default-address, postage and points requests start from getData, and each one adjusts that
 * displayed total by its own amount. Submitting builds an order JSON with item lines, coupons, a
 * signature block and points used, and posts it to the Alipay or WeChat endpoint. Alipay results
 * come back through mHandler and WeChat results through the BroadCast receiver. Both route success
 * to updateOrderStatus and failure to PersonOrderActivity.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.OrderListAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.Address;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.entry.Coupon;
import com.cyremex.mayixuanmei.entry.EquitUser;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.view.IListInnerView;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PayResult;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends ToolBarActivity implements View.OnClickListener {

    private RelativeLayout mRe_updareAddress;//选择地址
    private TextView et_prive;//价格
    private CheckBox pay_ali_check;//支付宝支付
    private TextView my_jifen;//我的积分
    private EditText use_jifen;//使用积分
    private CheckBox pay_jifen_check;//积分支付
    private Button btn_tijiao;//提交
    private IListInnerView mListView;//详情列表
    private OrderListAdapter mOrderListAdapter;
    private TextView tv_null_tishi;
    private TextView mText_Courier_Price, mText_coupon_price;
    private EditText mText_Order_Notes;

    private TextView tv_address_name;
    private TextView tv_order_tell;
    private TextView tv_order_info;

    /**
     * Static lists filled from the Intent in getData; index i of commodityDetails and countList
     * describe the same order line, and commodityBasics is searched by id for prices.
     */
    private static ArrayList<CommodityBasic> commodityBasics;
    private static ArrayList<CommodityDetail> commodityDetails;
    private static ArrayList<Integer> countList;
    private String titol_price;
    /**
     * Address returned by the address picker; once picked it also replaces defaultAddress, which
     * every later step reads.
     */
    private Address mAddress;
    /**
     * Starts as an empty Address so getReciverName() can be checked before any address has loaded;
     * an empty or null receiver name blocks submission and points use.
     */
    private Address defaultAddress = new Address();
    private BroadcastReceiver mBroadcastReceiver;
    private String orderDate = null;

    /**
     * Holds the "cartTopay" extra; when it equals "cartTopay", the order came from the cart, is
     * built with one detail per line, and the cart entries are deleted after payment.
     */
    private String mCartToPay;
    private String mCarts_id;
    /**
     * Trade number made by OrderUtils during orderInsert; it is sent both as orderNumber and as
     * tradeNo in the signature block.
     */
    private String mOutTradeNo;

    private final int REQUESTCODE = 1;//请求码
    String orderAddr = Config.orderAddSigned;
    String orderAddrWX = Config.orderAddSignedWX;
    /**
     * Order header object reused by orderInsert; put() overwrites keys of the same name on each
     * submission.
     */
    private JSONObject order = new JSONObject();
    /**
     * Postage now included in the displayed total, so a later postage answer can subtract it
     * before adding the new one.
     */
    private double courierprice = 0;
    private int payType = 0;//0-ali 1-WX
    private int payJifen = 0;//0-否 1-是
    private double jifenLeft = 0;//当前可用蚂蚁币
    /**
     * Points already taken off the displayed total while pay_jifen_check is checked; unchecking
     * adds exactly this amount back.
     */
    private double jifenCurrent = 0;//当次使用蚂蚁币
    private LinearLayout goupon_container;
    private LinearLayout linear_coupon_list;
    private List<Coupon> couponList = new ArrayList<>();
    /**
     * Running sum of all coupon amounts already taken off the displayed total.
     */
    private double couponAmount = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;

            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();//同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(getApplicationContext(), "成功支付", Toast.LENGTH_SHORT).show();
                // Success follows the same path as a WeChat success broadcast: either clear the
                // cart or open the orders screen.
                updateOrderStatus();
            } else {
                Toast.makeText(getApplicationContext(), "支付失败，请到个人中心未支付订单重新支付！", Toast.LENGTH_SHORT).show();
                // For cart orders, tell listeners of the ADDCART_DATA action to reload the cart
                // before leaving; the orders screen is still opened below.
                if (mCartToPay.equals("cartTopay")) {
                    Intent intent = new Intent();
                    intent.setAction("ADDCART_DATA");
                    sendBroadcast(intent);
                    finish();
                }
                startActivity(new Intent(OrderActivity.this, PersonOrderActivity.class).putExtra("index", 1));
                finish();
            }


        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field, such as the points or notes input, visible above the
        // keyboard without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_order);
        initToolBar();
        initView();
        // Must run after initView, because it fills the list adapter and the price views that
        // initView looks up.
        getData();
        // Registered here and unregistered in onDestroy, so WeChat results are only handled while
        // this screen exists.
        initBroadCast();
        mRe_updareAddress.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
    }

    /**
     * 设置微信支付监听广播
     */
    private void initBroadCast() {
        // These two actions are the only ones BroadCast reacts to.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WXPAYSUCCESS");
        filter.addAction("WXPAYFAILED");
        mBroadcastReceiver = new BroadCast();
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 获取详情页传输数据
     */
    @SuppressWarnings("unchecked")
    private void getData() {
        Intent intent = getIntent();
        mCartToPay = intent.getStringExtra("cartTopay");
        // Only cart orders carry carts_id; deleteCartData uses it after a successful payment.
        if (mCartToPay.equals("cartTopay")) {
            mCarts_id = intent.getStringExtra("carts_id");
        }
        commodityBasics = (ArrayList<CommodityBasic>) intent.getSerializableExtra("commodityList");
        commodityDetails = (ArrayList<CommodityDetail>) intent.getSerializableExtra("detailList");
        countList = (ArrayList<Integer>) intent.getSerializableExtra("countList");
        titol_price = intent.getStringExtra("price");
        mOrderListAdapter = new OrderListAdapter(this, commodityBasics, commodityDetails, countList);

        mListView.setAdapter(mOrderListAdapter);
        // Sets the starting total as the passed price plus courierprice, which is still 0 here;
        // for example "100" shows 100 before coupons or postage arrive.
        et_prive.setText(Config.df.format(Double.valueOf(titol_price) + courierprice));
        //优惠券
        initCoupon();
        initAddress();
        // These three requests run independently, and each one adjusts et_prive on its own when
        // its answer comes back.
        initJifen();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 赋予我的蚂蚁币值
     */
    private void initJifen() {
        // Without a stored user id no request is made, so jifenLeft stays 0 and any positive
        // points entry fails the balance check.
        String id = PreUtils.getString("u_id", "", this);
        if (!TextUtils.isEmpty(id)) {
            RequestManager.requestObject(Config.stockEquitinfo + "/" + id, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        EquitUser user = CommonUtil.getGson().fromJson(jsonObject.toString(), EquitUser.class);
                        my_jifen.setText(new StringBuilder().append(Config.df.format(Double.valueOf(user.getSharesCount() == null ? "0" : user.getSharesCount()))).append("蚂蚁币").toString());
                        // A null share count is read as 0; this balance caps what the points
                        // checkbox accepts.
                        jifenLeft = Double.valueOf(user.getSharesCount() == null ? "0" : user.getSharesCount());
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            }, "get", "");
        }
    }

    /**
     * 优惠券
     */
    private void initCoupon() {
        try {
            String appUserID = PreUtils.getString("u_id", "", this);
            JSONObject params = new JSONObject();
            params.put("userID", appUserID);
            JSONArray commoditys = new JSONArray();
            List<String> tag = new ArrayList<>();
            // Collects each distinct commodity id once; a cart with two lines of the same product
            // sends its id only once.
            for (CommodityBasic commodityBasic : commodityBasics) {
                if (!tag.contains(commodityBasic.getId())) {
                    tag.add(commodityBasic.getId());
                    commoditys.put(commodityBasic.getId());
                }
            }
            params.put("commodityIDs", commoditys);
            RequestManager.requestList(Config.listCouponCommodity, new HttpListener() {
                @Override
                public void onSuccess(Object object) {
                    JSONArray array = (JSONArray) object;
                    if (array != null) {
                        final List<Coupon> coupons = CommonUtil.getGson().fromJson(array.toString(), new TypeToken<List<Coupon>>() {
                        }.getType());
                        // The parsed list is applied on the UI thread, because updateCoupon adds
                        // views and rewrites the total.
                        runOnUiThread(() -> updateCoupon(coupons));
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                }
            }, "post", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新优惠券
     *
     * @param coupons
     */
    private void updateCoupon(List<Coupon> coupons) {
        // No coupons means no coupon row is shown and the total is left unchanged.
        if (coupons == null || coupons.size() <= 0) {
            return;
        }
        for (Coupon coupon : coupons){
            couponList.add(coupon);
            // A missing or empty coupon amount is counted as 5; for example, coupons "10" and ""
            // add 15 to couponAmount.
            double amount = coupon.getCouponAmount() == null || "".equals(coupon.getCouponAmount())?5:Double.valueOf(coupon.getCouponAmount());
            couponAmount += amount;
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OrderActivity.this).inflate(R.layout.layout_coupon_linear, null);
            TextView mTextCouponName = linearLayout.findViewById(R.id.coupon_name);
            mTextCouponName.setText(coupon.getName());
            TextView mTextCouponAmount = linearLayout.findViewById(R.id.coupon_amount);
            mTextCouponAmount.setText("¥" + Config.df2.format(amount));
            goupon_container.addView(linearLayout);
        }
        linear_coupon_list.setVisibility(View.VISIBLE);
        // Subtracts the whole coupon sum from whatever total is shown now; for example, 108 shown
        // with coupons of 10 and 5 becomes 93.
        double price = Double.valueOf(et_prive.getText().toString().trim()) - couponAmount;
        et_prive.setText(Config.df.format(price));
        mText_coupon_price.setText("¥" + Config.df.format(couponAmount));
    }

    /**
     * 初始化赋值地址
     */
    private void initAddress() {
        String appUserID = PreUtils.getString("u_id", "", this);
        RequestManager.requestObject(Config.userAddressDefault + "/" + appUserID, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // With no default address, only a prompt is shown; postage is not requested until
                // an address is picked.
                if (jsonObject == null) {
                    tv_null_tishi.setVisibility(View.VISIBLE);
                    tv_null_tishi.setText("请选择收货地址");
                } else {
                    // Replaces the empty placeholder, so the receiver-name checks now pass and
                    // updataAddress can send its id.
                    defaultAddress = CommonUtil.getGson().fromJson(jsonObject.toString(), Address.class);
                    runOnUiThread(() -> updataAddress());
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "get", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker is started with REQUESTCODE and reports a chosen address with result code 2;
        // any other result leaves the current address in place.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            // 根据上面发送过去的请求码来区别
            mAddress = (Address) data.getExtras().getSerializable("address");
            // Keeping both fields in step lets orderInsert and the points check read
            // defaultAddress alone.
            defaultAddress = mAddress;
            updataAddress();
        }
    }

    /**
     * Shows the chosen address, then asks the server for the postage of the current lines and
     * quantities to that address. It swaps the old postage in the displayed total for the new one.
     * A failed request or an exception closes the screen.
     */
    private void updataAddress() {
        tv_null_tishi.setVisibility(View.GONE);
        tv_address_name.setText(defaultAddress.getReciverName());
        tv_order_tell.setText(defaultAddress.getTell());
        tv_order_info.setText(defaultAddress.getAddress());
        /**
         * 计算邮费接口
         */
        try {
            String appUserID = PreUtils.getString("u_id", "", this);
            JSONObject orderBody = new JSONObject();
            orderBody.put("appuserid", appUserID);
            orderBody.put("addressid", defaultAddress.getId());

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < commodityDetails.size(); i++) {
                JSONObject details = new JSONObject();
                details.put("commodityID", commodityDetails.get(i).getCommodityID());
                details.put("buyNum", countList.get(i));
                jsonArray.put(details);
            }

            orderBody.put("orderDetailList", jsonArray);

            RequestManager.requestObject(Config.orderCheckPostage, new CallBack() {

                @Override
                public void onSuccess(Object data) {
                    // A "0" answer means free shipping: any postage added earlier is removed from
                    // the total and courierprice is reset.
                    if (data != null && data.toString().equals("0")) {
                        mText_Courier_Price.setText("包邮");
                        et_prive.setText(Config.df.format(Double.valueOf(et_prive.getText().toString().trim()) - courierprice));
                        courierprice = 0;
                    } else {
                        mText_Courier_Price.setText("¥" + Config.df.format(Integer.parseInt(data.toString())));
                        double newPriceTemp = Double.valueOf(et_prive.getText().toString().trim());
                        double newPrice2;
                        // Swaps old postage for new: with 93 shown, courierprice 8 and an answer
                        // of 12, this gives 93 − 8 + 12 = 97; on the first answer courierprice is
                        // 0, so the postage is only added.
                        if (courierprice > 0) {
                            newPriceTemp = newPriceTemp - courierprice;
                            newPrice2 = newPriceTemp + Double.valueOf(data.toString());
                        } else {
                            newPrice2 = newPriceTemp + Double.valueOf(data.toString());
                        }
                        // Recorded so the next address change can take this amount back out.
                        courierprice = Double.valueOf(data.toString());
                        et_prive.setText(Config.df.format(newPrice2));
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Without postage the total can't be trusted, so the screen closes instead of
                    // letting the order go on.
                    Utils.showSnackbar(OrderActivity.this, msg);
                    finish();
                }
            }, "post", orderBody.toString());
        } catch (Exception e) {
            Utils.showSnackbar(OrderActivity.this, "邮费处理异常");
            finish();
        }
    }

    private void initView() {
        goupon_container = findViewById(R.id.goupon_container);
        linear_coupon_list = findViewById(R.id.linear_coupon_list);
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_order_tell = findViewById(R.id.tv_address_tell);
        tv_order_info = findViewById(R.id.tv_address_info);
        et_prive = findViewById(R.id.order_price);
        mRe_updareAddress = findViewById(R.id.order_address);
        mListView = findViewById(R.id.order_listView);
        btn_tijiao = findViewById(R.id.order_btn_tijiao);
        pay_ali_check = findViewById(R.id.pay_ali_check);
        pay_jifen_check = findViewById(R.id.pay_jifen_check);
        my_jifen = findViewById(R.id.my_jifen);
        use_jifen = findViewById(R.id.use_jifen);
        // Alipay is the starting and the only choice this screen offers; payType starts at 0 to
        // match.
        pay_ali_check.setChecked(true);
        // Checking applies points only after all checks pass; any failed check unchecks the box
        // again and shows why, so the total is never changed on a rejected entry.
        pay_jifen_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Points need an address first, which makes sure postage has been added before the
                // points are compared with the total.
                if (defaultAddress.getReciverName() == null || "".equals(defaultAddress.getReciverName())) {
                    pay_jifen_check.setChecked(false);
                    Toast.makeText(getApplicationContext(), "请选择收件地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(use_jifen.getText())){
                    pay_jifen_check.setChecked(false);
                    Toast.makeText(getApplicationContext(), "请输入使用蚂蚁币值", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!Utils.isDecimal(use_jifen.getText().toString())){
                    pay_jifen_check.setChecked(false);
                    Toast.makeText(getApplicationContext(), "使用蚂蚁币值请输入数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entry may not exceed the balance loaded by initJifen.
                if(Double.valueOf(use_jifen.getText().toString())>jifenLeft){
                    pay_jifen_check.setChecked(false);
                    Toast.makeText(getApplicationContext(), "蚂蚁币余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Points must leave something to pay: with 97 shown, an entry of 97 or more is
                // rejected.
                if(!TextUtils.isEmpty(et_prive.getText())){
                    if(Double.valueOf(use_jifen.getText().toString())>=Double.valueOf(et_prive.getText().toString().trim())){
                        pay_jifen_check.setChecked(false);
                        Toast.makeText(getApplicationContext(), "使用蚂蚁币值不可大于等于订单总价值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (Double.valueOf(use_jifen.getText().toString()) <= 0) {
                    pay_jifen_check.setChecked(false);
                    Toast.makeText(getApplicationContext(), "使用使用值不可小于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: 20 points on a total of 97 shows 77; the input is then locked so the
                // amount that was subtracted can't change.
                jifenCurrent = Double.valueOf(use_jifen.getText().toString().trim());
                et_prive.setText(Config.df.format(Double.valueOf(et_prive.getText().toString().trim()) - jifenCurrent));
                use_jifen.setEnabled(false);
                payJifen = 1;
            } else {
                // Unchecking adds back exactly jifenCurrent (77 + 20 = 97) and clears the entry,
                // so points can be chosen again.
                et_prive.setText(Config.df.format(Double.valueOf(et_prive.getText().toString().trim()) + jifenCurrent));
                jifenCurrent = 0;
                use_jifen.setEnabled(true);
                use_jifen.setText("");
                payJifen = 0;
            }
        });
        // Any change to this box puts it back to checked and payType to 0, so it can't be turned
        // off.
        pay_ali_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            payType = 0;
            pay_ali_check.setChecked(true);
        });
        tv_null_tishi = findViewById(R.id.is_null_tishi);
        mText_Courier_Price = findViewById(R.id.text_courier_price);
        mText_coupon_price = findViewById(R.id.text_coupon_price);
        mText_Order_Notes = findViewById(R.id.text_order_notes);
    }

    private void initToolBar() {
        mTextView.setText("订单支付");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar back arrow closes the screen without placing an order.
        mToolbar.setNavigationOnClickListener(v -> finish());
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_address:
                Intent mIntent = new Intent(this, AddressAddActivity.class);
                mIntent.putExtra("start_up_select", 1);
                // The picker's answer comes back through onActivityResult with the same request
                // code.
                startActivityForResult(mIntent, REQUESTCODE);
                break;

            case R.id.order_btn_tijiao:
                orderInsert(false, payType);
                break;
        }
    }

    /**
     *
     * @param isTest 为true时订单状态置为1
     * @param status 支付方式 0-支付宝 1-微信
     */
    private void orderInsert(boolean isTest, int status) {
        // Orders can't be placed without a receiver; this is the same check the points box uses.
        if (defaultAddress.getReciverName() == null || "".equals(defaultAddress.getReciverName())) {
            Toast.makeText(getApplicationContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The button stays disabled until a failure path enables it again, which prevents a
            // second order during one submission.
            btn_tijiao.setEnabled(false);
            Toast.makeText(getApplicationContext(), "正在生成订单", Toast.LENGTH_SHORT).show();
            JSONObject orderBody = new JSONObject();
            // Cart orders send one detail per list line; direct purchases send only the first
            // item, which also supplies a promotion type.
            if (mCartToPay.equals("cartTopay")) {

                String reciverName = defaultAddress.getReciverName();
                String address = defaultAddress.getAddress();
                String tell = defaultAddress.getTell();
                String senderName = defaultAddress.getSenderName();

                String appUserID = PreUtils.getString("u_id", "", this);

                // A new trade number is made for every submission; it also goes into the signature
                // block below.
                mOutTradeNo = OrderUtils.getOutTradeNo();

                order.put("appUserID", appUserID);
                order.put("orderStatus", isTest ? 1 : 0);
                // orderTotal is the shown total, with coupons, postage and points already applied.
                order.put("orderTotal", et_prive.getText().toString().trim());
                order.put("orderNumber", mOutTradeNo);
                order.put("orderNotes", mText_Order_Notes.getText().toString().trim());
                order.put("courierPrice", courierprice);
                order.put("appType", status == 0 ? "Android-Ali" : "Android-WX");
                // 获取包管理器
                PackageManager pManager = getPackageManager();
                // 获取包信息
                PackageInfo packageInfo = pManager.getPackageInfo("com.cyremex.mayixuanmei", 0);
                String versionName = packageInfo.versionName;
                order.put("appVersion",versionName);

                orderBody.put("order", order);

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < commodityDetails.size(); i++) {
                    JSONObject details = new JSONObject();
                    details.put("commodityID", commodityDetails.get(i).getCommodityID());
                    details.put("commodityColor", commodityDetails.get(i).getCommodityColor());
                    details.put("commoditySize", commodityDetails.get(i).getCommoditySize());
                    // The price comes from the CommodityBasic whose id matches this detail; the
                    // first match wins, and the loop breaks after it.
                    for (CommodityBasic single : commodityBasics) {
                        if (single.getId().equals(commodityDetails.get(i).getCommodityID())) {
                            // A stored role id of 1 selects the agency price and any other value
                            // the retail price; a seckill tag then overrides either one.
                            if (PreUtils.getInt("u_roleid", 0, this) == 1) {
                                details.put("commodityPrice", single.getAngencyPrice());
                            } else {
                                details.put("commodityPrice", single.getRetailPrice());
                            }
                            if (single.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())){
                                details.put("commodityPrice", single.getSeckillPrice());
                            }
                            break;
                        }
                    }
                    details.put("reciverName", reciverName);
                    details.put("reciverAddress", address);
                    details.put("reciverTel", tell);
                    details.put("buyNum", countList.get(i));
                    details.put("senderName", senderName);
                    jsonArray.put(details);
                }
                orderBody.put("orderDetailList", jsonArray);
            } else {
                String reciverName = defaultAddress.getReciverName();
                String address = defaultAddress.getAddress();
                String tell = defaultAddress.getTell();
                String senderName = defaultAddress.getSenderName();

                String appUserID = PreUtils.getString("u_id", "", this);
                // Direct purchase assumes a single item: index 0 of each list gives the id,
                // options, price and quantity.
                String commodityID = commodityBasics.get(0).getId();
                String commodityColor = commodityDetails.get(0).getCommodityColor();
                String commoditySize = commodityDetails.get(0).getCommoditySize();

                String commodityPrice = commodityBasics.get(0).getRetailPrice();
                if (PreUtils.getInt("u_roleid", 0, this) == 1) {
                    commodityPrice = commodityBasics.get(0).getAngencyPrice();
                }
                if (commodityBasics.get(0).getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())){
                    commodityPrice = commodityBasics.get(0).getSeckillPrice();
                }
                int countNum = countList.get(0);

                mOutTradeNo = OrderUtils.getOutTradeNo();

                order.put("appUserID", appUserID);
                order.put("orderStatus", isTest ? 1 : 0);
                order.put("orderTotal", et_prive.getText().toString().trim());
                order.put("orderNumber", mOutTradeNo);
                order.put("orderNotes", mText_Order_Notes.getText().toString().trim());
                order.put("courierPrice", courierprice);
                order.put("appType", status == 0 ? "Android-Ali" : "Android-WX");
                // Every tag that is set and isn't NORMAL is written to type; with several such
                // items, the last one wins.
                for (CommodityBasic commodityBasic : commodityBasics) {
                    if (commodityBasic.getIsPlusTag() != null && !"".equals(commodityBasic.getIsPlusTag()) && !"null".equals(commodityBasic.getIsPlusTag())) {
                        if (!commodityBasic.getIsPlusTag().equals(CommodityEnums.NORMAL.getTag())) {
                            order.put("type", commodityBasic.getIsPlusTag());
                        }
                    }
                }
                // 获取包管理器
                PackageManager pManager = getPackageManager();
                // 获取包信息
                PackageInfo packageInfo = pManager.getPackageInfo("com.cyremex.mayixuanmei", 0);
                String versionName = packageInfo.versionName;
                order.put("appVersion",versionName);
                orderBody.put("order", order);

                JSONObject details = new JSONObject();
                details.put("commodityID", commodityID);
                details.put("commodityColor", commodityColor);
                details.put("commoditySize", commoditySize);
                details.put("commodityPrice", commodityPrice);
                details.put("reciverName", reciverName);
                details.put("reciverAddress", address);
                details.put("reciverTel", tell);
                details.put("buyNum", countNum);
                details.put("senderName", senderName);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(details);
                orderBody.put("orderDetailList", jsonArray);
            }
            // Only coupon ids are sent; a missing id is sent as an empty string so each coupon
            // still keeps its entry.
            if (couponList != null && couponList.size() > 0) {
                JSONArray coupons = new JSONArray();
                for (Coupon item : couponList) {
                    JSONObject coupon = new JSONObject();
                    coupon.put("id", item.getId() != null && !"".equals(item.getId()) ? item.getId() : "");
                    coupons.put(coupon);
                }
                orderBody.put("couponList", coupons);
            }

            //签名参数
            String tradePrice = et_prive.getText().toString().trim();
            orderDate = OrderUtils.getdate();

            JSONObject signatureEntity = new JSONObject();
            signatureEntity.put("tradeDate", orderDate);
            signatureEntity.put("tradePrice", tradePrice);
            signatureEntity.put("tradeNo", mOutTradeNo);
            signatureEntity.put("tradeName", commodityBasics.get(0).getCommodityName());
            signatureEntity.put("tradeType", "order");
            orderBody.put("signatureEntity", signatureEntity);
            // sharesPointsUsed is the formatted points amount only while the points box is
            // applied; otherwise an empty string is sent.
            if (jifenCurrent > 0 && payJifen == 1) {
                orderBody.put("sharesPointsUsed", Config.df.format(jifenCurrent));
            } else {
                orderBody.put("sharesPointsUsed", "");
            }
            // Status 0 posts to the Alipay signing endpoint; any other value posts to the WeChat
            // one.
            if (status == 0) {
                RequestManager.requestObject(orderAddr, new CallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The server's answer is taken as the full order string that PayTask.payV2
                        // expects.
                        final String orderInfo = data.toString();
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(OrderActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // Hands the result map to mHandler, which reads it on the main thread
                            // where toasts and activity changes are made.
                            OrderActivity.this.mHandler.sendMessage(msg);
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Enabling the button again lets the user retry after the order request
                        // fails.
                        OrderActivity.this.btn_tijiao.setEnabled(true);
                        Utils.showSnackbar(OrderActivity.this, msg);
                    }
                }, "post", orderBody.toString());
            } else {
                // WeChat payment needs the client app, so the request is not sent and the button
                // is enabled again.
                if (!App.wxapi.isWXAppInstalled()) {
                    Utils.showSnackbar(OrderActivity.this, "您还未安装微信客户端");
                    btn_tijiao.setEnabled(true);
                    return;
                }
                RequestManager.requestObject(orderAddrWX, new CallBack() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // Copies each signed field from the server answer into the PayReq; a
                        // missing key throws JSONException out of onSuccess.
                        JSONObject data = (JSONObject) object;
                        PayReq payReq = new PayReq();
                        payReq.appId = data.getString("payappid");
                        payReq.partnerId = data.getString("paypartnerid");
                        payReq.prepayId = data.getString("payprepayid");
                        payReq.packageValue = data.getString("paypackagevalue");
                        payReq.nonceStr = data.getString("paynoicestr");
                        payReq.timeStamp = data.getString("paytimestamp");
                        payReq.sign = data.getString("paysign");
                        // The result is not returned here; it comes back later as a WXPAYSUCCESS
                        // or WXPAYFAILED broadcast handled by BroadCast.
                        App.wxapi.sendReq(payReq);
                    }

                    @Override
                    public void onFailure(String msg) {
                        OrderActivity.this.btn_tijiao.setEnabled(true);
                        Utils.showSnackbar(OrderActivity.this, msg);
                    }
                }, "post", orderBody.toString());
            }
        } catch (Exception e) {
            btn_tijiao.setEnabled(true);
            Utils.showSnackbar(OrderActivity.this, "下单失败，请重试！");
        }

    }

    /**
     * Runs after a successful payment from either provider: cart orders go on to delete the cart
     * entries, while direct purchases open PersonOrderActivity with index 2.
     */
    private void updateOrderStatus() {
        if (mCartToPay.equals("cartTopay")) {
            deleteCartData();
        } else {
            startActivity(new Intent(this, PersonOrderActivity.class).putExtra("index", 2));
            finish();
        }
    }

    /**
     * 支付完，删除购物车数据
     */
    private void deleteCartData() {
        // Deletes the paid cart entries by their joined id; success and failure both close the
        // screen, and only success sends ADDCART_DATA.
        RequestManager.requestObject(Config.carDeleteURL + "/" + mCarts_id, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent();
                intent.setAction("ADDCART_DATA");
                sendBroadcast(intent);

                finish();
            }

            @Override
            public void onFailure(String msg) {
                Utils.showSnackbar(OrderActivity.this, msg);
                finish();
            }
        }, "get", "");

    }

    /**
     * 微信支付回调接受广播
     */
    public class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any action other than these two is ignored.
            if (action.equals("WXPAYSUCCESS")) {
                updateOrderStatus();
            } else if (action.equals("WXPAYFAILED")) {
                Utils.showSnackbar(OrderActivity.this, "支付失败，请到个人中心未支付订单重新支付！");
                if (mCartToPay.equals("cartTopay")) {
                    Intent extralIntent = new Intent();
                    extralIntent.setAction("ADDCART_DATA");
                    sendBroadcast(extralIntent);
                    finish();
                }
                startActivity(new Intent(OrderActivity.this, PersonOrderActivity.class).putExtra("index", 1));
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because the receiver is only set once initBroadCast has run in onCreate.
        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }

}
