/*
 * Shows the suggested home page: a banner carousel above a column of product sections, one per
 * type, with pull-to-refresh. Requests run in a chain. downBanner fetches the banner items and
 * posts them to mHandler, which fills the banner and then starts the category list request. That
 * reply goes to sHandler, which adds a title and a RecyclerView for each type id passed in the
 * arguments. A refresh reruns the same chain with refreshFlag set, so sHandler first removes the
 * sections it added before.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.MyRecyclerAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityTypeList;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeSuggestFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private View view;
    private BannerLayout bannerLayout;
    /**
     * Replaced by a new adapter for each section in sHandler; each section's RecyclerView keeps
     * its own, so this field ends up holding only the last one.
     */
    private MyRecyclerAdapter myRecyclerAdapter;
    private Handler mHandler;
    private Handler sHandler;
    /**
     * Kept so a banner click can map its position back to the item it shows.
     */
    private List<CommodityBasic> mBannerList;
    /**
     * Parallel lists read by index, set only when arguments exist: names.get(i) is the title shown
     * for ids.get(i).
     */
    private List<String> mCommodityTypeIDs;
    private List<String> mCommodityTypeNames;
    /**
     * Sent as path segments of the list request: with 1 and 3 the URL is productCategoryUrl +
     * "/1/3".
     */
    private int pageIndex=1;
    private int size=3;
    private LinearLayout mRecyclerContainer;
    /**
     * Set by the first pull-to-refresh; tells sHandler to clear old sections before adding new
     * ones and to end the refresh once it has built them.
     */
    private boolean refreshFlag=false;
    private BGARefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_home_suggest,container,false);

        if(getArguments()!=null){
            mCommodityTypeIDs=getArguments().getStringArrayList("ids");
            mCommodityTypeNames=getArguments().getStringArrayList("names");
        }

        // initView comes first because the handlers use bannerLayout and mRecyclerContainer.
        // initHandle must precede downBanner, whose callback calls obtainMessage on mHandler.
        initView();
        initHandle();
        downBanner();
        initRefreshLayout();
        return view;
    }

    private void initRefreshLayout() {
        mRefreshLayout=view.findViewById(R.id.homesuggest_bga_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(App.getContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    private void initHandle() {

        // Both handlers are created on the main thread, so their messages are handled there. The
        // network callbacks only post to them. What arrives after the fragment has left its
        // activity is dropped.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1&&getContext()!=null){
                    mBannerList=(List<CommodityBasic>) msg.obj;
                    if(!mBannerList.isEmpty()){
                        List<String> bannerUrls=new ArrayList<>();
                        for(CommodityBasic cb:mBannerList){
                            // String.replace swaps every "small" in the URL, so ".../small/a.jpg"
                            // becomes ".../large/a.jpg".
                            bannerUrls.add(cb.getImageURL().replace("small","large"));
                        }

                        bannerLayout.setImageLoader(new GlideImageLoader());
                        bannerLayout.setViewUrls(bannerUrls);
                        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent=new Intent(getContext(), CommodityActivity.class);
                                intent.putExtra("commodityBasic",mBannerList.get(position));
                                getContext().startActivity(intent);
                            }
                        });
                    }

                    // The section list is requested only after a banner reply arrives. A failed
                    // banner request posts nothing, so no sections are loaded.
                    initListData();

                }
            }
        };


        sHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1&&getContext()!=null){
                    List<CommodityTypeList> recydata = (List<CommodityTypeList>) msg.obj;

                    if(refreshFlag){
                        // Keeps the first child and drops everything after it. With that child
                        // plus two sections, each a title and a list, there are five views, so
                        // removeViews(1, 4) runs.
                        if(mRecyclerContainer.getChildCount()>1){
                            mRecyclerContainer.removeViews(1,mRecyclerContainer.getChildCount()-1);
                        }
                    }

                    // Section order follows the argument ids. Response entries whose typeID is not
                    // among them are skipped, and a typeID that appears twice in the response
                    // produces two sections.
                    for(int i=0;i<mCommodityTypeIDs.size();i++){
                        String typeID=mCommodityTypeIDs.get(i);
                        for(final CommodityTypeList commodityTypeList:recydata){
                            if(typeID.equals(commodityTypeList.getTypeID())){
                                myRecyclerAdapter=new MyRecyclerAdapter(getContext(),commodityTypeList.getCommodityBasicList());
                                // The listener captures this section's commodityTypeList, so a
                                // click position indexes into this section's own items.
                                myRecyclerAdapter.setOnClickListener(new MyRecyclerAdapter.OnItemClickListener() {
                                    @Override
                                    public void ItemClickListener(View view,int postion) {
                                        CommodityBasic commodityBasic=commodityTypeList.getCommodityBasicList().get(postion);
                                        Intent intent=new Intent(getContext(), CommodityActivity.class);
                                        intent.putExtra("commodityBasic",commodityBasic);
                                        getContext().startActivity(intent);
                                    }
                                });

                                // Inflated with no parent, so its layout params come from the
                                // addView calls below.
                                RecyclerView recyclerView= (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycler_view,null);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.addItemDecoration(new SpaceItemDecoration(5));
                                // A staggered grid with one span and vertical orientation lays the
                                // items out as a single column.
                                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                                recyclerView.setAdapter(myRecyclerAdapter);
                                // With nested scrolling off, the list does not take part in
                                // scrolling with its parents.
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setFocusable(false);


                                LinearLayout titleLinear= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_recycler_title,null);
                                TextView titleView= (TextView) titleLinear.getChildAt(0);
                                // Uses the same index i as the id, so the names list must be at
                                // least as long as the ids list.
                                titleView.setText(mCommodityTypeNames.get(i));

                                mRecyclerContainer.addView(titleLinear,new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
                                mRecyclerContainer.addView(recyclerView,new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));

                            }
                        }
                    }
                    if(refreshFlag){
                        // Ends the refresh only once the rebuilt sections are in place.
                        mRefreshLayout.endRefreshing();
                    }
                }
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are made with the view, which a fragment that was never shown lacks.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            sHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getListData(HttpListener httpListener, int pageIndex, int size){
        RequestManager.requestList(Config.productCategoryUrl +"/"+pageIndex+"/"+size,httpListener,"get","");
    }

    private void initView() {
        bannerLayout = view.findViewById(R.id.banner);
        mRecyclerContainer = view.findViewById(R.id.recycler_container);
        myRecyclerAdapter = new MyRecyclerAdapter(getContext());
    }

    private void initListData() {
        new Thread(){
            @Override
            public void run() {
                getrecyData();
            }
        }.start();
    }

    /**
     * Requests page pageIndex of size entries and posts the parsed list to sHandler.
     */
    private void getrecyData() {
        getListData(new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<CommodityTypeList> commodityTypeLists= CommonUtil.getGson().fromJson(result.toString(),new TypeToken<ArrayList<CommodityTypeList>>(){}.getType());
                // An empty reply posts nothing, so the sections already shown stay and sHandler
                // does not run.
                if(!commodityTypeLists.isEmpty()){
                    Message message=sHandler.obtainMessage();
                    message.what=1;
                    message.obj=commodityTypeLists;
                    sHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int errorType, String message) {

            }
        },pageIndex,size);
    }

    private void downBanner() {
        new Thread(){
            @Override
            public void run() {
                String url= Config.listByBanner+"98";
                RequestManager.requestList(url, new HttpListener() {
                    @Override
                    public void onSuccess(Object result) {
                        JSONArray jsonRes= (JSONArray) result;
                        List<CommodityBasic> bannerList;
                        bannerList=CommonUtil.getGson().fromJson(jsonRes.toString(),new TypeToken<List<CommodityBasic>>(){}.getType());
                        Message message=mHandler.obtainMessage();
                        message.what=1;
                        message.obj=bannerList;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int errorType, String message) {

                    }
                },"get","");
            }
        }.start();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        downBanner();
        // This runs on the main thread, like the handlers, so the flag is already set when the
        // resulting sHandler message is handled.
        refreshFlag=true;
        // The refresh indicator is closed here at once, before the new data arrives.
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only pull-to-refresh reloads the page.
        return false;
    }
}
