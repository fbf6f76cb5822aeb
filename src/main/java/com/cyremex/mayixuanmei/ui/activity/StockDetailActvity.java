/*
 * Shows a searchable, paged list of the current store's stock and opens a product page for a
 * tapped row. initData reads the stored store id and asks StockDetailPresenter for page pageIndex
 * of 20 rows matching the search text. The presenter answers through showContent or showFaile,
 * which only post messages, so the shared list, the adapter and the refresh layout are changed
 * inside mHandler. Search, clearing the text and pull-to-refresh all reset pageIndex to 1 and
 * empty deleteStockMixList before reloading, while load-more increments pageIndex and appends the
 * next page.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.StockDetailAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.mvp.presenter.StockDetailPresenter;
import com.cyremex.mayixuanmei.mvp.view.IStockDetailView;
import com.cyremex.mayixuanmei.ui.customview.SearchEditText;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StockDetailActvity extends AppCompatActivity implements IStockDetailView, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private SearchEditText search_ed_content;
    private ImageView search_iv_back;
    private ImageView search_iv_queren;
    private ListView mListView;
    /**
     * Created with this activity as its view, so its results come back through showContent and
     * showFaile.
     */
    private StockDetailPresenter mStockDetailPresenter = new StockDetailPresenter(this);
    private Handler mHandler;
    //创建一个库存对象列表
    private List<DeleteStockMix> deleteStockMixList;
    private StockDetailAdapter mStockDetailAdapter;
    private String mStoreID;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Page numbers start at 1; the page size never changes.
     */
    private int pageIndex = 1;
    private int size = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLopStatBar(this, R.color.base_color_1);
        setContentView(R.layout.activity_stock_detail);
        deleteStockMixList = new ArrayList<>();
        // The handler, the list and the views are set up before the first initData call because
        // the answer is applied through them.
        initHandler();
        initView();
        initData("");
        initEvent();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.bga_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 carries a page of rows; a null page appends nothing but still stops the
                // load-more indicator.
                if (msg.what == 1) {
                    //数据解析
                    List<DeleteStockMix> stockMixList = (List<DeleteStockMix>) msg.obj;
                    if (stockMixList != null) {
                        deleteStockMixList.addAll(stockMixList);
                    }

                    // The adapter is created on the first page and only notified afterwards.
                    if (mStockDetailAdapter == null) {
                        mStockDetailAdapter = new StockDetailAdapter(deleteStockMixList);
                        mListView.setAdapter(mStockDetailAdapter);
                    } else {
                        mStockDetailAdapter.notifyDataSetChanged();
                    }
                    mRefreshLayout.endLoadingMore();
                }
                // what 2 carries an error message from showFaile.
                if (msg.what == 2) {
                    String message = (String) msg.obj;
                    Utils.showSnackbar(StockDetailActvity.this, message);
                    mRefreshLayout.endLoadingMore();
                }
            }
        };
    }

    private void initEvent() {
        search_iv_queren.setOnClickListener(this);
        search_iv_back.setOnClickListener(this);
        search_ed_content.setOnDeleteListener(new SearchEditText.onDeleteListner() {
            @Override
            public void onDelete() {
                search_ed_content.setText("");
                pageIndex = 1;
                // removeAll with the list itself as argument empties it.
                deleteStockMixList.removeAll(deleteStockMixList);
                if (mStockDetailAdapter != null) {
                    mStockDetailAdapter.notifyDataSetChanged();
                }
                // Clearing the search box reloads the first unfiltered page.
                initData("");
            }
        });
        //设置监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deleteStockMixList directly, and the row's fields are copied
                // into a new CommodityBasic.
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
                commodityBasic.setIsFreeCourier(0);
                commodityBasic.setThirdProviderFlag(0);
                commodityBasic.setSingleShotFlag(0);
                Intent intent = new Intent(StockDetailActvity.this, CommodityActivity.class);
                intent.putExtra("commodityBasic", commodityBasic);
                // hideBtn is always true when the page is opened from this list.
                intent.putExtra("hideBtn", true);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        search_ed_content = findViewById(R.id.search_ed_content);
        search_iv_back = findViewById(R.id.search_back);
        search_iv_queren = findViewById(R.id.search_queren);
        mListView = findViewById(R.id.expand_list);
    }

    private void initData(String mContent) {
        // The store id is read again on every load; if none is saved, the empty default is sent.
        mStoreID = PreUtils.getString("u_storeid", "", App.getContext());
        // pageIndex and size are passed as they stand, so the second load-more after the first
        // page asks for page 3 of 20 rows.
        mStockDetailPresenter.showContent(mContent, mStoreID, pageIndex, size);
    }

    //展示内容
    @Override
    public void showContent(List<DeleteStockMix> deleteStockMixList) {
        // This only posts the list; the append happens in handleMessage, so list and adapter
        // changes stay on the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = deleteStockMixList;
        mHandler.sendMessage(msg);
    }

    //获取数据失败
    @Override
    public void showFaile(String s) {
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_queren:
                // Search trims the text and restarts from page 1 with an empty list, so results
                // never mix with those of an earlier query.
                String mContent = search_ed_content.getText().toString().trim();
                pageIndex = 1;
                deleteStockMixList.removeAll(deleteStockMixList);
                if (mStockDetailAdapter != null) {
                    mStockDetailAdapter.notifyDataSetChanged();
                }
                initData(mContent);
                break;
            default:
                break;
        }
    }

    //刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        deleteStockMixList.removeAll(deleteStockMixList);
        if (mStockDetailAdapter != null) {
            mStockDetailAdapter.notifyDataSetChanged();
        }
        String mContent = search_ed_content.getText().toString().trim();
        initData(mContent);
        // The refresh indicator stops as soon as the request is issued, not when data arrives; the
        // rows still come through the handler.
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: after the first page, pageIndex is 1, so the first load-more requests page 2
        // with the same search text and appends it.
        pageIndex = pageIndex + 1;
        String mContent = search_ed_content.getText().toString().trim();
        initData(mContent);
        mRefreshLayout.endLoadingMore();
        // Returning true tells BGARefreshLayout that a load was started.
        return true;
    }
}
