/*
 * Shows one product's detail page. The product comes from the launching intent's "commodityBasic"
 * extra, and showContent fills in price, banner, flash-sale or group-buy state and postage from
 * it, finishing the screen when the extra is missing. CommodityPresenter answers through the
 * ICommodityView callbacks, and each callback only posts a numbered message to mHandler, which
 * builds popups, image lists, size rows and the collect state. initData loads cart count, read
 * count and postage and may request a reading reward through readAdd; it runs again on each resume
 * and on both registered broadcasts. onCreate must run initView before showContent, and initHandle
 * before any message is posted.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.Imageloader.BannerImageLoader;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivityCustom;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.entry.CommodityImage;
import com.cyremex.mayixuanmei.entry.PreSelect;
import com.cyremex.mayixuanmei.entry.SecKill;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.presenter.CommodityPresenter;
import com.cyremex.mayixuanmei.mvp.view.ICommodityView;
import com.cyremex.mayixuanmei.mvp.view.IScrollerView;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PopuUtils;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.ReadWinUtils;
import com.cyremex.mayixuanmei.utils.SaveImageUtils;
import com.cyremex.mayixuanmei.utils.ServiceUtils;
import com.cyremex.mayixuanmei.utils.ShareWinUtils;
import com.cyremex.mayixuanmei.utils.Utils;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, which onClick routes by view id, and as the view
 * the presenter reports back to.
 */
public class CommodityActivity extends ToolBarActivityCustom implements View.OnClickListener, ICommodityView {

    private CommodityBasic commodityBasic;
    private PreSelect preSelect;
    /**
     * Banner image URLs. Index 0 is the large list image that showContent puts there, and message
     * 4 appends up to four detail images after it, so the list holds at least one entry once
     * showContent has run.
     */
    private List<String> bannerUrls = new ArrayList<>();

