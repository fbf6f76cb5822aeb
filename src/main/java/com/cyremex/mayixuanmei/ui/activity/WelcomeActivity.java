/*
 * Startup screen that fetches a remote config, sets up the app's endpoint addresses and then
 * either opens MainActivity or closes itself. onCreate builds a Handler first, then, only if the
 * network check passes, requests Config.updateURI. The request callback hands the raw result to
 * that Handler. The Handler parses it, sets Config.mVersion_code and Config.mServer_path, and
 * builds every endpoint URL in Config by prefixing the server address to a string resource. It
 * then sends a device report and runs the version check, which either closes the screen or posts a
 * delayed message that starts MainActivity. Every failure path shows a snackbar and calls
 * doFinish, which closes the activity two seconds later.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.jaeger.library.StatusBarUtil;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.SystemUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the Handler; everything it computes is written into static
 * fields of Config for the rest of the app to read.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Created in initHandler during onCreate and shared by the request callback, checkUpdate and
     * onDestroy. All of them assume it is already non-null.
     */
    private Handler mHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setTransparent(this);

        // Must run before the request is sent, because the success callback posts to mHandle.
        // Without it, that callback and onDestroy would dereference null.
        initHandler();
        // When the network check fails, no request is made and no timer or message is scheduled.
        // The screen stays open until the user leaves it.
        if (CommonUtil.checkNetState(this)) {
            // The result is not parsed here. The callback only forwards it, so all parsing,
            // resource lookups and navigation happen in handleMessage.
            RequestManager.requestSimpleObject(Config.updateURI, new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    Message message = mHandle.obtainMessage();
                    message.what = Config.UPDATE;
                    // The result is stored as a String via toString(). handleMessage calls
                    // toString() again and parses that text as a JSON object.
                    message.obj = result.toString();
                    mHandle.sendMessage(message);
                }

                @Override
                public void onFailure(String error) {
                    // A failed request shows the message and schedules finish() after the doFinish
                    // delay. MainActivity is not opened on this path.
                    Utils.showSnackbar(WelcomeActivity.this, "数据请求失败！");
                    doFinish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left during the splash delay must not open MainActivity afterwards.
        mHandle.removeCallbacksAndMessages(null);
    }

    private void initHandler() {
        // The no-argument Handler constructor binds to the Looper of the thread running onCreate,
        // the main thread. handleMessage can therefore touch resources and start activities,
        // whatever thread delivers the callback.
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Config.UPDATE marks the server response from the request callback. Any other
                // what value is treated as the go-ahead from checkUpdate to move on to
                // MainActivity.
                if (msg.what == Config.UPDATE) {
                    String json = msg.obj.toString();
                    JSONObject jsonObject = null;
                    // Parsing is kept in its own try block so that a body that is not a JSON
                    // object fails fast, before any Config field is touched.
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        Utils.showSnackbar(WelcomeActivity.this, "数据请求失败！");
                        doFinish();
                        return;
                    }
                    // getString throws JSONException when "minversion" or "serveraddr" is absent.
                    // The broad catch below then turns that into the same failure path. Config
                    // fields set before the failing key keep their new values.
                    try {
                        // Set before checkUpdate runs, so the version check sees the value from
                        // this response.
                        Config.mVersion_code = jsonObject.getString("minversion");
                        String serverAddr = jsonObject.getString("serveraddr");
                        Config.mServer_path = serverAddr;

                        // Each endpoint is plain string concatenation with no separator added. For
                        // example, serveraddr "S" and resource text "/x" give "S/x", so any slash
                        // has to come from the server value or the resource.
                        Config.sysSearchURL = serverAddr + getResources().getString(R.string.sys_search_url);
                        Config.catagoryTitleUrl = serverAddr + getResources().getString(R.string.catagory_title_url);
                        Config.catagoryListUrl = serverAddr + getResources().getString(R.string.catagory_list_url);
                        Config.baseAddressURL = serverAddr + getResources().getString(R.string.base_address_url);
                        Config.carInfoURL = serverAddr + getResources().getString(R.string.cart_info_url);
                        Config.carAddURL = serverAddr + getResources().getString(R.string.cart_add_url);
                        Config.carDeleteURL = serverAddr + getResources().getString(R.string.cart_delete_url);
                        Config.carUpdateURL = serverAddr + getResources().getString(R.string.cart_update_url);
                        Config.userRegisterURL = serverAddr + getResources().getString(R.string.user_register_url);
                        Config.userLoginURL = serverAddr + getResources().getString(R.string.user_login_url);
                        Config.smgSendURL = serverAddr + getResources().getString(R.string.smg_send_url);
                        Config.smgLoginURL = serverAddr + getResources().getString(R.string.smg_login_url);
                        Config.smgRegisterURL = serverAddr + getResources().getString(R.string.smg_register_url);
                        Config.userLogoutURL = serverAddr + getResources().getString(R.string.user_logout_url);
                        Config.userLoginUpdate = serverAddr + getResources().getString(R.string.user_login_update);
                        Config.userImageUpload = serverAddr + getResources().getString(R.string.user_image_upload);
                        Config.userNameUpdate = serverAddr + getResources().getString(R.string.user_name_update);
                        Config.userClubberAddSigned = serverAddr + getResources().getString(R.string.user_clubber_addsigned);
                        Config.userClubberInfo = serverAddr + getResources().getString(R.string.user_clubber_info);
                        Config.shopCollectInfo = serverAddr + getResources().getString(R.string.shop_collect_info);
                        Config.shopCollectAdd = serverAddr + getResources().getString(R.string.shop_collect_add);
                        Config.shopCollectList = serverAddr + getResources().getString(R.string.shop_collect_list);
                        Config.userAddressDel = serverAddr + getResources().getString(R.string.user_address_del);
                        Config.userAddressAdd = serverAddr + getResources().getString(R.string.user_address_add);
                        Config.userAddressEdit = serverAddr + getResources().getString(R.string.user_address_edit);
                        Config.userAddressDefault = serverAddr + getResources().getString(R.string.user_address_default);
                        Config.userAddressFind = serverAddr + getResources().getString(R.string.user_address_find);
                        Config.orderUpdataUrl = serverAddr + getResources().getString(R.string.order_updata_url);
                        Config.orderDetailUpdataUrl = serverAddr + getResources().getString(R.string.order_detail_updata_url);
                        Config.orderDelUrl = serverAddr + getResources().getString(R.string.order_del_url);
                        Config.orderDelByNumUrl = serverAddr + getResources().getString(R.string.order_delbynum_url);
                        Config.orderListByStatus = serverAddr + getResources().getString(R.string.order_list_bystatus);
                        Config.listBygrouponStatus = serverAddr + getResources().getString(R.string.order_list_bygrouponstatus);
                        Config.orderListByStore = serverAddr + getResources().getString(R.string.order_list_bystoreid);
                        Config.orderSignature = serverAddr + getResources().getString(R.string.order_signature);
                        Config.orderCheckPostage = serverAddr + getResources().getString(R.string.order_check_postage);
                        Config.orderAddSigned = serverAddr + getResources().getString(R.string.order_addsigned);
                        Config.orderAddSignedWX = serverAddr + getResources().getString(R.string.order_addsignedws);
                        Config.orderDoRepayWX = serverAddr + getResources().getString(R.string.order_dorepay);
                        Config.listCoupon = serverAddr + getResources().getString(R.string.order_listcoupon);
                        Config.myGupiao = serverAddr + getResources().getString(R.string.persion_gupiao);
                        Config.listCouponCommodity = serverAddr + getResources().getString(R.string.order_couponcommodity);
                        Config.preSelectList = serverAddr + getResources().getString(R.string.preselect_list);
                        Config.preSelectGet = serverAddr + getResources().getString(R.string.preselect_get);
                        Config.productCategoryUrl = serverAddr + getResources().getString(R.string.product_category_url);
                        Config.productListUrl = serverAddr + getResources().getString(R.string.product_list_url);
                        Config.productNewListUrl = serverAddr + getResources().getString(R.string.productnew_list_url);
                        Config.shopProperties = serverAddr + getResources().getString(R.string.shop_properties);
                        Config.defaultUserHeadImg = serverAddr + getResources().getString(R.string.default_user_head_img);
                        Config.storeSingleBasic = serverAddr + getResources().getString(R.string.store_single_basic);
                        Config.storeStockList = serverAddr + getResources().getString(R.string.store_stock_list);
                        Config.equitInit = serverAddr + getResources().getString(R.string.equit_init);
                        Config.mainBanner1 = serverAddr + getResources().getString(R.string.home_banner_01);
                        Config.mainBanner2 = serverAddr + getResources().getString(R.string.home_banner_02);
                        Config.mainBanner3 = serverAddr + getResources().getString(R.string.home_banner_03);
                        Config.mainRecruit = serverAddr + getResources().getString(R.string.main_recruit);
                        Config.myInvitation = serverAddr + getResources().getString(R.string.persion_invitation);
                        Config.myIncome = serverAddr + getResources().getString(R.string.persion_income);
                        Config.myMayibi = serverAddr + getResources().getString(R.string.my_mayibi);
                        Config.myInviShare = serverAddr + getResources().getString(R.string.persion_invishare);
                        Config.shareImageUrl = serverAddr + getResources().getString(R.string.share_image_url);
                        Config.userInvitation = serverAddr + getResources().getString(R.string.user_invitation);
                        Config.listByBanner = serverAddr + getResources().getString(R.string.list_by_banner);
                        Config.coCreateUrl = serverAddr + getResources().getString(R.string.co_create_url);
                        Config.getCartCount = serverAddr + getResources().getString(R.string.get_cart_count);
                        Config.isNewUser = serverAddr + getResources().getString(R.string.is_new_user);
                        Config.newUserWelcome = serverAddr + getResources().getString(R.string.new_user_welcom);
                        Config.newUserSuggest = serverAddr + getResources().getString(R.string.new_user_suggest);
                        Config.accessTokenReq = serverAddr + getResources().getString(R.string.wx_access_token);
                        Config.wxLoginURL = serverAddr + getResources().getString(R.string.wx_login_url);
                        Config.skillListSlot = serverAddr + getResources().getString(R.string.skill_list_slot);
                        Config.skillListAll = serverAddr + getResources().getString(R.string.skill_list_all);
                        Config.skillListPage = serverAddr + getResources().getString(R.string.skill_list_page);
                        Config.skillGetDetail = serverAddr + getResources().getString(R.string.skill_get_detail);
                        Config.userTagQuery = serverAddr + getResources().getString(R.string.user_tag_query);
                        Config.grouponRecordQuery = serverAddr + getResources().getString(R.string.groupon_record_by_grouponid);
                        Config.orderSearchByReciveerURL = serverAddr + getResources().getString(R.string.orddersearch_byreciver_url);
                        Config.courierUrl = serverAddr + getResources().getString(R.string.courier_url);
                        Config.commodityCommission = serverAddr + getResources().getString(R.string.commodity_commission);
                        Config.stockTradewilladd = serverAddr + getResources().getString(R.string.stock_tradewilladd);
                        Config.stockTradewilldel = serverAddr + getResources().getString(R.string.stock_tradewilldel);
                        Config.stockTradewilllist = serverAddr + getResources().getString(R.string.stock_tradewilllist);
                        Config.stockUserWillList = serverAddr + getResources().getString(R.string.stock_userwilllist);
                        Config.stockRrealtime = serverAddr + getResources().getString(R.string.stock_realtime);
                        Config.stockStocktrade = serverAddr + getResources().getString(R.string.stock_stocktrade);
                        Config.stockTraderecordlist = serverAddr + getResources().getString(R.string.stock_traderecordlist);
                        Config.stockRatelist = serverAddr + getResources().getString(R.string.stock_ratelist);
                        Config.stockAboutlist = serverAddr + getResources().getString(R.string.stock_aboutlist);
                        Config.stockStockrate = serverAddr + getResources().getString(R.string.stock_stockrate);
                        Config.stockEquitinfo = serverAddr + getResources().getString(R.string.stock_equitinfo);
                        // doUpReport posts to this address, so it has to be assigned before
                        // doUpReport is called.
                        Config.infoUpReport = serverAddr + getResources().getString(R.string.info_upreport);
                        Config.inviCodeUrl = serverAddr + getResources().getString(R.string.invi_code);
                        Config.readCount = serverAddr + getResources().getString(R.string.read_count);
                        Config.readAdd = serverAddr + getResources().getString(R.string.read_add);
                        Config.userTagInfo = serverAddr + getResources().getString(R.string.user_tag_info);

                        // doUpReport runs only after every URL above is set, and checkUpdate runs
                        // last because it may close the screen or schedule navigation.
                        doUpReport();
                        checkUpdate();
                    } catch (Exception e) {
                        Utils.showSnackbar(WelcomeActivity.this, "数据请求失败！");
                        doFinish();
                    }
                } else {
                    // Reached through the delayed message posted by checkUpdate. finish() removes
                    // this screen so Back from MainActivity does not return to it.
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }

    /**
     * Sends the device model and OS version for the stored user. It is fire-and-forget: both
     * callbacks ignore the outcome, and no caller waits on it.
     */
    private void doUpReport() {
        // 上传手机的型号和版本
        try {
            String userId = PreUtils.getString("u_id", "", this);
            // With no stored "u_id" (the default is ""), nothing is sent. Startup continues either
            // way, since checkUpdate is called regardless.
            if (null == userId || "".equals(userId)) {
                return;
            }
            JSONObject report = new JSONObject();
            report.put("userID", userId);
            report.put("mobileModel", SystemUtils.getSystemModel());
            report.put("mobileVersion", SystemUtils.getSystemVersion());
            // "position" is always sent as an empty string; only userID, mobileModel and
            // mobileVersion carry data.
            report.put("position", "");
            Log.i("info", report.toString());
            // The request uses the "post" method, with the JSON text as its body.
            RequestManager.requestObject(Config.infoUpReport, new CallBack() {
                @Override
                public void onFailure(String error) {
                }
                @Override
                public void onSuccess(Object result) throws JSONException {
                }
            }, "post", report.toString());
        } catch (Exception e) {
            // Any error while building or sending the report is only logged. It never reaches the
            // caller's catch, so it cannot abort startup.
            Log.i("error", e.getMessage());
        }
    }

    /**
     * Decides the end of the splash. When Utils.isUpdate() is true, the user sees a prompt to
     * update and the screen closes. Otherwise navigation is scheduled.
     */
    private void checkUpdate() {
        if (Utils.isUpdate()) {
            Utils.showSnackbar(WelcomeActivity.this, "版本过低，请更新版本！");
            doFinish();
        } else {
            // obtainMessage() leaves what at its default of 0. handleMessage therefore takes the
            // MainActivity branch only while Config.UPDATE differs from 0.
            Message message = mHandle.obtainMessage();
            // Keeps the welcome screen visible for 2000 ms before MainActivity opens. onDestroy
            // drops this message if the screen is left earlier.
            mHandle.sendMessageDelayed(message, 2000);
        }
    }

    /**
     * Delays closing so the snackbar shown just before it stays readable for about two seconds.
     */
    private void doFinish() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        // Each call creates a new Timer whose task runs on the Timer's own thread. onDestroy does
        // not cancel it, unlike the Handler's messages.
        Timer timer = new Timer();
        timer.schedule(task, 2000);
    }
}
