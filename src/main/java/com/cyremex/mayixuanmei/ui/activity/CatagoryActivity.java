/*
 * Shows a two-column grid of commodities for one category, picked by the "dataType" intent extra,
 * with pull-to-refresh and load-more paging. getData builds a URL from the category, pageIndex and
 * size, requests it, parses the JSON array into CommodityBasic items and posts them to mHandler
 * with what 1 for a refresh or 2 for a load-more. The handler appends the items to
 * commodityBasicList, creates the adapter on first data or notifies it otherwise, and ends the
 * matching animation. onResume runs a full refresh each time the screen returns, and tapping an
 * item opens CommodityActivity with it.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.CatagoryRecylerAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 单品分类列表ACtivity
 */
public class CatagoryActivity extends ToolBarActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Page number sent to the server: it starts at 1, is reset to 1 by every refresh and is raised
     * by one before each load-more.
     */
    private int pageIndex=1;
    /**
     * Number of items asked for per page; it becomes the last path segment of the URL.
     */
    private int size=20;
    private RecyclerView mRecyclerView;
    private Handler mHandler;
    private BGARefreshLayout mRefreshLayout;
    private CatagoryRecylerAdapter mMyRecyclerAdapter;
    /**
     * Backing list shared with the adapter: refreshes clear it and each page that arrives is
     * appended to it.
     */
    private List<CommodityBasic> commodityBasicList;

    /**
     * Category code re-read from the intent on each getData call; initToolbar maps "3", "4" and
     * "0" to their own titles and any other value to the generic title.
     */
    private String dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory);
        commodityBasicList = new ArrayList<>();
        initView();
        initEvent();
        initRefreshLayout();

    }

    /**
     * 顶部刷新
     */
    private void initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.bga_refresh);
        mRefreshLayout.setDelegate(this);
        // The true flag turns on load-more, so the layout can call
        // onBGARefreshLayoutBeginLoadingMore.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    private void initEvent() {
        // The Handler is created on the main thread in onCreate, so handleMessage runs there and
        // can change the list and views whatever thread the HTTP callback used.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final List<CommodityBasic> commodityBasics = (List<CommodityBasic>) msg.obj;
                if (commodityBasics != null) {
                    commodityBasicList.addAll(commodityBasics);
                } else {
                    // A null list stands for an empty page; the no-more-data notice appears only
                    // for a load-more, not for a refresh.
                    if (msg.what != 1)
                        Utils.showSnackbar(CatagoryActivity.this,"没有更多数据了");
                }
                // The adapter is built on the first message over the same commodityBasicList
                // object, so later pages only need notifyDataSetChanged.
                if (mMyRecyclerAdapter == null) {
                    mMyRecyclerAdapter= new CatagoryRecylerAdapter(CatagoryActivity.this, commodityBasicList);
                    mRecyclerView.setAdapter(mMyRecyclerAdapter);
                    mMyRecyclerAdapter.setOnClickListener(new CatagoryRecylerAdapter.OnItemClickListener() {
                        @Override
                        public void ItemClickListener(View view, int postion) {
                            // The position indexes commodityBasicList directly, which matches the
                            // rows because the adapter was given that same list.
                            CommodityBasic commodityBasic = commodityBasicList.get(postion);
                            Intent intent = new Intent(CatagoryActivity.this,CommodityActivity.class);
                            intent.putExtra("commodityBasic",commodityBasic);
                            startActivity(intent);
                        }
                    });
                }else {
                    mMyRecyclerAdapter.notifyDataSetChanged();
                }

                // 1 marks a refresh and 2 a load-more, the same values getData puts in msg.what.
                if (msg.what == 1) {
                    mRefreshLayout.endRefreshing();
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerViews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // This replaces the LinearLayoutManager set above with a two-column vertical staggered
        // grid.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));//设置为网格布局
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initToolbar() {
        switch (dataType){
            case "3":
                mTextView.setText("ODM");
                break;
            case "4":
                mTextView.setText("共创");
                break;
            case "0":
                mTextView.setText("尾单");
                break;
            default:
                mTextView.setText("商品分类");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolBarBag(ContextCompat.getColor(App.getContext(), R.color.base_color_1));
        Utils.changeStatusBarColor(this,ContextCompat.getColor(App.getContext(), R.color.base_color_1));
    }

    /**
     * 获取数据.
     */
    public void getData(boolean refTag) {
        // A refresh empties the list before the request and tells the adapter at once, so no row
        // is left showing an item the list no longer has.
        if (refTag){
            pageIndex=1;
            commodityBasicList.clear();
            if (mMyRecyclerAdapter != null) {
                mMyRecyclerAdapter.notifyDataSetChanged();
            }
        }

        dataType = (String) getIntent().getSerializableExtra("dataType");
        initToolbar();
        // For example, dataType "3" on page 2 requests catagoryListUrl/3/2/20.
        String uri = Config.catagoryListUrl +"/"+dataType+"/"+pageIndex+"/"+size;

        RequestManager.requestList(uri, new HttpListener() {
            @Override
            public void onSuccess(Object result) {

                Message msg = mHandler.obtainMessage();
                // An empty JSON array, whose text is "[]", is handled like a null reply, so the
                // handler receives a null list.
                if (result!=null&&!result.toString().equals("[]")){
                    JSONArray jsonRes = (JSONArray) result;
                    List<CommodityBasic> commodityBasicRes = CommonUtil.getGson().fromJson(jsonRes.toString(), new TypeToken<List<CommodityBasic>>() {}.getType());
                    if (refTag)
                    msg.what = 1;
                     else
                    msg.what = 2; //加载
                    msg.obj=commodityBasicRes;
                    mHandler.sendMessage(msg);
                }else {
                    msg.obj = null;
                    if (refTag)
                    msg.what = 1;
                     else
                    msg.what = 2; //加载
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!refTag) {
                    pageIndex--;
                }
                Utils.showSnackbar(CatagoryActivity.this,"数据加载失败");
            }

            },"get","");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData(true);
        mRefreshLayout.endRefreshing();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page counter moves forward before the request, so getData(false) asks for the next
        // page; the failure path in getData steps it back.
        pageIndex++;
        getData(false);
        mRefreshLayout.endLoadingMore();
        return true;
    }

}
