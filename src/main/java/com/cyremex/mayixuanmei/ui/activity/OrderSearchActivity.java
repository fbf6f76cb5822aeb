/*
 * Searches orders by keyword for the user id stored under "u_id", and lets the user act on each
 * result row. A search starts from the confirm button, a history tag, pull-to-refresh or
 * load-more. Each one passes the user id, the keywords, the page, the page size and a loading type
 * to OrderSearchPresenter. Results come back through showResult or showResultNull and are relayed
 * as messages to mHandler, which is the one place that fills orderDetailMixList and the adapter.
 * Row callbacks from AllOrderListAdapter open the detail or courier screens, or confirm and send
 * status, delete or payment requests. Successful status, delete and payment actions restart the
 * search at page one.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.alipay.sdk.app.PayTask;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.AllOrderListAdapter;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.presenter.OrderSearchPresenter;
import com.cyremex.mayixuanmei.mvp.view.IOrderSearchView;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.springview.MyFooter;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.customview.SearchEditText;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PayResult;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's row-action listener, as the click listener for the back and confirm views,
 * and as the IOrderSearchView that the presenter reports results to.
 */
public class OrderSearchActivity extends AppCompatActivity implements AllOrderListAdapter.OnClickListener, View.OnClickListener, IOrderSearchView {

    private SearchEditText search_ed_content;
    private ImageView search_iv_back;
    private ImageView search_iv_queren;
    private ListView search_result_list;
    /**
     * The adapter is built around this same list instance, so clearing or adding items here and
     * then calling notifyDataSetChanged is how the ListView gets updated.
     */
    private List<AppOrderDetailMix> orderDetailMixList;
    private OrderSearchPresenter mSearchPresenter;
    private AllOrderListAdapter searchListAdapter;
    private Handler mHandler;
    /**
     * Reused slot for the latest outgoing message; showResult and showResultNull each replace it
     * with a fresh obtainMessage before sending.
     */
    private Message mMsg;
    private TagContainerLayout mTagContainerLayout;
    private LinearLayout mLinearLayout;
    private Button mClean;
    private SpringView springView;
    /**
     * Starts at 1, is reset to 1 by every new search, refresh and post-action reload, and is
     * raised only by load-more. For example, a search followed by two load-mores asks for pages 1,
     * 2 and then 3.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size sent with every presenter request.
     */
    private int size = 10;
    /**
     * 0 means a new search (button, tag or reload after an action), 1 means pull-to-refresh and 2
     * means load-more; showResult turns these into message codes 1, 2 and 3.
     */
    private int loadingType = 0;

