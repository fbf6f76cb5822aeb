/*
 * Shows a new-user product list made of a banner row, a welcome section and a suggestion section,
 * and lets the user buy an item at once or add it to the cart. initData starts two list requests
 * whose results are posted to mHandler, which tags each item with an adapter row type and appends
 * it to the shared suggestData list behind a header row. doBuy and addCart are called by the
 * adapter; they fetch an item's detail options and post them to mHandler, which opens a PopuUtils
 * popup whose buy callback either starts OrderActivity or posts the item to the cart service.
 * initView separately loads the free-shipping threshold, from preferences or from the server.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.UserNewSuggestAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PopuUtils;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户推荐商品
 */

public class NewUserSuggestActivity extends ToolBarActivity implements UserNewSuggestAdapter.OnClickListener, View.OnClickListener {


    /**
     * List view that shows suggestData through the adapter; it is also the anchor view the option
     * popup is shown against.
     */
    private ListView suggestlist;
    /**
     * Backing rows for the adapter, created in initData with the banner row at index 0. Handler
     * messages 1 and 2 append to this same list instance, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private List<CommodityBasic> suggestData;
    /**
     * Created lazily by the first non-empty list response; later responses only call
     * notifyDataSetChanged.
     */
    private UserNewSuggestAdapter suggestAdapter;
    private ImageView persion_cart;
    /**
     * Built in initHandle. Message what codes are 1 for the welcome list, 2 for the suggestion
     * list, 3 for buy-now options and 4 for add-to-cart options.
     */
    private Handler mHandler;
    /**
     * Replaced each time message 3 or 4 arrives; the BuyEvent callbacks read this field to
     * dismiss, so they dismiss the most recently created popup.
     */
    private PopuUtils popuUtils;
    /**
     * Free-shipping threshold shown in desc_content; 68 is used until a cached or fetched positive
     * value replaces it.
     */
    private int postageKey=68;
    private TextView desc_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_suggest);
        // initHandle must run before initData, because the network callbacks started there post
        // through mHandler and would find the field null otherwise.
        initToolbar();
        initView();
        initHandle();
        initData();
        initEvent();
    }

    private void initHandle() {
        // Created with no looper argument inside onCreate, so it is bound to the main thread's
        // looper and handleMessage runs on the UI thread, where adapter and view updates belong.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    List<CommodityBasic> welcomeCommodities = (List<CommodityBasic>) msg.obj;
                    // A null or empty list adds nothing, not even the header, so a section title
                    // only appears when it has at least one item.
                    if (welcomeCommodities != null && welcomeCommodities.size() > 0) {
                        CommodityBasic header = new CommodityBasic();
                        header.setItemType(UserNewSuggestAdapter.TYPE_WELCOME_TITLE);
                        // Sections are appended in the order the responses reach the handler, so
                        // the welcome section comes before the suggestion section only if its
                        // response arrives first.
                        suggestData.add(header);
                        for (CommodityBasic c : welcomeCommodities) {
                            c.setItemType(UserNewSuggestAdapter.TYPE_WELCOME_CONTET);
                        }
                        suggestData.addAll(welcomeCommodities);
                        // The banner row at index 0 is only displayed once either list arrives
                        // non-empty; if both are empty, no adapter is ever set.
                        if (suggestAdapter == null) {
                            suggestAdapter = new UserNewSuggestAdapter(suggestData, NewUserSuggestActivity.this);
                            suggestAdapter.setOnClickListener(NewUserSuggestActivity.this);
                            suggestlist.setAdapter(suggestAdapter);
                        } else {
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (msg.what == 2) {
                    List<CommodityBasic> suggestCommodities = (List<CommodityBasic>) msg.obj;
                    if (suggestCommodities != null && suggestCommodities.size() > 0) {
                        CommodityBasic header = new CommodityBasic();
                        header.setItemType(UserNewSuggestAdapter.TYPE_SUGGEST_TITLE);
                        suggestData.add(header);
                        for (CommodityBasic c : suggestCommodities) {
                            c.setItemType(UserNewSuggestAdapter.TYPE_SUGGEST_CONTET);
                        }
                        suggestData.addAll(suggestCommodities);
                        if (suggestAdapter == null) {
                            suggestAdapter = new UserNewSuggestAdapter(suggestData, NewUserSuggestActivity.this);
                            suggestAdapter.setOnClickListener(NewUserSuggestActivity.this);
                            suggestlist.setAdapter(suggestAdapter);
                        } else {
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (msg.what == 3) {
                    // Bundle filled by doBuy with the clicked item and the detail options fetched
                    // for it.
                    Bundle data = msg.getData();
                    final CommodityBasic commodityBasic = (CommodityBasic) data.getSerializable("commodityBasic");
                    popuUtils = new PopuUtils(NewUserSuggestActivity.this, commodityBasic, new PopuUtils.BuyEvent() {
                        @Override
                        public void Buy(int shopCount, CommodityDetail selectDetail) {
                            // Total is the integer price times the quantity. For example, price
                            // "30" and count 2 give 60, sent as "60". A price string that is not a
                            // plain integer, such as "29.9", makes parseInt throw
                            // NumberFormatException.
                            int pay = Integer.parseInt(commodityBasic.getAngencyPrice()) * shopCount;
                            Intent intent = new Intent(NewUserSuggestActivity.this, OrderActivity.class);
                            intent.putExtra("cartTopay", "shaopTopay");
                            // OrderActivity receives parallel single-element lists, so index 0 of
                            // the commodity, detail and count lists all describe the same line.
                            ArrayList<CommodityBasic> commodityList = new ArrayList<>();
                            commodityList.add(commodityBasic);
                            ArrayList<CommodityDetail> detailList = new ArrayList<>();
                            detailList.add(selectDetail);
                            ArrayList<Integer> countList = new ArrayList<>();
                            countList.add(shopCount);
                            intent.putExtra("commodityList", commodityList);
                            intent.putExtra("detailList", detailList);
                            intent.putExtra("countList", countList);
                            intent.putExtra("price", String.valueOf(pay));
                            startActivity(intent);
                            // Dismisses whatever popup popuUtils holds at this moment, after the
                            // order screen has been started.
                            popuUtils.getPopuWind().dismiss();
                        }
                    });
                    ArrayList<CommodityDetail> commodityDetail = (ArrayList<CommodityDetail>) data.getSerializable("commodityDetail");
                    popuUtils.showDescContext(suggestlist, commodityDetail);
                }else if (msg.what == 4) {
                    Bundle data = msg.getData();
                    final CommodityBasic commodityBasic = (CommodityBasic) data.getSerializable("commodityBasic");
                    popuUtils = new PopuUtils(NewUserSuggestActivity.this, commodityBasic, new PopuUtils.BuyEvent() {

                        @Override
                        public void Buy(int shopCount, CommodityDetail selectDetail) {
                            // Body for the cart request: the user id from preferences (an empty
                            // string when absent), the item id, the chosen detail id and the
                            // quantity. A JSONException only prints the stack trace, and the
                            // request still goes out with whatever fields were put.
                            JSONObject json_shop = new JSONObject();
                            try {
                                json_shop.put("userID", PreUtils.getString("u_id", "", NewUserSuggestActivity.this));
                                json_shop.put("commodityID", commodityBasic.getId());
                                json_shop.put("commodityDetailID", selectDetail.getId());
                                json_shop.put("buyNum", shopCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestManager.requestObject(Config.carAddURL, new CallBack() {
                                @Override
                                public void onSuccess(Object o) {

                                    Intent intent = new Intent();
                                    intent.setAction("ADDCART_DATA");
                                    // Broadcasts the ADDCART_DATA action for receivers elsewhere;
                                    // a failure sends nothing and shows nothing.
                                    sendBroadcast(intent);
                                }

                                @Override
                                public void onFailure(String error) {

                                }
                            }, "post", json_shop.toString());
                            // The popup closes right after the request is issued, without waiting
                            // for its result.
                            popuUtils.getPopuWind().dismiss();
                        }
                    });
                    ArrayList<CommodityDetail> commodityDetail = (ArrayList<CommodityDetail>) data.getSerializable("commodityDetail");
                    popuUtils.showDescContext(suggestlist,commodityDetail);
                }
            }
        };
    }

    private void initView() {
        suggestlist = findViewById(R.id.suggestlist);
        persion_cart = findViewById(R.id.persion_cart);
        desc_content = findViewById(R.id.desc_content);
        // -1 marks that no threshold has been cached in preferences yet.
        int u_postage = PreUtils.getInt("u_postage", -1, this);
        if(u_postage==-1){
            RequestManager.requestObjectCORS(Config.getBucketPostageInfo, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        postageKey = jsonObject.getInt("ordertotal");
                        // Only positive values are cached. Zero or negative replies fall back to
                        // 68 without caching, so the next launch asks the server again. For
                        // example, ordertotal 99 caches and shows 99, while ordertotal 0 shows 68.
                        if(postageKey>0){
                            PreUtils.putInt("u_postage",postageKey,NewUserSuggestActivity.this);
                        }else{
                            postageKey=68;
                        }
                        desc_content.setText("新人专区，满"+postageKey+"包邮");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // On failure the label keeps whatever text the layout gives it, and postageKey
                // stays 68.
                @Override
                public void onFailure(String error) {

                }
            },"get","");
        }else{
            postageKey = u_postage;
            desc_content.setText("新人专区，满"+postageKey+"包邮");
        }
    }

    private void initEvent() {
        persion_cart.setOnClickListener(this);
    }

    private void initToolbar() {

        mTextView.setText("新人通道");
        // mTextView and mToolbar come from ToolBarActivity; the navigation arrow simply finishes
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        //设置状态栏颜色
        Utils.changeStatusBarColor(this);


    }

    public void initData() {
        // Index 0 is a placeholder row whose only role is to carry the TYPE_TOP_BANNER item type
        // for the adapter.
        suggestData = new ArrayList<>();
        CommodityBasic commodityBasic = new CommodityBasic();
        commodityBasic.setItemType(UserNewSuggestAdapter.TYPE_TOP_BANNER);
        suggestData.add(commodityBasic);
        // The two requests are independent; each posts its parsed list, possibly empty, to
        // mHandler instead of touching views here. A failure is ignored, leaving that section
        // absent.
        RequestManager.requestList(Config.newUserWelcome, new HttpListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray jsonArray = (JSONArray) o;
                List<CommodityBasic> welcomeCommodities = new ArrayList<>();
                if (jsonArray != null) {
                    // Gson maps the JSON array into CommodityBasic objects; a null array leaves
                    // the empty list, which the handler then skips.
                    welcomeCommodities = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<CommodityBasic>>() {
                    }.getType());
                }
                Message msg = mHandler.obtainMessage();
                msg.obj = welcomeCommodities;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int requestCode, String message) {

            }
        }, "get", "");

        RequestManager.requestList(Config.newUserSuggest, new HttpListener() {
            @Override
            public void onSuccess(Object o) {
                JSONArray jsonArray = (JSONArray) o;
                List<CommodityBasic> suggestCommodities = new ArrayList<>();
                if (jsonArray != null) {
                    suggestCommodities = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<CommodityBasic>>() {
                    }.getType());
                }
                Message msg = mHandler.obtainMessage();
                msg.obj = suggestCommodities;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int requestCode, String message) {

            }
        }, "get", "");
    }

    /**
     * Called by the adapter's buy action. For logged-in users it fetches the item's detail options
     * and posts them as message 3; other users are sent to LoginActivity and this screen closes.
     */
    @Override
    public void doBuy(final CommodityBasic commodityBasic) {
        if (PreUtils.getBoolean("is_login", false, NewUserSuggestActivity.this)) {
            RequestManager.requestObject(Config.shopProperties + "/" + commodityBasic.getId(), new CallBack() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject = (JSONObject) o;
                    JSONArray jsonArray = null;
                    try {
                        // A response without a commodityDetails array shows an error snackbar and
                        // returns before any message is posted.
                        jsonArray = jsonObject.getJSONArray("commodityDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showSnackbar(NewUserSuggestActivity.this, "数据请求失败！");
                        return;
                    }
                    ArrayList<CommodityDetail> details = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<CommodityDetail>>() {
                    }.getType());
                    Message message = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putSerializable("commodityBasic", commodityBasic);
                    data.putSerializable("commodityDetail", details);
                    message.what = 3;
                    message.setData(data);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String error) {

                }
            }, "get", "");
        } else {
            Intent intent = new Intent(NewUserSuggestActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow as doBuy but posts message 4, so the popup's buy callback adds the item to the
     * cart instead of opening the order screen.
     */
    @Override
    public void addCart(final CommodityBasic commodityBasic) {
        if (PreUtils.getBoolean("is_login", false, this)) {
            RequestManager.requestObject(Config.shopProperties + "/" + commodityBasic.getId(), new CallBack() {
                @Override
                public void onSuccess(Object o) {
                    JSONObject jsonObject = (JSONObject) o;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = jsonObject.getJSONArray("commodityDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showSnackbar(NewUserSuggestActivity.this, "数据请求失败！");
                        return;
                    }
                    ArrayList<CommodityDetail> details = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<CommodityDetail>>() {
                    }.getType());
                    Message message = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putSerializable("commodityBasic", commodityBasic);
                    data.putSerializable("commodityDetail", details);
                    message.what = 4;
                    message.setData(data);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String error) {

                }
            }, "get", "");
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cart icon is registered with this listener. Without login it goes to
        // LoginActivity and finishes this screen, as doBuy and addCart do.
        switch (v.getId()) {
            case R.id.persion_cart:
                if (PreUtils.getBoolean("is_login", false, this)) {
                    Intent intent = new Intent(this, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
