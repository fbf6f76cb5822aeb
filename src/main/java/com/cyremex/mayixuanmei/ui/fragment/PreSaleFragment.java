/*
 * Shows a banner carousel above a paged commodity list that can be refreshed by pulling down and
 * extended by loading more pages. Network requests go through RequestManager, some started on new
 * threads, and their callbacks post Messages to three Handlers; only those handlers touch the
 * views. mHandler fills the banner and appends load-more pages, sHandler shows the first page, and
 * rHandler replaces the list after a refresh. recydata, pageIndex and size are the state the
 * requests and handlers share; initView must run before anything that reads bannerLayout or
 * recyclerView.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.PreSaleRecyclerAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PreSaleFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Handles two message kinds: what 1 carries banner items, and what 2 carries a load-more page
     * that is appended to the list.
     */
    private Handler mHandler;
    private BGARefreshLayout mRefreshLayout;
    private List<CommodityBasic> mBannerList;
    private BannerLayout bannerLayout;
    private PreSaleRecyclerAdapter myRecyclerAdapter;
    private RecyclerView recyclerView;
    /**
     * Handles only the first page loaded when the view is created.
     */
    private Handler sHandler;
    /**
     * Handles only the page fetched by a pull-down refresh.
     */
    private Handler rHandler;
    /**
     * The list shown by the adapter. sHandler and rHandler replace it, mHandler appends to it, and
     * item clicks read from it by position.
     */
    private List<CommodityBasic> recydata = new ArrayList<>();
    /**
     * One-based page number sent with each list request. Refresh resets it to 1 and load-more
     * moves it forward.
     */
    private int pageIndex = 1;
    /**
     * Number of items asked for per page.
     */
    private int size = 8;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_presale_commodity, container, false);

        // These handlers run their messages on the main thread, which is busy until onCreateView
        // returns. So by the time any result is handled, the views, handlers and adapter set up
        // below all exist.
        initView();
        initData();
        initHandle();
        downBanner();
        initRefreshLayout();
        initRecy();
        return view;
    }

    /**
     * Each Handler is built without a Looper on the thread running onCreateView, so handleMessage
     * runs there; network results reach the views only through these handlers. A banner that
     * arrives after the fragment has left its activity is dropped.
     */
    private void initHandle() {
        //关于轮播图的Handler
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && getContext() != null) {
                    mBannerList = (List<CommodityBasic>) msg.obj;
                    List<String> bannerUrls = new ArrayList<>();
                    for (CommodityBasic cb : mBannerList) {
                        // String.replace swaps every occurrence, so ".../small/a.jpg" becomes
                        // ".../large/a.jpg" for the banner image.
                        bannerUrls.add(cb.getImageURL().replace("small", "large"));
                    }
                    bannerLayout.setImageLoader(new GlideImageLoader());
                    bannerLayout.setViewUrls(bannerUrls);
                    bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(getContext(), CommodityActivity.class);
                            // The tapped banner is looked up in the list the handler stored, so
                            // positions match the URLs built above.
                            intent.putExtra("commodityBasic", mBannerList.get(position));
                            getContext().startActivity(intent);
                        }
                    });
                }
                if (msg.what == 2) {
                    List<CommodityBasic> newData = (List<CommodityBasic>) msg.obj;
                    // Unlike the other two handlers, this one keeps the rows already shown and
                    // adds the new page after them. It then ends the load-more footer.
                    recydata.addAll(newData);
                    myRecyclerAdapter.notifyDataSetChanged();
                    mRefreshLayout.endLoadingMore();
                }
            }
        };
        //关于RecyclerView的Handler
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // The first page replaces the list and is handed to the adapter again with
                    // setLists before the notify.
                    recydata = (List<CommodityBasic>) msg.obj;
                    myRecyclerAdapter.setLists(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                }
            }
        };
        //下拉刷新Handler
        rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    recydata = (List<CommodityBasic>) msg.obj;
                    myRecyclerAdapter.setLists(recydata);
                    myRecyclerAdapter.notifyDataSetChanged();
                    // The refresh spinner is stopped only after the new page is in the adapter.
                    mRefreshLayout.endRefreshing();
                }
            }
        };
    }

    private void initRefreshLayout() {
        // 下拉刷新控件
        mRefreshLayout = view.findViewById(R.id.bga_refresh);
        mRefreshLayout.setDelegate(this);
        // The true flag enables the load-more footer, whose text is set two lines below.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(App.getContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 获取RecyclerView下面的商品数据列表
     *
     * @param httpListener
     * @param pageIndex
     * @param size
     */
    private void getListData(HttpListener httpListener, int pageIndex, int size) {
        // The page and size form the last two path segments; for example, page 2 of size 8 ends
        // the URL with "/5/2/8".
        RequestManager.requestList(Config.catagoryListUrl + "/5/" + pageIndex + "/" + size, httpListener, "get", "");
    }

    private void initView() {
        bannerLayout = view.findViewById(R.id.banner);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initData() {
        // 获取RecyclerView的数据
        new Thread() {
            @Override
            public void run() {
                getrecyData();
            }
        }.start();
    }

    // 获取RecyclerView的数据
    private void getrecyData() {

        getListData(new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<CommodityBasic> commodityBasics = CommonUtil.getGson().fromJson(result.toString(), new TypeToken<ArrayList<CommodityBasic>>() {
                }.getType());
                // An empty first page sends no message, so the list stays empty. onFailure does
                // nothing either.
                if (!commodityBasics.isEmpty()) {
                    Message message = sHandler.obtainMessage();
                    message.what = 2;
                    message.obj = commodityBasics;
                    sHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
            }
        }, pageIndex, size);

    }

    /*
       * 初始化recyclerView
       */
    private void initRecy() {

        myRecyclerAdapter = new PreSaleRecyclerAdapter(getContext(), recydata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // This replaces the LinearLayoutManager set above, so a one-column vertical staggered grid
        // lays out the rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(myRecyclerAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        myRecyclerAdapter.setOnClickListener(new PreSaleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int postion) {
                // The adapter position indexes recydata, which is the list last given to the
                // adapter.
                CommodityBasic commodityBasic = recydata.get(postion);
                Intent intent = new Intent(getContext(), CommodityActivity.class);
                intent.putExtra("commodityBasic", commodityBasic);
                getContext().startActivity(intent);
            }
        });
    }

    //获取每个分类的banner的数据
    private void downBanner() {
        new Thread() {
            @Override
            public void run() {
                // The banner request also runs on its own thread; its result reaches mHandler with
                // what 1.
                String url = Config.listByBanner + "99";
                RequestManager.requestList(url, new HttpListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to JSONArray here, while the list callbacks call
                        // toString on an Object instead.
                        JSONArray jsonRes = (JSONArray) result;
                        List<CommodityBasic> bannerList = CommonUtil.getGson().fromJson(jsonRes.toString(),
                                new TypeToken<List<CommodityBasic>>() {
                                }.getType());
                        // An empty banner response sends nothing, and the banner is left as it
                        // was.
                        if (!bannerList.isEmpty()) {
                            Message message = mHandler.obtainMessage();
                            message.what = 1;
                            message.obj = bannerList;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                }, "get", "");
            }
        }.start();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always starts over from page 1, so a later load-more asks for page 2.
        pageIndex = 1;
        getListData(new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<CommodityBasic> commodityBasics = CommonUtil.getGson().fromJson(result.toString(), new TypeToken<ArrayList<CommodityBasic>>() {
                }.getType());
                if (!commodityBasics.isEmpty()) {
                    // The message is obtained from sHandler but sent through rHandler. sendMessage
                    // sets rHandler as its target, so rHandler handles it and ends the refresh.
                    Message message = sHandler.obtainMessage();
                    message.what = 2;
                    message.obj = commodityBasics;
                    rHandler.sendMessage(message);
                } else {
                    // An empty page ends the spinner here, because no message reaches rHandler;
                    // the old rows stay on screen.
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // On failure the list is left untouched and the spinner is stopped here.
                Utils.showSnackbar(getActivity(), "数据刷新失败");
                mRefreshLayout.endRefreshing();
            }
        }, pageIndex, size);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request and stays advanced on an empty page, so the
        // next load-more asks for the page after it; a failure steps it back.
        pageIndex++;
        getListData(new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<CommodityBasic> commodityBasics = CommonUtil.getGson().fromJson(result.toString(), new TypeToken<ArrayList<CommodityBasic>>() {
                }.getType());
                // Gson can return null for an empty body, so both null and an empty list fall to
                // the "no more data" branch.
                if (commodityBasics != null && !commodityBasics.isEmpty()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = commodityBasics;
                    // This goes to mHandler with what 2, which appends the page instead of
                    // replacing the list.
                    mHandler.sendMessage(msg);
                } else {
                    Utils.showSnackbar(getActivity(), "没有更多数据了");
                    // The footer must be closed on this path as well, since no handler message
                    // will close it.
                    mRefreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // Undoes the increment above so that a retry asks for the same page again.
                pageIndex--;
                Utils.showSnackbar(getActivity(), "数据加载失败");
                mRefreshLayout.endLoadingMore();
            }
        }, pageIndex, size);
        // Returning true keeps the layout in its loading-more state until one of the
        // endLoadingMore calls above runs.
        return true;
    }
}
