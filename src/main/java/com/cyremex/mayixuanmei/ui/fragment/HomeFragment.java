/*
 * Builds the home screen: a banner of three fixed image URLs, a three-item grid that opens
 * CatagoryActivity, and a paged product list with pull-to-refresh and load-more. Product pages
 * come from getListData. Each callback reads the "records" array into CommodityBasic items and
 * posts it to a handler by role: sHandler takes the first page, rHandler a refresh, and mHandler a
 * further page to append, alongside the banner message. recydata and pageIndex are shared by all
 * three paths, and because sHandler and rHandler reassign recydata they must also hand the new
 * list to the adapter with setLists.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.GridViewAdapter;
import com.cyremex.mayixuanmei.adapter.MyRecyclerAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.CatagoryActivity;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private View view;
    //banner控件
    private BannerLayout bannerLayout;
    //gridview控件
    private GridView home_gridView;
    //grid 图标 标题 数据
    private int[] grid_Images;
    private String[] grid_titles;
    private GridViewAdapter adapter;
    private RecyclerView recyclerView;
    private MyRecyclerAdapter myRecyclerAdapter;
    private List data = new ArrayList();
    /**
     * Empty until the first page arrives. sHandler and rHandler replace it (and hand it to the
     * adapter), and mHandler appends to it.
     */
    private List<CommodityBasic> recydata = new ArrayList<>();
    private Handler mHandler;
    private Handler sHandler;
    private Handler rHandler;

    private BGARefreshLayout mRefreshLayout;
    /**
     * One counter serves the first load, refresh (which resets it to 1) and load-more (which adds
     * 1).
     */
    private int pageIndex = 1; //页码，默认页码为1
    private int size = 20;  //每页大小

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initData();
        initRecy();
        // Handles two message kinds: what=1 carries the banner image URLs from downBanner, and
        // what=2 carries a further product page from load-more.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    bannerLayout.setImageLoader(new GlideImageLoader());
                    bannerLayout.setViewUrls((ArrayList<String>) msg.obj);
                    bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            Intent i = null;
                            // Only the first banner opens a page, WebViewActivity with
                            // mainRecruit. Taps on the second or third banner do nothing.
                            switch (position) {
                                case 0:
                                    i = new Intent(getContext(), WebViewActivity.class);
                                    i.putExtra("title", "招贤纳士");
                                    i.putExtra("url", Config.mainRecruit);
                                    getContext().startActivity(i);
                                    break;
                            }
                        }
                    });
                }
                if (msg.what == 2) {
                    //这里要将刷新数据存入recydata中
                    List<CommodityBasic> newData = (List<CommodityBasic>) msg.obj;
                    // Appends in place to recydata, which the adapter already holds, so
                    // notifyDataSetChanged is enough here.
                    recydata.addAll(newData);
                    myRecyclerAdapter.notifyDataSetChanged();
                    mRefreshLayout.endLoadingMore();
                }
            }
        };
        // Takes the first page from getrecyData. recydata is reassigned to the new list, so
        // setLists is needed; without it the adapter would keep showing the old, empty list.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    recydata = (List<CommodityBasic>) msg.obj;
                    myRecyclerAdapter.setLists(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                }
            }
        };

        // Refresh result: the adapter is given the new first page, so old pages are dropped.
        rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    //这里要将刷新数据存入recydata中
                    recydata = (List<CommodityBasic>) msg.obj;
                    myRecyclerAdapter.setLists(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                    //refresh完成之后一定不要忘记调用endRefreshing
                    mRefreshLayout.endRefreshing();
                }
            }
        };

        // The banner message is queued on mHandler and handled after onCreateView returns, when
        // the main looper processes it.
        downBanner();
        initGraid();
        //refreshLayout
        initRefreshLayout();
        return view;
    }
    //刷新布局
    private void initRefreshLayout() {
        mRefreshLayout = view.findViewById(R.id.bga_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(App.getContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds productListUrl + "/" + page + "/" + size, for example productListUrl + "/2/20" for
     * page 2, and sends a GET whose result goes to the given listener.
     */
    private void getListData(HttpListener httpListener, int pageIndex, int size) {
        String url = Config.productListUrl;
        url += "/" + pageIndex + "/" + size;
        RequestManager.requestList(url, httpListener
                , "get", "");
    }

    private void initGraid() {
        home_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CatagoryActivity.class);
                // Positions 0, 1 and 2 pass the dataType strings "4", "3" and "0". The grid has
                // exactly these three items.
                switch (position) {
                    case 0:
                        intent.putExtra("dataType", "4");
                        break;
                    case 1:
                        intent.putExtra("dataType", "3");
                        break;
                    case 2:
                        intent.putExtra("dataType", "0");
                        break;
                }
                getContext().startActivity(intent);
            }
        });
    }

    private void initView() {
        bannerLayout = view.findViewById(R.id.banner);
        home_gridView = view.findViewById(R.id.home_girdView);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initData() {
        //grid数据初始化
        grid_Images = new int[]{R.mipmap.hot, R.mipmap.recommand, R.mipmap.clock};
        grid_titles = new String[]{"共创", "ODM", "尾单"};
        adapter = new GridViewAdapter(grid_Images, grid_titles, getContext());
        home_gridView.setAdapter(adapter);
        // The first page request is started from a background thread. Its result reaches the main
        // thread through sHandler.
        new Thread() {
            @Override
            public void run() {
                getrecyData();
            }
        }.start();

    }

    /**
     * Requests page pageIndex, which is 1 at this point, and posts a non-empty result to sHandler.
     * An empty page, a JSON error or a failed request leaves the list empty and posts no message.
     */
    private void getrecyData() {
        HttpListener httpListener=new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject= (JSONObject) result;
                    List<CommodityBasic> commodityBasics=CommonUtil.getGson().fromJson(jsonObject.getString("records"),new TypeToken<List<CommodityBasic>>(){}.getType());
                    if (!commodityBasics.isEmpty()){
                        Message message=sHandler.obtainMessage();
                        message.what=2;
                        message.obj=commodityBasics;
                        sHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorType, String message) { }
        };
        getListData(httpListener,pageIndex,size);
    }

    private void initRecy() {
        // The adapter is built with recydata, which is still empty at this point.
        myRecyclerAdapter = new MyRecyclerAdapter(getContext(), recydata);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());//这里用线性显示 类似于listview
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // This single-column staggered grid replaces the linear manager set above and is the one
        // used.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(myRecyclerAdapter);

        //nest
        recyclerView.setNestedScrollingEnabled(false);
        //click
        myRecyclerAdapter.setOnClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int postion) {
                // Reads recydata at click time, so the index refers to whichever list was last
                // handed to the adapter.
                CommodityBasic commodityBasic = recydata.get(postion);
                Intent intent = new Intent(getContext(), CommodityActivity.class);
                intent.putExtra("commodityBasic", commodityBasic);
                getContext().startActivity(intent);
            }
        });
    }

    private void downBanner() {
        // Three fixed banner URLs from Config, in display order. Position 0 is the only one the
        // click listener handles.
        ArrayList<String> data = new ArrayList<>();
        data.add(Config.mainBanner1);
        data.add(Config.mainBanner2);
        data.add(Config.mainBanner3);
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //HttpRequest
        pageIndex = 1;
        // A non-empty page goes to rHandler, which replaces the list and ends refreshing. An empty
        // page, a JSON error or a failed request ends refreshing and keeps the current list,
        // showing a snackbar on the errors.
        HttpListener httpListener=new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject= (JSONObject) result;
                    List<CommodityBasic> commodityBasics=CommonUtil.getGson().fromJson(jsonObject.getString("records"),new TypeToken<List<CommodityBasic>>(){}.getType());
                    if (!commodityBasics.isEmpty()){
                        Message message=sHandler.obtainMessage();
                        message.what=2;
                        message.obj=commodityBasics;
                        // The message is obtained from sHandler, but sendMessage sets its target
                        // to rHandler, so rHandler handles it.
                        rHandler.sendMessage(message);
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                } catch (JSONException e) {
                    Utils.showSnackbar(getActivity(),"数据刷新失败");
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                Utils.showSnackbar(getActivity(),"数据刷新失败");
                mRefreshLayout.endRefreshing();
            }
        };
        getListData(httpListener, pageIndex, size);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request is built, and goes back if it fails.
        pageIndex++;
        HttpListener httpListener=new HttpListener<Object>() {

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                List<CommodityBasic> commodityBasics = null;
                try {
                    jsonObject= (JSONObject) result;
                    commodityBasics=CommonUtil.getGson().fromJson(jsonObject.getString("records"),new TypeToken<List<CommodityBasic>>(){}.getType());
                } catch (JSONException e) {
                    Utils.showSnackbar(getActivity(),"数据加载失败");
                    mRefreshLayout.endLoadingMore();
                }

                // commodityBasics stays null when reading "records" throws. A null or empty page
                // shows the no-more-data snackbar and ends loading, and pageIndex is not stepped
                // back in this branch, unlike in onFailure.
                if (commodityBasics != null && !commodityBasics.isEmpty()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = commodityBasics;
                    mHandler.sendMessage(msg);
                } else {
                    Utils.showSnackbar(getActivity(),"没有更多数据了");
                    mRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // A failed request leaves the counter where it was, so the next load-more asks for
                // the same page again.
                pageIndex--;
                Utils.showSnackbar(getActivity(),"数据加载失败");
                mRefreshLayout.endLoadingMore();
            }
        };
        getListData(httpListener,pageIndex,size);
        // Returns true right after starting the request. The indicator is ended later, by mHandler
        // or by the listener branches above.
        return true;
    }
}
