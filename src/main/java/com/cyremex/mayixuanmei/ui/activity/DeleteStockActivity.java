/*
 * Shows a paged, searchable list of store stock rows that the user can tick, totals their price,
 * and passes the ticked rows on to StoreOrderActivity. Rows are requested from
 * DeleteStockPresenter through initData with the search text, pageIndex and size. The presenter
 * answers through showContent or showFaile, which post a message to mHandler, and handleMessage
 * then grows the list and the adapter. Searching, clearing the search box, pull-to-refresh and the
 * DELETESTOCK_UPDATEUI broadcast all reset pageIndex to 1 and empty deleteStockMixList before
 * asking again. Loading more increments pageIndex and appends the next page.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.DeleteStockAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.mvp.presenter.DeleteStockPresenter;
import com.cyremex.mayixuanmei.mvp.view.IDeleteStockView;
import com.cyremex.mayixuanmei.ui.customview.SearchEditText;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the view for DeleteStockPresenter, the price listener for DeleteStockAdapter, the click
 * listener for both search icons and the delegate of the refresh layout.
 */
public class DeleteStockActivity extends AppCompatActivity implements IDeleteStockView,DeleteStockAdapter.OnPriceListener,View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Built at field initialisation with this activity as its view, so it exists before onCreate
     * calls initData.
     */
    private DeleteStockPresenter mDeleteStockPresenter = new DeleteStockPresenter(this); //p层

    private ListView mListView;

    private Handler mHandler;

    /**
     * Rows from every page loaded so far. Each reset empties it in place, and the handler appends
     * each new page. Its indexes are the keys read from DeleteStockAdapter.isSelected.
     */
    private List<DeleteStockMix> deleteStockMixList; //展示数据

    private DeleteStockAdapter mDeleteStockAdapter;

    private BroadcastReceiver mBroadcastReceiver; //广播接收

    private CheckBox mCheckBox;

    private Button btn_jiesuan;

    private TextView deletestock_tv_price;

    private TextView deletestock_tv_titol;

    private BGARefreshLayout mRefreshLayout;

    private SearchEditText search_ed_content;

    private ImageView search_iv_back;

    private ImageView search_iv_queren;

    private String mStoreID;

    /**
     * One-based page number sent with each request. It is reset to 1 for a new query and
     * incremented by load-more.
     */
    private int pageIndex = 1;

    /**
     * Number of rows requested per page.
     */
    private int size = 20;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLopStatBar(this, R.color.base_color_1);
        setContentView(R.layout.activity_delete_stock);

        //初始化数据
        deleteStockMixList = new ArrayList<>();

        // The handler and the list must exist before initData, because a presenter reply posts to
        // mHandler and appends to deleteStockMixList.
        initHandler();

        // Views are looked up before initEvent attaches listeners to them and before the handler
        // uses mListView.
        initView();

        // Requests the first page with no search text.
        initData("");

        initEvent();

        initBroadCast();

        initRefreshLayout();

    }

    private void initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.bga_refresh);

        mRefreshLayout.setDelegate(this);

        // The true argument turns on the load-more footer, which triggers
        // onBGARefreshLayoutBeginLoadingMore.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        refreshViewHolder.setLoadingMoreText("正在加载");
    }


    private void initHandler() {
        // Message what 1 carries a page of rows and what 2 carries a failure text. Both end the
        // load-more footer.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //处理成功
                if (msg.what == 1) {
                    //更新到展示集合
                    List<DeleteStockMix> stockMixList = (List<DeleteStockMix>) msg.obj;
                    // A null page appends nothing, but the adapter is still refreshed and loading
                    // still ends.
                    if (stockMixList != null) {
                        deleteStockMixList.addAll(stockMixList);
                    }
                    //第一次进入，创建适配器
                    if (mDeleteStockAdapter == null) {
                        // The first reply creates the adapter over the row list, with this
                        // activity as its price listener.
                        mDeleteStockAdapter = new DeleteStockAdapter(DeleteStockActivity.this, deleteStockMixList, DeleteStockActivity.this);
                        mListView.setAdapter(mDeleteStockAdapter);
                    } else {
                        //初始化isSelected
                        HashMap<Integer, Boolean> isSelected = new HashMap<>();
                        for (int i = 0; i < deleteStockMixList.size(); i++) {
                            isSelected.put(i, false);
                        }
                        //同步数据
                        DeleteStockAdapter.setIsSelected(isSelected);
                        mDeleteStockAdapter.notifyDataSetChanged();

                    }
                    mRefreshLayout.endLoadingMore(); //结束加载

                }

                if (msg.what == 2) {
                    //显示失败信息
                    String message = (String) msg.obj;
                    Utils.showSnackbar(DeleteStockActivity.this,message);
                    mRefreshLayout.endLoadingMore(); //结束加载
                }
            }
        };
    }

    private void initEvent() {

        // Both search icons are handled in onClick by view id.
        search_iv_queren.setOnClickListener(this);
        search_iv_back.setOnClickListener(this);
        // Tapping the delete icon empties the box and reloads from page 1 with no search text.
        search_ed_content.setOnDeleteListener(new SearchEditText.onDeleteListner() {
            @Override
            public void onDelete() {
                //清空搜索框，显示全部数据
                search_ed_content.setText("");
                pageIndex = 1;
                // Removing the list from itself empties it in place.
                deleteStockMixList.removeAll(deleteStockMixList);
                if (mDeleteStockAdapter != null) {
                    mDeleteStockAdapter.notifyDataSetChanged();
                }
                initData("");
            }
        });

        // Only acts when the is_login preference is true. Otherwise the tap does nothing.
        btn_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登陆
                if (PreUtils.getBoolean("is_login", false, App.getContext())) {
                    //购物车集合
                    ArrayList<CommodityBasic> commodityBasics = new ArrayList<>();
                    ArrayList<CommodityDetail> commodityDetails = new ArrayList<>();
                    ArrayList<Integer> countList = new ArrayList<Integer>();
                    ArrayList<Integer> stockList = new ArrayList<Integer>();
                    ArrayList<String> stockIdList = new ArrayList<String>();
                    //遍历所有被选中的item
                    for (int i = 0; i < deleteStockMixList.size(); i++) {
                        // Reads the adapter's shared selection map by row index.
                        if (DeleteStockAdapter.isSelected.get(i)) {
                            //组装ColorAndSize
                            CommodityDetail detail = new CommodityDetail();
                            detail.setCommodityColor(deleteStockMixList.get(i).getCommoditycolor());
                            detail.setCommodityID(deleteStockMixList.get(i).getCommodityid());
                            detail.setCommoditySize(deleteStockMixList.get(i).getCommoditysize());
                            detail.setId(deleteStockMixList.get(i).getCommoditydetailid());

                            commodityDetails.add(detail);

                            //组装BasicCommodity
                            CommodityBasic basic = new CommodityBasic();
                            basic.setCommodityName(deleteStockMixList.get(i).getCommodityname());
                            basic.setRetailPrice(deleteStockMixList.get(i).getRetailprice());
                            basic.setCommodityDesc(deleteStockMixList.get(i).getCommoditydesc());
                            basic.setId(deleteStockMixList.get(i).getCommodityid());
                            basic.setCommodityStock(deleteStockMixList.get(i).getStorestock());
                            basic.setImageURL(deleteStockMixList.get(i).getImageurl());
                            //门店按零售价出库，按普通商品显示
                            basic.setIsPlusTag(CommodityEnums.NORMAL.getTag());
                            basic.setAngencyPrice(deleteStockMixList.get(i).getRetailprice());

                            commodityBasics.add(basic);

                            //stockID
                            stockIdList.add(deleteStockMixList.get(i).getStockid());

                            //购买数量
                            countList.add(deleteStockMixList.get(i).getBuyNum());
                            //更新数量
                            stockList.add(deleteStockMixList.get(i).getStorestock() - deleteStockMixList.get(i).getBuyNum());
                        }
                    }
                    //跳转到商铺订单选择界面
                    if (!commodityBasics.isEmpty()) {
                        Intent intent = new Intent(DeleteStockActivity.this, StoreOrderActivity.class);
                        intent.putExtra("commodityList", commodityBasics);
                        intent.putExtra("detailList", commodityDetails);
                        intent.putExtra("stockIdList", stockIdList);
                        intent.putExtra("countList", countList);
                        intent.putExtra("stockList", stockList);

                        // The price is sent as the label's text: "0.0" after a reset, or the
                        // total text from updatePrice.
                        String price = deletestock_tv_price.getText().toString();
                        intent.putExtra("price", price);
                        startActivity(intent);
                    }

                }

            }
        });


        // Select-all box. Checking or unchecking it ticks or unticks every row through the
        // adapter.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No rows yet (the first page has not arrived): nothing to select
                if (mDeleteStockAdapter == null) {
                    // Unchecking here fires this listener again with false. Because the adapter is
                    // still null, that call also returns at once.
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    //全选
                    mDeleteStockAdapter.setCheckAll(true);

                } else {
                    mDeleteStockAdapter.setCheckAll(false);
                }
                mDeleteStockAdapter.notifyDataSetChanged();
            }
        });

        // Opens the commodity detail screen for the tapped row, built from that row's fields.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详细界面
                CommodityBasic commodityBasic = new CommodityBasic();
                commodityBasic.setId(deleteStockMixList.get(position).getCommodityid());
                commodityBasic.setImageURL(deleteStockMixList.get(position).getImageurl());
                commodityBasic.setCommodityName(deleteStockMixList.get(position).getCommodityname());
                commodityBasic.setRetailPrice(deleteStockMixList.get(position).getRetailprice());
                commodityBasic.setCommodityDesc(deleteStockMixList.get(position).getCommoditydesc());
                commodityBasic.setCommodityStock(deleteStockMixList.get(position).getStorestock());
                //详情页要的标签和标识：普通商品，门店零售价
                commodityBasic.setIsPlusTag(CommodityEnums.NORMAL.getTag());
                commodityBasic.setAngencyPrice(deleteStockMixList.get(position).getRetailprice());
                // The detail screen receives explicit zero flags for free courier, third provider
                // and single shot.
                commodityBasic.setIsFreeCourier(0);
                commodityBasic.setThirdProviderFlag(0);
                commodityBasic.setSingleShotFlag(0);
                Intent intent = new Intent(DeleteStockActivity.this, CommodityActivity.class);
                intent.putExtra("commodityBasic", commodityBasic);
                // hideBtn tells CommodityActivity to hide its button.
                intent.putExtra("hideBtn",true);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        search_ed_content = findViewById(R.id.search_ed_content);
        search_iv_back = findViewById(R.id.search_back);
        search_iv_queren = findViewById(R.id.search_queren);
        btn_jiesuan = findViewById(R.id.deletestock_b_jiesuan);
        mCheckBox = findViewById(R.id.deletestock_b_check);
        deletestock_tv_price = findViewById(R.id.deletestock_tv_price);
        deletestock_tv_titol = findViewById(R.id.deletestock_tv_titol);
        mListView = findViewById(R.id.expand_list);

    }

    /**
     * 初始化数据，显示全部
     */
    private void initData(String mContent) {
        //访问网络进行分页加载
        mStoreID = PreUtils.getString("u_storeid", "", App.getContext());

        // Results come back through showContent or showFaile.
        mDeleteStockPresenter.showContent(mContent, mStoreID, pageIndex, size);


    }


    @Override
    public void updatePrice(String s) {
        // Both labels get the same total text, while the reset paths write "0.0".
        deletestock_tv_price.setText(s);
        deletestock_tv_titol.setText(s);
    }

    @Override
    public void GotoLogin() {
        // Opens the login screen when the presenter asks for it.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showContent(List<DeleteStockMix> deleteStockMixList) {
        // Posts the page to mHandler instead of touching views directly, so the list and adapter
        // change only on the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = deleteStockMixList;
        mHandler.sendMessage(msg);
    }

    @Override
    public void showFaile(String s) {
        // Failure text goes through the same handler, as what 2.
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    /**
     * 广播接收器
     */
    public class BroadCast extends BroadcastReceiver {

        /**
         * On DELETESTOCK_UPDATEUI, reloads from page 1 with no search text, zeroes both totals and
         * unchecks select-all.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            deleteStockMixList.removeAll(deleteStockMixList);
            if (mDeleteStockAdapter != null) {
                mDeleteStockAdapter.notifyDataSetChanged();
            }
            initData("");
            deletestock_tv_price.setText("0.0");
            deletestock_tv_titol.setText("0.0");
            mCheckBox.setChecked(false);
        }
    }

    private void initBroadCast() {
        //广播过滤器
        IntentFilter filter = new IntentFilter();
        // Any sender must use this exact action string to trigger a reload.
        filter.addAction("DELETESTOCK_UPDATEUI");

        mBroadcastReceiver = new BroadCast();
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_queren:
                // The trimmed search text starts a fresh query from page 1.
                String mContent = search_ed_content.getText().toString().trim();
                pageIndex = 1;
                deleteStockMixList.removeAll(deleteStockMixList);
                if (mDeleteStockAdapter != null) {
                    mDeleteStockAdapter.notifyDataSetChanged();
                }
                initData(mContent);
                break;

        }
    }

    /**
     * Pull-down refresh restarts from page 1 but keeps the current search text, then zeroes the
     * totals and unchecks select-all. The refresh indicator is ended straight after the request is
     * made.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        deleteStockMixList.removeAll(deleteStockMixList);
        if (mDeleteStockAdapter != null) {
            mDeleteStockAdapter.notifyDataSetChanged();
        }
        //拿到content
        String mContent = search_ed_content.getText().toString().trim();
        initData(mContent);
        deletestock_tv_price.setText("0.0");
        deletestock_tv_titol.setText("0.0");
        mCheckBox.setChecked(false);
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        deletestock_tv_price.setText("0.0");
        deletestock_tv_titol.setText("0.0");
        mCheckBox.setChecked(false);
        ++pageIndex;
        String mContent = search_ed_content.getText().toString().trim();
        initData(mContent);
        mRefreshLayout.endLoadingMore();
        // Returning true reports to the library that a load was started.
        return true;
    }
}