    private BannerLayout shop_desc_banner;
    private TextView shop_tv_newprice;
    private Handler mHandler;
    private Handler scrollHandler;
    private LinearLayout payLayout;
    private LinearLayout mColorsizelayout;
    private LinearLayout mImageLayout;
    private TextView desc_tv_name, desc_tv_tag, courierInfo;
    private Button desc_btn_cart, desc_btn_shopping, desc_btn_over;
    private ImageView meizi, persion_cart;
    private TextView collect_info;
    private PopuUtils popuUtils;
    private ShareWinUtils shareWinUtils;
    private ServiceUtils serviceUtils;
    private ReadWinUtils readWinUtils;
    private TextView bar_num;
    private String u_id;
    private LinearLayout showdesc, showSuggest;
    private CheckBox mRadio_collect;
    /**
     * Image views of the current detail images, rebuilt by message 4. Message 9 saves from these
     * views, so saving before the images arrive finds nothing.
     */
    private List<ImageView> detailImages = new ArrayList<>();
    private LinearLayout thirdPartLinear, progress_linear;
    private RelativeLayout cartBtns;
    private TextView postage_desc, current, total, desc;
    private View progress_parent, progress;
    private TextView progressDegree;
    private ProgressDialog progressDialog;
    private IScrollerView commodity_scroll;
    private BroadcastReceiver mBroadcastReceiver;
    private CommodityPresenter mCommodityPresenter;
    /**
     * Counts scroll settles that ended lower on the page than the previous settle. The toast-style
     * reading reward is requested when it reaches exactly 2.
     */
    private int uploadCounter = 0;
    /**
     * lastY is the scrollY seen at the last poll; oldLastY is the scrollY at the previous settled
     * position.
     */
    private int lastY = 0, oldLastY = 0;
    /**
     * Message code for the scroll-settle polling in scrollHandler, kept apart from the codes 1 to
     * 9 that mHandler handles.
     */
    private int touchEventId = -9983761;
    private SecKill seckill;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        mCommodityPresenter = new CommodityPresenter(this);
        initView();
        showContent();
        // Without a product showContent has already finished the screen.
        if (commodityBasic == null) {
            return;
        }
        initEvent();
        initData();
        // initHandle ends by requesting the collect state with commodityBasic and u_id, so it
        // needs showContent and initData to have run first.
        initHandle();
        // The receiver is registered only after a product is found; onDestroy checks for null
        // because the early return leaves it unset.
        initBroadCast();
        Utils.changeStatusBarColor(this);
    }

    private void initHandle() {
        // Polls the scroll view after the finger lifts until scrollY stops changing, then counts
        // settles. For example, lifting at 0, then scrolling to 500: the first poll sees 0 against
        // 500 and reposts, the next sees 500 twice, and since 500 - 0 > 0, uploadCounter becomes 1
        // and oldLastY becomes 500.
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View view = (View) msg.obj;
                if (msg.what == touchEventId) {
                    // An unchanged scrollY between two polls means the view has stopped moving.
                    if (lastY == view.getScrollY()) {
                        // Only a net downward move since the last settle counts. An upward settle
                        // still updates oldLastY, so the next downward move is measured from
                        // there.
                        if (lastY - oldLastY > 0) {
                            uploadCounter++;
                        }
                        // counter >= 3 means initData skipped the reward on opening. Continuing
                        // the example, a second downward settle at 900 makes uploadCounter 2 and
                        // requests it here; readAdded still blocks a second request.
                        if (counter >= 3 && uploadCounter == 2) {
                            readAdd(false);
                        }
                        oldLastY = lastY;
                    } else {
                        // Still moving: poll again after 1 ms with the same view, and remember
                        // where it is now.
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(touchEventId, view), 1L);
                        lastY = view.getScrollY();
                    }
                }
            }
        };
        // Created without a Looper, so it handles messages on the thread that ran initHandle, the
        // main thread via onCreate. The ICommodityView callbacks post here, so presenter results
        // change views only on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can still be queued when the activity is destroyed. They are dropped
                // here instead of building popups or views for a closed page.
                if (isDestroyed()) {
                    Log.i("debug", "commodityactivity already destroyed");
                    return;
                }
                if (msg.what == 1) {
                    // Message 1, the buy popup. Picking a variant and count computes the order
                    // total and opens OrderActivity; each message 1 builds a new PopuUtils and
                    // replaces the one held in popuUtils.
                    popuUtils = new PopuUtils(CommodityActivity.this, commodityBasic, (count, detail) -> {
                        int price = 0, total = 0;
                        // Role id 1 pays the agency price and everyone else the retail price. The
                        // price strings must parse as whole numbers, or parseInt throws.
                        if (PreUtils.getInt("u_roleid", 0, CommodityActivity.this) == 1) {
                            price = Integer.parseInt(commodityBasic.getAngencyPrice());
                            total = price * count;
                        } else {
                            price = Integer.parseInt(commodityBasic.getRetailPrice());
                            total = price * count;
                        }
                        // A flash-sale product overrides either price with the flash-sale price.
                        // For example, a flash-sale price of "39" and a count of 3 give a total of
                        // 117, passed as the string "117".
                        if (commodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
                            price = Integer.parseInt(commodityBasic.getSeckillPrice());
                            total = price * count;
                        }
                        // The order screen receives one-element lists of product, chosen variant
                        // and count, and "shaopTopay" under "cartTopay" as the entry flag.
                        Intent intent = new Intent(CommodityActivity.this, OrderActivity.class);
                        intent.putExtra("cartTopay", "shaopTopay");
                        ArrayList<CommodityBasic> mCommodityList = new ArrayList<>();
                        mCommodityList.add(commodityBasic);
                        ArrayList<CommodityDetail> mCommodityDetail = new ArrayList<>();
                        mCommodityDetail.add(detail);
                        ArrayList<Integer> count_List = new ArrayList<>();
                        count_List.add(count);
                        intent.putExtra("commodityList", mCommodityList);
                        intent.putExtra("detailList", mCommodityDetail);
                        intent.putExtra("countList", count_List);
                        intent.putExtra("price", String.valueOf(total));
                        startActivity(intent);
                        popuUtils.getPopuWind().dismiss();
                    });
                    // The variant list comes from the Bundle that showPayDesc filled under
                    // "commodityDetail".
                    ArrayList<CommodityDetail> commodityDetail = (ArrayList<CommodityDetail>) msg.getData().getSerializable("commodityDetail");
                    popuUtils.showDescContext(payLayout, commodityDetail);
                }
                if (msg.what == 2) {
                    // Message 2, the add-to-cart popup. Picking a variant and count sends the cart
                    // addition through the presenter with the product id and the variant id.
                    popuUtils = new PopuUtils(CommodityActivity.this, commodityBasic, (count, detail) -> {

                        mCommodityPresenter.AddCart(u_id, commodityBasic.getId(), detail.getId(), count);
                        popuUtils.getPopuWind().dismiss();
                    });
                    ArrayList<CommodityDetail> commodityDetail = (ArrayList<CommodityDetail>) msg.getData().getSerializable("commodityDetail");
                    popuUtils.showDescContext(payLayout, commodityDetail);
                }
                if (msg.what == 3) {
                    // msg.obj is unboxed, so showCollect must be given a non-null Boolean.
                    if ((Boolean) msg.obj) {
                        collect_info.setText("已收藏");
                        // The change listener set in initView is already attached, so a change of
                        // checked state here also runs that listener.
                        mRadio_collect.setChecked(true);
                    } else {
                        collect_info.setText("收藏");
                        mRadio_collect.setChecked(false);
                    }
                    // The checkbox only becomes visible once a collect state has arrived.
                    mRadio_collect.setVisibility(View.VISIBLE);
                }
                if (msg.what == 4) {
                    ArrayList<CommodityImage> images = (ArrayList<CommodityImage>) msg.getData().getSerializable("commodityImages");
                    // Message 4 replaces the detail images. The layout, the view list and the
                    // banner's extra entries are all rebuilt, so a repeated load does not
                    // duplicate them.
                    mImageLayout.removeAllViews();
                    detailImages = new ArrayList<>();
                    // Detail images of an earlier load leave the banner; its first image stays.
                    bannerUrls.subList(1, bannerUrls.size()).clear();
                    // imageIndex counts only images with a non-empty URL, so skipped entries do
                    // not shift which images join the banner.
                    int imageIndex = 0;
                    for (CommodityImage image : images) {
                        if (image.getImageDetailURL() != null && !"".equals(image.getImageDetailURL())) {
                            //第4到第7张详情图同时加入轮播
                            if (imageIndex > 2 && imageIndex < 7) {
                                bannerUrls.add(image.getImageDetailURL());
                                // With nine usable images, indices 3 to 6 join, and the banner
                                // holds five URLs. setViewUrls runs after each addition, so the
                                // banner ends with the full list.
                                shop_desc_banner.setImageLoader(new BannerImageLoader());
                                shop_desc_banner.setViewUrls(bannerUrls);
                            }
                            imageIndex++;
                            ImageView imageView = new ImageView(CommodityActivity.this);
                            GlideImageLoader.loadImage(Glide.with(CommodityActivity.this), image.getImageDetailURL(), imageView);
                            detailImages.add(imageView);
                            mImageLayout.addView(imageView);
                            // Each image is followed by a 10-pixel-high spacer view.
                            View emptyLine = new View(CommodityActivity.this);
                            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
                            emptyLine.setLayoutParams(spacerParams);
                            mImageLayout.addView(emptyLine);
                        }
                    }
                    mImageLayout.setVisibility(View.VISIBLE);
                }
                if (msg.what == 5) {
                    // Message 5 rebuilds the variant rows, one row per colour and size.
                    mColorsizelayout.removeAllViews();
                    ArrayList<CommodityDetail> details = (ArrayList<CommodityDetail>) msg.getData().getSerializable("commoditySize");
                    for (CommodityDetail productSize : details) {
                        // Variants with no stock get no row at all.
                        if (productSize.getCommodityStock() > 0) {
                            TextView color = new TextView(CommodityActivity.this);
                            color.setText("颜色：" + productSize.getCommodityColor());
                            color.setTextSize(10);
                            color.setTextColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_2));
                            color.setBackgroundColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_6));
                            // Only the colour label has weight 1, so it takes the width the size
                            // and stock labels leave.
                            color.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            color.setPadding(40, 20, 40, 20);

                            TextView size = new TextView(CommodityActivity.this);
                            size.setText("型号：" + productSize.getCommoditySize());
                            size.setTextSize(10);
                            size.setTextColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_2));
                            size.setBackgroundColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_6));
                            size.setPadding(40, 20, 40, 20);

                            TextView stock = new TextView(CommodityActivity.this);
                            stock.setText("库存：" + productSize.getCommodityStock());
                            stock.setTextSize(10);
                            stock.setTextColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_2));
                            stock.setBackgroundColor(ContextCompat.getColor(CommodityActivity.this, R.color.base_color_6));
                            stock.setPadding(60, 20, 40, 20);

                            LinearLayout linearLayout = new LinearLayout(CommodityActivity.this);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.addView(color);
                            linearLayout.addView(size);
                            linearLayout.addView(stock);

                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The 1-pixel bottom margin leaves a thin gap between rows, showing
                            // the layout's background.
                            lparams.setMargins(0, 0, 0, 1);
                            mColorsizelayout.addView(linearLayout, lparams);
                        }
                    }
                    mColorsizelayout.setVisibility(View.VISIBLE);
                }
                if (msg.what == 6) {
                    // Message 6, sent by the showdesc row, opens the service popup.
                    serviceUtils = new ServiceUtils(CommodityActivity.this);
                    serviceUtils.showDescContext(payLayout);
                }
                if (msg.what == 7) {
                    // Message 7, sent by the showSuggest row, opens the supplier application page
                    // at Config.gongyingshangApply in WebViewRuzhuActivity.
                    Intent intent = new Intent(CommodityActivity.this, WebViewRuzhuActivity.class);
                    intent.putExtra("title", "申请入驻蚂蚁选美");
                    intent.putExtra("url", Config.gongyingshangApply);
                    startActivity(intent);
                }
                if (msg.what == 8) {
                    // Message 8, the toolbar share. It needs the WeChat client through App.wxapi;
                    // without it, a snackbar is shown and the message ends.
                    if (!App.wxapi.isWXAppInstalled()) {
                        Utils.showSnackbar(CommodityActivity.this, "您还未安装微信客户端");
                        return;
                    }
                    // One progress dialog is created once and reused by every later share popup.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(CommodityActivity.this);
                    }
                    shareWinUtils = new ShareWinUtils(CommodityActivity.this, commodityBasic, progressDialog);
                    shareWinUtils.showDescContext(payLayout);
                }
                if (msg.what == 9) {
                    // Message 9, the toolbar download. requestPermissions returns before the user
                    // answers, so the save dialog is shown whether or not permission is granted.
                    int permission = ActivityCompat.checkSelfPermission(CommodityActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // If do not have permission,Need to apply for permission;
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CommodityActivity.this, SaveImageUtils.PERMISSIONS_STORAGE, 1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommodityActivity.this);
                    builder.setItems(new String[]{"保存图片"}, (dialog, which) -> {
                        // Each detail image is saved from its drawing cache. An image that has not
                        // been drawn yet gives a null bitmap and is skipped.
                        for (ImageView iv : detailImages) {
                            iv.setDrawingCacheEnabled(true);
                            Bitmap bitmap = iv.getDrawingCache();
                            if (bitmap != null) {
                                SaveImageUtils saveTask = new SaveImageUtils(CommodityActivity.this, iv);
                                saveTask.execute(bitmap);
                            }
                        }
                        // The success snackbar appears once the save tasks have started, without
                        // waiting for them to finish.
                        Utils.showSnackbar(CommodityActivity.this, "图片保存成功");
                    });
                    builder.show();
                }
            }
        };
        // Requests the collect state for this user and product; showCollect turns a result into
        // message 3. u_id is already set because initData runs before initHandle in onCreate.
        mCommodityPresenter.Collect_State(u_id, commodityBasic.getId());
    }

    private void initBroadCast() {
        // "ADDCART_DATA" is also sent by sendBroadAddCart on this page, so a cart addition made
        // here refreshes this page's cart count as well.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PERSONFRAGMENT_UPDATEUI");
        intentFilter.addAction("ADDCART_DATA");
        mBroadcastReceiver = new BroadCast();
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate returned early for a missing product, and
        // unregistering an unregistered receiver throws.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Reloads everything that can change while the page is open: detail images, cart badge, read
     * count with a possible reward, and the free-postage threshold. onCreate, onResume and the
     * broadcast receiver all call it.
     */
    private void initData() {
        mCommodityPresenter.showDetailImages(commodityBasic.getId());
        // Stored in the field for the collect, cart and scroll paths; it is an empty string when
        // no user is logged in.
        u_id = PreUtils.getString("u_id", "", this);
        if (!TextUtils.isEmpty(u_id)) {
            // The cart badge is requested only for a logged-in user, and stays hidden otherwise.
            RequestManager.requestObject(Config.getCartCount + "/" + u_id, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        int count = jsonObject.getInt("counter");
                        bar_num.setText(count + "");
                        bar_num.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            }, "get", "");
        }
        // -1 means no read count is cached. The cached value is written by readAdd when the server
        // reports a positive count.
        counter = PreUtils.getInt("u_count", -1, this);
        if (counter == -1) {
            // Fetches the count when none is cached. For example, a reply of 1 gives counter 1,
            // which is below 3 and triggers the popup reward.
            RequestManager.requestObject(Config.readCount + "/" + u_id, new CallBack<Object>() {
                @Override
                public void onSuccess(Object object) {
                    counter = Integer.valueOf(object.toString());
                    // Fewer than 3 reads gives the reward as soon as the page opens; 3 or more
                    // defers it to the second downward scroll in scrollHandler.
                    if (counter < 3) {
                        readAdd(true);
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            }, "get", "");
        } else if (counter < 3) {
            readAdd(true);
        }
        // -1 means no threshold is cached. A cached value skips the request.
        int postage = PreUtils.getInt("u_postage", -1, this);
        if (postage == -1) {
            RequestManager.requestObjectCORS(Config.getBucketPostageInfo, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A positive "ordertotal", for example 99, is cached and shown as the
                        // threshold 99. Zero or less falls back to 68 and is not cached, so the
                        // next call asks again.
                        postageKey = jsonObject.getInt("ordertotal");
                        if (postageKey > 0) {
                            PreUtils.putInt("u_postage", postageKey, CommodityActivity.this);
                        } else {
                            postageKey = 68;
                        }
                        postage_desc.setText("满" + postageKey + "元免邮费");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            }, "get", "");
        } else {
            postageKey = postage;
            postage_desc.setText("满" + postageKey + "元免邮费");
        }
    }

    /**
     * counter starts at 3 and postageKey at 68, and both are used until initData replaces them.
     */
    private int counter = 3, postageKey = 68;
    /**
     * Set once this page has asked for the reading reward, so a resume or broadcast does not ask
     * again.
     */
    private boolean readAdded = false;

    /**
     * isNew selects the presentation. true shows a ReadWinUtils popup and false shows a toast with
     * an icon. Does nothing when no user id is stored or this page has already asked.
     */
    private void readAdd(boolean isNew) {
        // Reads the id afresh instead of using the field, and shadows the field inside this
        // method.
        String u_id = PreUtils.getString("u_id", "", this);
        if (!TextUtils.isEmpty(u_id) && !readAdded) {
            // Set before the request is sent, so a failed request is not retried while this page
            // lives.
            readAdded = true;
            // Kept as a named reference so the callback can reach the activity for preferences and
            // the popup.
            CommodityActivity active = this;
            JSONObject param = new JSONObject();
            try {
                param.put("userID", u_id);
                param.put("commodityID", commodityBasic.getId());
                // Posts the user id and product id as a JSON body. The reply's "worth" is the
                // amount shown, and its "count" is the new read total.
                RequestManager.requestObject(Config.readAdd, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        int count = 0;
                        try {
                            count = Integer.valueOf(jsonObject.get("worth").toString());
                            int readCount = Integer.valueOf(jsonObject.get("count").toString());
                            // Caching a positive read total lets later initData calls skip the
                            // read-count request. For example, a count of 4 makes later pages
                            // defer the reward to scrolling.
                            if (readCount > 0) {
                                PreUtils.putInt("u_count", readCount, active);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed before "worth" was read, count is still 0 and the
                        // message shows +0.
                        String icon_text = "蚂蚁币 +" + count;
                        if (isNew) {
                            readWinUtils = new ReadWinUtils(active, icon_text);
                            readWinUtils.showDescContext(payLayout);
                        } else {
                            Utils.showTostIcon(CommodityActivity.this, icon_text);
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, "post", param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void initEvent() {
        // The flash-sale "over" button gets no listener and only displays a state.
        desc_btn_cart.setOnClickListener(this);
        desc_btn_shopping.setOnClickListener(this);
        persion_cart.setOnClickListener(this);
        meizi.setOnClickListener(this);
        showdesc.setOnClickListener(this);
        showSuggest.setOnClickListener(this);
    }

    private void initView() {
        cartBtns = findViewById(R.id.cart_btns);
        mImageLayout = findViewById(R.id.detail_img_relative);
        shop_desc_banner = findViewById(R.id.desc_banner);
        shop_tv_newprice = findViewById(R.id.desc_tv_newprice);
        progress_linear = findViewById(R.id.progress_linear);
        current = findViewById(R.id.current);
        total = findViewById(R.id.total);
        desc = findViewById(R.id.desc);
        progressDegree = findViewById(R.id.progressDegree);
        progress_parent = findViewById(R.id.progress_parent);
        progress = findViewById(R.id.progress);
        showdesc = findViewById(R.id.showdesc);
        bar_num = findViewById(R.id.bar_num);
        payLayout = findViewById(R.id.pay_Liear);
        mColorsizelayout = findViewById(R.id.colorsizelayout);
        desc_tv_name = findViewById(R.id.desc_tv_name);
        desc_btn_cart = findViewById(R.id.desc_btn_cart);
        persion_cart = findViewById(R.id.persion_cart);
        desc_btn_over = findViewById(R.id.desc_btn_over);
        meizi = findViewById(R.id.meizi);
        collect_info = findViewById(R.id.collect_info);
        desc_btn_shopping = findViewById(R.id.desc_btn_shopping);
        mRadio_collect = findViewById(R.id.desc_iv_collect);
        showSuggest = findViewById(R.id.showSuggest);
        desc_tv_tag = findViewById(R.id.desc_tv_tag);
        courierInfo = findViewById(R.id.curseiur);
        thirdPartLinear = findViewById(R.id.thirdPartLinear);
        postage_desc = findViewById(R.id.postage_desc);
        commodity_scroll = findViewById(R.id.commodity_scroll);
        // Returns false so the scroll view still handles every touch. Lifting the finger starts
        // the settle polling 5 ms later.
        commodity_scroll.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(touchEventId, v), 5L);
            }
            return false;
        });
        // When logged in, a check sends 1 and an uncheck sends 0 to the presenter; when logged
        // out, the box keeps its new state while the login screen opens.
        mRadio_collect.setOnCheckedChangeListener((compoundButton, isCollected) -> {
            if (PreUtils.getBoolean("is_login", false, CommodityActivity.this)) {
                if (isCollected) {
                    collect_info.setText("已收藏");
                    mCommodityPresenter.updataCollect(u_id, commodityBasic.getId(), 1);
                } else {
                    collect_info.setText("收藏");
                    mCommodityPresenter.updataCollect(u_id, commodityBasic.getId(), 0);
                }
            } else {
                startActivity(new Intent(CommodityActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desc_btn_cart:
                // The stock check comes before the login check, so an out-of-stock product never
                // leads to the login screen.
                if (commodityBasic.getCommodityStock() <= 0) {
                    Utils.showSnackbar(CommodityActivity.this, "库存告急！");
                    return;
                }
                // Goes through btn_AddView; the presenter's variant list returns through
                // showAddCar as message 2.
                btn_AddView(commodityBasic.getId());
                break;
            case R.id.desc_btn_shopping:
                if (commodityBasic.getCommodityStock() <= 0) {
                    Utils.showSnackbar(CommodityActivity.this, "库存告急！");
                    return;
                }
                // Goes through btn_payView; the variant list returns through showPayDesc as
                // message 1.
                btn_payView(commodityBasic.getId());
                break;
            case R.id.meizi:
                // Opens the chat screen built by MQIntentBuilder, passing the stored name and
                // avatar only for a logged-in user.
                if (PreUtils.getBoolean("is_login", false, this)) {
                    HashMap<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("name", PreUtils.getString("u_name", "", this));
                    clientInfo.put("avatar", PreUtils.getString("u_image", "", this));
                    Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
                    startActivity(intent);
                } else {
                    Intent intent = new MQIntentBuilder(this).build();
                    startActivity(intent);
                }
                break;
            case R.id.persion_cart:

                if (PreUtils.getBoolean("is_login", false, CommodityActivity.this)) {
                    Intent intent = new Intent(CommodityActivity.this, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CommodityActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.showSuggest:
                // The two info rows go through mHandler, like the toolbar items, instead of acting
                // directly.
                Message msg2 = mHandler.obtainMessage();
                msg2.what = 7;
                mHandler.sendMessage(msg2);
                break;
            case R.id.showdesc:
                Message msg1 = mHandler.obtainMessage();
                msg1.what = 6;
                mHandler.sendMessage(msg1);
                break;
        }
    }

    @Override
    public void showContent() {
        if (commodityBasic == null) {
            // Only fills the field when it is empty; onResume sets it from the intent just before
            // calling this method.
            commodityBasic = (CommodityBasic) getIntent().getSerializableExtra("commodityBasic");
        }
        if (commodityBasic == null) {
            finish();
            return;
        }
        // The agency price is the default display; the flash-sale path below replaces it.
        shop_tv_newprice.setText(commodityBasic.getAngencyPrice());
        desc_btn_shopping.setText("立即购买");
        desc_btn_cart.setVisibility(View.VISIBLE);
        desc_btn_shopping.setVisibility(View.VISIBLE);
        progress_linear.setVisibility(View.GONE);
        // Stock screens open the page with hideBtn true: no cart or buy buttons then.
        cartBtns.setVisibility(getIntent().getBooleanExtra("hideBtn", false) ? View.GONE : View.VISIBLE);
        // The flash-sale details come from the intent when present; otherwise they are fetched by
        // product id and the same checks run when the reply arrives.
        if (commodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
            seckill = (SecKill) getIntent().getSerializableExtra("seckill");
            if (seckill == null) {
                RequestManager.requestObject(Config.skillGetDetail + "/" + commodityBasic.getId(), new CallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject object1 = (JSONObject) object;
                        try {
                            seckill = CommonUtil.getGson().fromJson(object1.get("secKill").toString(), SecKill.class);
                            if (seckill != null) {
                                // A past end time replaces both action buttons with the "over"
                                // button.
                                if (seckill.getEndTime().getTime() < new Date().getTime()) {
                                    desc_btn_over.setText("秒杀已经结束");
                                    desc_btn_over.setVisibility(View.VISIBLE);
                                    desc_btn_cart.setVisibility(View.GONE);
                                    desc_btn_shopping.setVisibility(View.GONE);
                                }
                                // A future start time does the same with the "not started" text.
                                // The two checks are independent, so when both hold, the second
                                // text is the one shown.
                                if (seckill.getStartTime().getTime() > new Date().getTime()) {
                                    desc_btn_over.setText("秒杀尚未开始");
                                    desc_btn_over.setVisibility(View.VISIBLE);
                                    desc_btn_cart.setVisibility(View.GONE);
                                    desc_btn_shopping.setVisibility(View.GONE);
                                }
                                // The flash-sale price and buy label are set whenever the details
                                // were found, even when the sale is over or has not started.
                                shop_tv_newprice.setText(commodityBasic.getSeckillPrice());
                                desc_btn_shopping.setText("立即秒杀");
                            }
                        } catch (JSONException e) {
                            Log.i("debug", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.i("debug", "get seckill infor failed");
                    }
                }, "get", "");
            } else {
                if (seckill.getEndTime().getTime() < new Date().getTime()) {
                    desc_btn_over.setText("秒杀已经结束");
                    desc_btn_over.setVisibility(View.VISIBLE);
                    desc_btn_cart.setVisibility(View.GONE);
                    desc_btn_shopping.setVisibility(View.GONE);
                }
                if (seckill.getStartTime().getTime() > new Date().getTime()) {
                    desc_btn_over.setText("秒杀尚未开始");
                    desc_btn_over.setVisibility(View.VISIBLE);
                    desc_btn_cart.setVisibility(View.GONE);
                    desc_btn_shopping.setVisibility(View.GONE);
                }
                shop_tv_newprice.setText(commodityBasic.getSeckillPrice());
                desc_btn_shopping.setText("立即秒杀");
            }
        }
        // Group-buy products show a progress block only when the intent carries the "preselect"
        // extra.
        if (commodityBasic.getIsPlusTag().equals(CommodityEnums.YIQIPIN.getTag())) {
            preSelect = (PreSelect) getIntent().getSerializableExtra("preselect");
            if (preSelect != null) {
                progress_linear.setVisibility(View.VISIBLE);
                shop_tv_newprice.setText(commodityBasic.getAngencyPrice());
                // Fraction of the shipping target reached. For example, 30 of 120 gives 0.25,
                // shown as "25%", and the bar gets a quarter of the parent's width.
                double persent = preSelect.getCurrentCount().intValue() / (double) preSelect.getSuccessCount();
                progressDegree.setText(String.valueOf((int) (persent * 100)) + "%");
                // The parent's width is known only once it has been laid out, so the bar width is
                // set just before the first draw.
                progress_parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {   //view树即将绘制时回调
                        // Removing the listener makes it run once per showContent call, while each
                        // resume adds a fresh one.
                        progress_parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        int width = progress_parent.getWidth();   //获取总宽度
                        ViewGroup.LayoutParams params = progress.getLayoutParams();
                        params.width = (int) (width * persent);   //为进度条设置长度
                        progress.setLayoutParams(params);
                        return true;
                    }
                });
                current.setText("已拼抢 " + preSelect.getCurrentCount() + " 件");
                total.setText("满 " + preSelect.getSuccessCount() + " 件发货");
                desc.setText("不满 " + preSelect.getSuccessCount() + " 件自动退款");
            }
        }
        if (commodityBasic.getThirdProviderFlag() == 1) {
            thirdPartLinear.setVisibility(View.VISIBLE);
        } else {
            thirdPartLinear.setVisibility(View.GONE);
        }
        if (commodityBasic.getIsFreeCourier() == 1) {
            courierInfo.setText("免邮费");
            courierInfo.setTextColor(ContextCompat.getColor(this, R.color.base_color_7));
        } else {
            // Same cached-or-fetched postage threshold as initData, shown here in the courier line
            // with its own wording and colour.
            int postage = PreUtils.getInt("u_postage", -1, this);
            if (postage == -1) {
                RequestManager.requestObjectCORS(Config.getBucketPostageInfo, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            postageKey = jsonObject.getInt("ordertotal");
                            if (postageKey > 0) {
                                PreUtils.putInt("u_postage", postageKey, CommodityActivity.this);
                            } else {
                                postageKey = 68;
                            }
                            courierInfo.setText("满" + postageKey + "包邮，偏远地区、单拍商品除外");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, "get", "");
            } else {
                postageKey = postage;
                courierInfo.setText("满" + postageKey + "包邮，偏远地区、单拍商品除外");
            }
            courierInfo.setTextColor(ContextCompat.getColor(this, R.color.base_color_2));
        }
        // The single-item tag is only shown here, never hidden again by this method.
        if (commodityBasic.getSingleShotFlag() == 1) {
            desc_tv_tag.setText("【单拍商品】");
            desc_tv_tag.setVisibility(View.VISIBLE);
        }

        // The first banner image is the list image URL with every "small" replaced by "large".
        // Detail images from message 4 are appended after it. The list is started afresh, as this
        // runs again on every resume.
        bannerUrls.clear();
        bannerUrls.add(commodityBasic.getImageURL().replace("small", "large"));
        shop_desc_banner.setImageLoader(new BannerImageLoader());
        shop_desc_banner.setViewUrls(bannerUrls);
        desc_tv_name.setText(commodityBasic.getCommodityName());
        // mTextView and mToolbar come from ToolBarActivityCustom; the title is cleared and the
        // toolbar made transparent over the banner.
        mTextView.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarBag(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    public void showPayDesc(ArrayList<CommodityDetail> commodityDetail) {
        // Each ICommodityView callback wraps the presenter's list in a Bundle under the key its
        // message reads back, and posts it to mHandler.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("commodityDetail", commodityDetail);
        msg.what = 1;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showAddCar(ArrayList<CommodityDetail> commodityDetail) {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("commodityDetail", commodityDetail);
        msg.what = 2;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showDetailImage(ArrayList<CommodityImage> commodityImages) {
        Message msg = mHandler.obtainMessage();
        Bundle bundles = new Bundle();
        bundles.putSerializable("commodityImages", commodityImages);
        msg.what = 4;
        msg.setData(bundles);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showDetailSize(ArrayList<CommodityDetail> commodityDetails) {
        Message msg = mHandler.obtainMessage();
        Bundle bundles = new Bundle();
        bundles.putSerializable("commoditySize", commodityDetails);
        msg.what = 5;
        msg.setData(bundles);
        mHandler.sendMessage(msg);
    }

    @Override
    public void showCollect(Boolean collect_state) {
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        msg.obj = collect_state;
        mHandler.sendMessage(msg);
    }

    @Override
    public void sendBroadAddCart() {
        Intent intent = new Intent();
        intent.setAction("ADDCART_DATA");
        sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both toolbar items are handled through mHandler, with share as message 8 and download as
        // message 9.
        switch (item.getItemId()) {
            case R.id.toolbar_share:
                Message msg1 = mHandler.obtainMessage();
                msg1.what = 8;
                mHandler.sendMessage(msg1);
                break;
            case R.id.toolbar_download:
                Message msg2 = mHandler.obtainMessage();
                msg2.what = 9;
                mHandler.sendMessage(msg2);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void btn_payView(String itemID) {
        // Sends a user who is not logged in to the login screen; otherwise the presenter loads the
        // variants for the buy popup.
        if (PreUtils.getBoolean("is_login", false, CommodityActivity.this)) {
            mCommodityPresenter.showPay(itemID);
        } else {
            startActivity(new Intent(CommodityActivity.this, LoginActivity.class));
        }
    }

    void btn_AddView(String itemID) {
        // Same login gate as btn_payView, but the variants go to the add-to-cart popup.
        if (PreUtils.getBoolean("is_login", false, CommodityActivity.this)) {
            mCommodityPresenter.showAddCart(itemID);
        } else {
            startActivity(new Intent(CommodityActivity.this, LoginActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Fires on "PERSONFRAGMENT_UPDATEUI" and "ADDCART_DATA" and reloads cart count, read count and
     * postage.
     */
    public class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler runs on the main thread. initData also
            // requests the detail images again, so message 4 rebuilds the image list.
            CommodityActivity.this.initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onResume runs after this and rereads commodityBasic from the replaced intent, so the
        // page switches to the new product.
        super.onNewIntent(intent);
        //当你再次进入当前intent，会调用本方法，对当前activity的intent进行重新设置
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is the source of the product on every resume, so any change made to
        // commodityBasic since the last resume is discarded.
        commodityBasic = (CommodityBasic) getIntent().getSerializableExtra("commodityBasic");
        showContent();
        if (commodityBasic == null) {
            return;
        }
        // On first launch both onCreate and this method run initData, so its requests are sent
        // twice; readAdded keeps the reward to one request.
        initData();
    }
}