    /**
     * initView must run before the other init steps because they all use the views it looks up.
     * initData creates mHandler, which showResult and showResultNull depend on.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Utils.setLopStatBar(this, R.color.base_color_1);
        setContentView(R.layout.activity_ordersearch);
        orderDetailMixList = new ArrayList<>();
        mSearchPresenter = new OrderSearchPresenter(this, this);
        initView();
        initData();
        initEvent();
        initRefreshLayout();
    }

    /**
     * Sets up the pull-down refresh and pull-up load-more behavior, with custom header and footer
     * indicators, around the results list.
     */
    private void initRefreshLayout() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with loading type 1 and empties the list first, so
                // the refreshed page replaces rows instead of adding to them. The keywords are
                // reread from the edit box, so edited text is used even if confirm was never
                // pressed.
                pageIndex = 1;
                loadingType = 1;
                if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                    orderDetailMixList.clear();
                    searchListAdapter.notifyDataSetChanged();
                }
                String keywords = search_ed_content.getText().toString().trim();
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
                // The refresh indicator is closed as soon as the request is issued; mHandler
                // closes it again for codes 2 and 3 when the results arrive.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Load-more keeps the existing rows, so the next page is appended by the code 3
                // branch of mHandler.
                pageIndex += 1;
                loadingType = 2;
                String keywords = search_ed_content.getText().toString().trim();
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
                springView.onFinishFreshAndLoad();
            }
        });
        MyHeader myHeader = new MyHeader(this, R.drawable.progressbar, R.drawable.refresh_head_arrow);
        springView.setHeader(myHeader);
        MyFooter myFooter = new MyFooter(this, R.drawable.progressbar);
        springView.setFooter(myFooter);
    }

    /**
     * Wires the back and confirm buttons, the edit box's delete callback, history tag clicks and
     * the clear-history button.
     */
    private void initEvent() {
        search_iv_queren.setOnClickListener(this);
        search_iv_back.setOnClickListener(this);
        // When the custom edit box reports a delete, the history panel is shown and the results
        // are hidden. The list itself is not cleared here.
        search_ed_content.setOnDeleteListener(() -> {
            mLinearLayout.setVisibility(View.VISIBLE);
            springView.setVisibility(View.GONE);
        });
        mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position, String text) {
                // A tag click behaves like a new search at page 1. Unlike the confirm button, it
                // does not call addJiLu, so the tag is not recorded again.
                loadingType = 0;
                pageIndex = 1;
                if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                    orderDetailMixList.clear();
                    searchListAdapter.notifyDataSetChanged();
                }
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, text, pageIndex, size, loadingType);
                // Putting the tag text in the edit box makes later refreshes and load-mores search
                // for that same text.
                search_ed_content.setText(text);
                mLinearLayout.setVisibility(View.GONE);
                springView.setVisibility(View.VISIBLE);

            }

            // Long clicks and cross clicks on tags are ignored.
            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        // Asks for confirmation before clearing the history. setCancelable(false) means the dialog
        // only closes through one of its two buttons.
        mClean.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderSearchActivity.this);
            builder.setTitle("提示");
            builder.setMessage("清空历史搜索记录！");
            builder.setPositiveButton("确定", (di, i) -> {
                // Clears the stored history, then has the presenter rebuild the tag container.
                cleanHistory();
                mSearchPresenter.bindJiLu(mTagContainerLayout);
                di.dismiss();
            }).setNegativeButton("取消", (di, i) -> {
                di.dismiss();
            });
            builder.setCancelable(false);
            builder.show();
        });
    }

    /**
     * Fills the history tags first, then creates mHandler. A Handler built without a Looper is
     * bound to the creating thread, which here is the main thread from onCreate, so list and view
     * updates run there whichever thread calls showResult.
     */
    private void initData() {
        mSearchPresenter.bindJiLu(mTagContainerLayout);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 handles a new search. It appends the page and creates the adapter lazily
                // on the first non-empty result, registering this activity for row actions. An
                // empty or null page shows a snackbar and brings back the history panel.
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    List<AppOrderDetailMix> pageOrders = (List<AppOrderDetailMix>) msg.obj;
                    if (pageOrders != null && pageOrders.size() > 0) {
                        orderDetailMixList.addAll(pageOrders);
                        if (searchListAdapter == null) {
                            searchListAdapter = new AllOrderListAdapter(OrderSearchActivity.this, orderDetailMixList);
                            searchListAdapter.setOnClickListener(OrderSearchActivity.this);
                            search_result_list.setAdapter(searchListAdapter);
                        } else {
                            searchListAdapter.notifyDataSetChanged();
                        }
                        mLinearLayout.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showSnackbar(OrderSearchActivity.this, "搜索记录为空！");
                        mLinearLayout.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                    }
                } else if (msg.what == 2) {
                    @SuppressWarnings("unchecked")
                    List<AppOrderDetailMix> pageOrders = (List<AppOrderDetailMix>) msg.obj;
                    if (pageOrders != null && pageOrders.size() > 0) {
                        orderDetailMixList.addAll(pageOrders);
                        searchListAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showSnackbar(OrderSearchActivity.this, "搜索记录为空！");
                    }
                    springView.onFinishFreshAndLoad();
                } else if (msg.what == 3) {
                    @SuppressWarnings("unchecked")
                    List<AppOrderDetailMix> pageOrders = (List<AppOrderDetailMix>) msg.obj;
                    if (pageOrders != null && pageOrders.size() > 0) {
                        orderDetailMixList.addAll(pageOrders);
                        searchListAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showSnackbar(OrderSearchActivity.this, "没有更多数据了！");
                    }
                    springView.onFinishFreshAndLoad();
                } else if (msg.what == 0) {
                    Utils.showSnackbar(OrderSearchActivity.this, "搜索记录为空！");
                    mLinearLayout.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                }
                // The history tags are redrawn after every message, whatever its code.
                mSearchPresenter.bindJiLu(mTagContainerLayout);
            }
        };

    }

    /**
     * Looks up the views from activity_ordersearch. The back and confirm fields are declared as
     * ImageView, so those layout views must be ImageView types for the assignment.
     */
    private void initView() {
        search_ed_content = findViewById(R.id.search_ed_content);
        search_iv_back = findViewById(R.id.search_back);
        search_iv_queren = findViewById(R.id.search_queren);
        search_result_list = findViewById(R.id.search_result_list);

        mTagContainerLayout = findViewById(R.id.tagcontainerLayout2);

        mLinearLayout = findViewById(R.id.sousoujilu);
        mClean = findViewById(R.id.clean_btn);
        springView = findViewById(R.id.springview);
    }

    /**
     * Back closes the screen. Confirm starts a new search at page 1 and records the keywords
     * through addJiLu. The trimmed keywords are sent as they are, even when empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_queren:
                pageIndex = 1;
                loadingType = 0;
                if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                    orderDetailMixList.clear();
                    searchListAdapter.notifyDataSetChanged();
                }
                String keywords = search_ed_content.getText().toString().trim();
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
                mSearchPresenter.addJiLu(keywords);
                break;
        }
    }

    /**
     * Maps the presenter's loading type to a handler code: 0 to 1, 1 to 2 and 2 to 3. Any other
     * value falls back to 1 and is handled like a new search. For example, a load-more result (2)
     * becomes code 3.
     */
    @Override
    public void showResult(ArrayList<AppOrderDetailMix> list_, int loadingType) {
        mMsg = mHandler.obtainMessage();
        switch (loadingType) {
            case 0:
                mMsg.what = 1;
                break;
            case 1:
                mMsg.what = 2;
                break;
            case 2:
                mMsg.what = 3;
                break;
            default:
                mMsg.what = 1;
                break;
        }
        // The list travels as the message object and is cast back in mHandler.
        mMsg.obj = list_;
        mHandler.sendMessage(mMsg);
    }

    @Override
    public void showResultNull() {
        mMsg = mHandler.obtainMessage();
        mMsg.what = 0;
        mHandler.sendMessage(mMsg);
    }

    /**
     * Overwrites the stored "ORDERSEARCH_HISTORY" value with an empty string.
     */
    public void cleanHistory() {
        PreUtils.putString("ORDERSEARCH_HISTORY", "", OrderSearchActivity.this);
    }

    @Override
    public void showDetail(AppOrderDetailMix item_) {
        // 订单详细信息
        Intent intent = new Intent(OrderSearchActivity.this, OrderDescDetailActivity.class);
        // Passes the order, its detail list and its commodity list as extras. Request code 1 is
        // the one onActivityResult checks for.
        intent.putExtra("appOrder", item_.getOrder());
        intent.putExtra("orderDetailList", item_.getOrderDetailList());
        intent.putExtra("orderCommodityList", item_.getOrderCommodityList());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from the detail screen triggers a reload from page 1; any other
        // result leaves the list unchanged.
        if (resultCode == 2 && requestCode == 1) {
            pageIndex = 1;
            loadingType = 0;
            if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                orderDetailMixList.clear();
                searchListAdapter.notifyDataSetChanged();
            }
            String keywords = search_ed_content.getText().toString().trim();
            String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
            mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
        }
    }

    /**
     * After confirmation, posts {"id": id, "orderStatus": 3} to Config.orderUpdataUrl. On success
     * it shows a snackbar and reloads page 1. On failure it shows the server's message when that
     * is non-empty, otherwise a fixed text. A JSONException from building the body is printed, and
     * the dialog is dismissed either way.
     */
    @Override
    public void onApplyOrder(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSearchActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定申请退单?");
        builder.setPositiveButton("确定", (dialogInterface, which) -> {
            try {
                final JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("orderStatus", 3);
                RequestManager.requestObject(Config.orderUpdataUrl, new CallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Utils.showSnackbar(OrderSearchActivity.this, "申请成功!");
                        pageIndex = 1;
                        loadingType = 0;
                        if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                            orderDetailMixList.clear();
                            searchListAdapter.notifyDataSetChanged();
                        }
                        String keywords = search_ed_content.getText().toString().trim();
                        String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                        mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
                    }

                    @Override
                    public void onFailure(String error_info) {
                        if (error_info != null && !"".equals(error_info)) {
                            Utils.showSnackbar(OrderSearchActivity.this, error_info);
                        } else {
                            Utils.showSnackbar(OrderSearchActivity.this, "申请失败!");
                        }
                    }
                }, "post", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogInterface.dismiss();
        }).setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onApplyMoney(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSearchActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定申请退款?");
        builder.setPositiveButton("确定", (dialogInterface, which) -> {
            try {
                final JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("orderStatus", 3);
                RequestManager.requestObject(Config.orderUpdataUrl, new CallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        Utils.showSnackbar(OrderSearchActivity.this, "申请成功!");
                        pageIndex = 1;
                        loadingType = 0;
                        if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                            orderDetailMixList.clear();
                            searchListAdapter.notifyDataSetChanged();
                        }
                        String keywords = search_ed_content.getText().toString().trim();
                        String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                        mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
                    }

                    @Override
                    public void onFailure(String error_info) {
                        if (error_info != null && !"".equals(error_info)) {
                            Utils.showSnackbar(OrderSearchActivity.this, error_info);
                        } else {
                            Utils.showSnackbar(OrderSearchActivity.this, "申请失败!");
                        }
                    }
                }, "post", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogInterface.dismiss();
        }).setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Created lazily by onPay and reused across payments. It is never created for "Android-WX"
     * orders, which is why the catch block in onPay checks it for null.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onPay(AppOrderDetailMix bean) {
        final String appname = bean.getOrder().getAppType();
        final String orderNumber = bean.getOrder().getOrderNumber();
        final String payPrice = bean.getOrder().getOrderTotal();
        // The progress dialog is shown for every app type except "Android-WX", including
        // "appletwx", where the dialog is dismissed right away.
        if (!appname.equalsIgnoreCase("Android-WX")) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage("正在处理...");
            mProgressDialog.show();
        }

        try {
            // The same trade body is sent to both payment endpoints. tradeName comes from the
            // first commodity, so an empty commodity list throws here; the catch below reports
            // that as a payment failure.
            final JSONObject object = new JSONObject();
            object.put("tradeDate", OrderUtils.getdate());
            object.put("tradePrice", payPrice);
            object.put("tradeNo", orderNumber);
            object.put("tradeName", bean.getOrderCommodityList().get(0).getCommodityName());
            object.put("tradeType", "order");

            // For "appletwx" no request is made; the user only gets a message.
            if (appname.equalsIgnoreCase("appletwx")) {
                mProgressDialog.dismiss();
                Utils.showSnackbar(this, "小程序订单，请移步到小程序继续支付!");
            } else if (appname.equalsIgnoreCase("Android-WX")) {
                // For "Android-WX", each signing field in the server response is copied into a
                // PayReq and handed to App.wxapi. The payment outcome is not handled in this
                // method.
                RequestManager.requestList(Config.orderDoRepayWX, new HttpListener() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        JSONObject data = (JSONObject) object;
                        PayReq req = new PayReq();
                        req.appId = data.getString("payappid");
                        req.partnerId = data.getString("paypartnerid");
                        req.prepayId = data.getString("payprepayid");
                        req.packageValue = data.getString("paypackagevalue");
                        req.nonceStr = data.getString("paynoicestr");
                        req.timeStamp = data.getString("paytimestamp");
                        req.sign = data.getString("paysign");
                        App.wxapi.sendReq(req);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Utils.showSnackbar(OrderSearchActivity.this, msg);
                    }
                }, "post", object.toString());
            } else {
                // For any other app type, the server's response string is used as the signed order
                // info for Alipay.
                RequestManager.requestList(Config.orderSignature, new HttpListener() {
                    @Override
                    public void onSuccess(Object object) {
                        final String signStr = object.toString();
                        // payV2 runs on its own thread, and its result map is posted to pHandler
                        // so that the toasts and the reload happen on the main thread. The
                        // progress dialog is dismissed when the thread starts.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                PayTask alipay = new PayTask(OrderSearchActivity.this);
                                Map<String, String> result = null;
                                result = alipay.payV2(signStr, true);

                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                pHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On a signing failure the dialog is closed and a fixed retry message is
                        // shown; the server's msg is not used.
                        mProgressDialog.dismiss();
                        Utils.showSnackbar(OrderSearchActivity.this, "支付失败，请重试!");
                    }
                }, "post", object.toString());
            }
        } catch (Exception e) {
            // The dialog can be null here because the "Android-WX" path never creates it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Utils.showSnackbar(this, "支付失败，请重试!");
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread. It wraps the
     * result map in PayResult, and only status "9000" counts as success, which triggers a reload
     * from page 1. Any other status, including null, shows the failure toast.
     */
    private Handler pHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(OrderSearchActivity.this, "成功支付", Toast.LENGTH_SHORT).show();
                pageIndex = 1;
                loadingType = 0;
                if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                    orderDetailMixList.clear();
                    searchListAdapter.notifyDataSetChanged();
                }
                String keywords = search_ed_content.getText().toString().trim();
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
            } else {
                Toast.makeText(OrderSearchActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDelete(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSearchActivity.this);
        builder.setTitle("提示");
        builder.setMessage("删除选中订单?");
        builder.setPositiveButton("确定", (dialogInterface, which) -> {
            deleteOrder(id);
            dialogInterface.dismiss();
        }).setNegativeButton("取消", (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Sends a GET with the id appended as a path segment and an empty body; for example, id "57"
     * requests Config.orderDelUrl + "/57". Success reloads page 1. Failure shows a fixed message
     * and ignores the server's error text.
     */
    private void deleteOrder(String id) {
        RequestManager.requestObject(Config.orderDelUrl + "/" + id, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                Utils.showSnackbar(OrderSearchActivity.this, "删除成功!");
                pageIndex = 1;
                loadingType = 0;
                if (orderDetailMixList != null && orderDetailMixList.size() > 0) {
                    orderDetailMixList.clear();
                    searchListAdapter.notifyDataSetChanged();
                }
                String keywords = search_ed_content.getText().toString().trim();
                String user_id = PreUtils.getString("u_id", "", OrderSearchActivity.this);
                mSearchPresenter.bingResult(user_id, keywords, pageIndex, size, loadingType);
            }

            @Override
            public void onFailure(String error_info) {
                Utils.showSnackbar(OrderSearchActivity.this, "删除失败!");
            }
        }, "get", "");
    }

    @Override
    public void onCourierView(String imageUrl_, String courierNumber_) {
        // 物流详细信息
        Intent intent = new Intent(OrderSearchActivity.this, ExpressInfoActivity.class);
        intent.putExtra("imageUrl", imageUrl_);
        intent.putExtra("courierNumber", courierNumber_);
        startActivity(intent);
    }

}
