/*
 * Lists one user's orders for the status passed in the "status" argument, paged from the server
 * with pull-to-refresh and load-more, and lets each row open details, pay, request cancel or
 * refund, delete, or view delivery. getData builds the URL from mStatus, u_id, pageIndex and size,
 * and its callback posts the parsed rows to mHandler, which fills orderDetailMixList and the
 * adapter on the main thread. Page 1 is reloaded when the page becomes visible, on a WXPAYSUCCESS
 * broadcast, on detail result 2, after a successful Alipay result and after each successful order
 * change. Alipay's payV2 runs on a worker thread and sends its result back through pHandler.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.AllOrderListAdapter;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.pay.OrderUtils;
import com.cyremex.mayixuanmei.springview.MyFooter;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.activity.ExpressInfoActivity;
import com.cyremex.mayixuanmei.ui.activity.OrderDescDetailActivity;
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

public class AllStatusOrderFragment extends Fragment implements AllOrderListAdapter.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the setup block there runs once for each
     * fragment instance.
     */
    private View mInflate;

    private AllOrderListAdapter mAllOrderListAdapter;
    private ListView mListView;
    private List<AppOrderDetailMix> orderDetailMixList;
    private ProgressDialog mProgressDialog;

    /**
     * Becomes a URL path segment in getData; the value "groupon" selects a separate endpoint
     * instead.
     */
    private String mStatus;

    private Handler mHandler;
    private String u_id;
    /**
     * 1-based page number: a refresh resets it to 1, load-more adds one, and a failed load-more
     * takes one off again.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, sent as the last path segment of each list request.
     */
    private int size = 10;
    private SpringView springView;
    private BroadcastReceiver mBroadcastReceiver;
    private LinearLayout nodata;


    @SuppressLint("HandlerLeak")
    private Handler pHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            // The map comes from payV2 on the worker thread in onPay; TextUtils.equals returns
            // false for a null status, so a missing status takes the failure branch.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(getContext(), "成功支付", Toast.LENGTH_SHORT).show();
                getData(true);//更新订单数据
            } else {

                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            mStatus = getArguments().getString("status");
        }

        // initView must run first, because it finds springView, which initRefreshLayout uses, and
        // creates mHandler, which getData's callback posts to.
        if(mInflate == null){
            mInflate = inflater.inflate(R.layout.fragment_allstatus_order, container, false);
            // Created before getData so the refresh branch there clears this list instead of
            // making its own.
            orderDetailMixList = new ArrayList<>();
            initView();
            getData(true);
            initRefreshLayout();
            initBroadCast();
        }
        return mInflate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible it reloads from page 1, so status changes made on
        // other pages show up. Before its view is built, onCreateView does the first load.
        if(isVisibleToUser && mInflate != null){
            Log.i("my_fragment", "setUserVisibleHint:!!! " + mStatus);
            getData(true);//防止更新订单状态后有数据问题
        }
    }

    //广播接受者
    public class BroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            getData(true);//防止更新订单状态后有数据问题
        }
    }
    /**
     * Registered on the host activity and removed in onDestroy; the WeChat path in onPay only
     * hands off a request, so this receiver is how the list learns to reload after it.
     */
    private void initBroadCast() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("WXPAYSUCCESS");
        mBroadcastReceiver = new BroadCast();
        getActivity().registerReceiver(mBroadcastReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView never built the view, and then there is nothing to unregister.
        if(mBroadcastReceiver != null)
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initRefreshLayout() {
        // Both callbacks close the spinner as soon as the request is sent, and mHandler closes it
        // again when rows arrive.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Example: after page 1 has loaded, pageIndex becomes 2 and getData(false) asks
                // for page 2 with size 10.
                pageIndex ++;
                getData(false);
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setHeader(new MyHeader(getContext(), R.drawable.progressbar, R.drawable.refresh_head_arrow));
        springView.setFooter(new MyFooter(getContext(),R.drawable.progressbar));
    }

    private void initView() {
        mListView = mInflate.findViewById(R.id.order_all_listview);
        springView = mInflate.findViewById(R.id.springview);
        nodata = mInflate.findViewById(R.id.nodata);
        // Read once when the view is built, so every later request uses this value.
        u_id = PreUtils.getString("u_id", "", getContext());

        //初始化handler 用于处理获取到的订单信息
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what is 1 for a refresh and 2 for load-more, and obj is null when the response
                // is empty. An empty refresh shows the nodata view, while an empty load-more only
                // shows a snackbar. A refresh's rows replace the list, so two refreshes that
                // overlap still list each order once.
                List<AppOrderDetailMix> list = (List<AppOrderDetailMix>) msg.obj;
                if(msg.what == 1) orderDetailMixList.clear();
                if(list != null && list.size() > 0){
                    orderDetailMixList.addAll(list);
                    springView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }else if(msg.what == 1 ){
                    springView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }else
                    Utils.showSnackbar(getActivity(),"没有更多数据了");

                // The adapter wraps this same list object, so after the first message a
                // notifyDataSetChanged is enough to show changes.
                if(mAllOrderListAdapter == null){
                    mAllOrderListAdapter = new AllOrderListAdapter(getContext(), orderDetailMixList);
                    mAllOrderListAdapter.setOnClickListener(AllStatusOrderFragment.this);
                    mListView.setAdapter(mAllOrderListAdapter);
                }else{
                    mAllOrderListAdapter.notifyDataSetChanged();
                }
                springView.onFinishFreshAndLoad();
            }
        };
    }

    /*
     * @params : refTag = true  更新列表数据  false 添加列表数据
     */
    public void getData(boolean refTag) {
        // A refresh clears the list right away, and redraws it. Rows are appended again only
        // when the response reaches mHandler.
        if (refTag) {
            // A refresh always starts again from the first page, whatever page load-more had
            // reached.
            pageIndex = 1;
            if(orderDetailMixList == null){
                orderDetailMixList = new ArrayList<>();
            }else{
                orderDetailMixList.clear();
                if(mAllOrderListAdapter != null) mAllOrderListAdapter.notifyDataSetChanged();
            }
        }
        //集采订单和普通订单不是同一个URL,需要区分
        String url ;
        // Example: with mStatus "groupon" the URL is listBygrouponStatus + "/1/" + u_id + "/2/10"
        // on page 2; any other status, null included, is placed between orderListByStatus and
        // u_id.
        if(mStatus != null && mStatus.equalsIgnoreCase("groupon")){
            url = Config.listBygrouponStatus + "/1/" + u_id + "/" + pageIndex + "/" + size;
        }else{
            url = Config.orderListByStatus + "/" + mStatus + "/" + u_id + "/" + pageIndex + "/" + size;
        }

        RequestManager.requestList(url, new HttpListener() {
            @Override
            public void onSuccess(Object json) {
                Message message = mHandler.obtainMessage();
                // An empty answer is either null or a JSON text of "[]"; both post a null obj, and
                // what still tells mHandler whether it was a refresh.
                if(json == null || json.toString().equals("[]")){
                    message.obj = null;
                    if (refTag)
                        message.what = 1;
                    else
                        message.what = 2;
                    mHandler.sendMessage(message);
                    return;
                }
                // Any other non-null answer is treated as a JSON array and turned into
                // AppOrderDetailMix items through Gson.
                JSONArray ja = (JSONArray) json;
                List<AppOrderDetailMix> orderDetailMixes = CommonUtil.getGson().fromJson(ja.toString(), new TypeToken<List<AppOrderDetailMix>>() {}.getType());
                message.obj = orderDetailMixes;
                if (refTag)
                    message.what = 1;
                else
                    message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed load-more steps the page back, so the next one asks for it again.
                if(!refTag) pageIndex--;
                Utils.showSnackbar(getActivity(), msg);
            }
        }, "get", "");
    }

    @Override
    public void showDetail(AppOrderDetailMix mix) {

        //打开订单详情页面
        Intent intent = new Intent(getContext(), OrderDescDetailActivity.class);
        // The order's parts are passed as separate extras, and request code 1 lets
        // onActivityResult recognise the return from this page.
        intent.putExtra("appOrder", mix.getOrder());
        intent.putExtra("orderDetailList", mix.getOrderDetailList());
        intent.putExtra("orderCommodityList", mix.getOrderCommodityList());
        startActivityForResult(intent, 1);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from request 1 reloads the list; any other return leaves it as it is.
        if(resultCode == 2 && requestCode == 1 ){
            getData(true);//更新订单
        }
    }

    @Override
    public void onApplyOrder(final String orderId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定申请退单?");
        builder.setPositiveButton("确定",(dialog,which)->{
            try {
                JSONObject jo= new JSONObject();
                jo.put("id", orderId);
                // The confirmed order is sent as a JSON body of its id and orderStatus 3 to
                // orderUpdataUrl.
                jo.put("orderStatus", 3);
                RequestManager.requestObject(Config.orderUpdataUrl, new CallBack() {
                    @Override
                    public void onSuccess(Object json) {

                        Utils.showSnackbar(getActivity(),"申请成功!");
                        //列表必须更新
                        getData(true);

                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A null or empty server message falls back to a fixed failure text.
                        if(errMsg != null && !"".equals(errMsg)){
                            Utils.showSnackbar(getActivity(),errMsg);
                        }else{
                            Utils.showSnackbar( getActivity(),"申请失败!");
                        }
                    }
                }, "post", jo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The dialog closes once the request is sent, without waiting for the server's answer.
            dialog.dismiss();
        }).setNegativeButton("取消",(dialog,which)->{
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();

    }

    @Override
    public void onApplyMoney(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定申请退款?");
        builder.setPositiveButton("确定",(dialog,which)->{
            try {
                JSONObject jo= new JSONObject();
                jo.put("id", orderId);
                // Body of id and orderStatus 3, posted to orderUpdataUrl; success reloads page 1
                // so the row shows its new state.
                jo.put("orderStatus", 3);
                RequestManager.requestObject(Config.orderUpdataUrl, new CallBack() {
                    @Override
                    public void onSuccess(Object json) {

                        Utils.showSnackbar(getActivity(),"申请成功!");
                        getData(true);

                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if(errMsg != null && !"".equals(errMsg)){
                            Utils.showSnackbar(getActivity(),errMsg);
                        }else{
                            Utils.showSnackbar( getActivity(),"申请失败!");
                        }
                    }
                }, "post", jo.toString());

            }catch (Exception e){
                e.printStackTrace();
            }
            dialog.dismiss();
        }).setNegativeButton("取消",(dialog,which)->{
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();

    }


    @Override
    public void onPay(AppOrderDetailMix mix) {

        // appType chooses the path: "appletwx" is turned away, "Android-WX" goes to WeChat, and
        // any other value goes to Alipay, all compared ignoring case.
        String appType = mix.getOrder().getAppType();
        final String orderNumber = mix.getOrder().getOrderNumber();
        String orderTotal = mix.getOrder().getOrderTotal();
        if(appType.equalsIgnoreCase("appletwx")){
            Utils.showSnackbar(getActivity(),"小程序订单，请移步到小程序继续支付!");
            return;
        }

        // The progress dialog is shown only for the Alipay path, and the payment runnable (or a
        // refused signing, or a body that can't be built) dismisses it.
        if (!appType.equalsIgnoreCase("Android-WX")) {
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(getContext());
            }
            mProgressDialog.setMessage("正在处理...");
            mProgressDialog.show();
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("tradeDate", OrderUtils.getdate());//订单日期
            jo.put("tradePrice", orderTotal);//订单价格
            jo.put("tradeNo", orderNumber);//订单号
            // The title comes from the first commodity, so an empty commodity list throws here,
            // and the catch below closes the dialog and shows the failure text.
            jo.put("tradeName", mix.getOrderCommodityList().get(0).getCommodityName());//订单标题
            jo.put("tradeType", "order");//订单类型
            if (appType.equalsIgnoreCase("Android-WX")) {
                // This return comes before any request, and the WeChat path never shows the
                // progress dialog, so there is nothing to close.
                if (!App.wxapi.isWXAppInstalled()) {
                    Utils.showSnackbar(getActivity(), "您还未安装微信客户端");
                    return;
                }
                RequestManager.requestList(Config.orderDoRepayWX, new HttpListener() {
                    @Override
                    public void onSuccess(Object json) throws JSONException {
                        // getString throws JSONException when a key is absent, and onSuccess
                        // passes that on instead of filling the request in part.
                        JSONObject jo = (JSONObject) json;
                        PayReq request = new PayReq();
                        request.appId = jo.getString("payappid");
                        request.partnerId = jo.getString("paypartnerid");
                        request.prepayId = jo.getString("payprepayid");
                        request.packageValue = jo.getString("paypackagevalue");
                        request.nonceStr = jo.getString("paynoicestr");
                        request.timeStamp = jo.getString("paytimestamp");
                        request.sign = jo.getString("paysign");
                        // Nothing here waits for the payment result; the list reloads when the
                        // WXPAYSUCCESS broadcast arrives.
                        App.wxapi.sendReq(request);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Utils.showSnackbar(getActivity(), msg);
                    }
                }, "post", jo.toString());
            } else {
                RequestManager.requestList(Config.orderSignature, new HttpListener() {
                    @Override
                    public void onSuccess(Object json) {
                        // The server's answer is used as the signed order string for payV2,
                        // unchanged.
                        final String orderInfo = json.toString();
                        Runnable pRunnable = () -> {
                            mProgressDialog.dismiss();
                            PayTask alipay = new PayTask(
                                    getActivity());
                            // 调用支付接口,获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo,
                                    true);

                            Log.i("msp", result.toString());

                            // pHandler was created together with the fragment, so the toast and
                            // reload run on that thread's looper rather than on this worker
                            // thread.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            pHandler.sendMessage(msg);
                        };
                        // 必须异步调用
                        new Thread(pRunnable).start();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The signing request failed, so the Alipay runnable never runs and the
                        // dialog is closed here.
                        mProgressDialog.dismiss();
                        Utils.showSnackbar(getActivity(), "支付失败，请重试!");
                    }
                }, "post", jo.toString());
            }

        } catch (Exception e) {
            // The null check covers the WeChat path, where no dialog was ever created.
            if(mProgressDialog != null) mProgressDialog.dismiss();
            Utils.showSnackbar(getActivity(), "支付失败，请重试!");
        }
    }

    @Override
    public void onDelete(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("删除选中订单?");
        builder.setPositiveButton("确定",(dialog,which)->{
            // The delete is only sent after the user confirms, and the dialog closes without
            // waiting for the server.
            deleteOrder(orderId);
            dialog.dismiss();
        }).setNegativeButton("取消",(dialog,which)->{
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void deleteOrder(String orderId){
        // The id goes in the URL path of a GET request; success reloads page 1 so the deleted row
        // goes away.
        RequestManager.requestObject(Config.orderDelUrl + "/" + orderId, new CallBack() {

            @Override
            public void onSuccess(Object json) {
                Utils.showSnackbar(getActivity(), "删除成功!");
                getData(true);
            }

            @Override
            public void onFailure(String errMsg) {
                Utils.showSnackbar(getActivity(), "删除失败!");
            }
        }, "get", "");
    }



    @Override
    public void onCourierView(String imageUrl,String courierNumber) {

        // The tracking image URL and courier number are passed through unchanged for
        // ExpressInfoActivity to show.
        Intent intent = new Intent(getContext(), ExpressInfoActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("courierNumber",courierNumber);
        getContext().startActivity(intent);

    }

    public String getmStatus() {
        return mStatus;
    }

    /**
     * Only changes the status used by the next getData; it does not reload the list.
     */
    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }



}
