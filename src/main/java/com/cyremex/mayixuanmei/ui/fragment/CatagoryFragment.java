/*
 * Shows a category browser: a list of category titles loaded from catagoryTitleUrl beside a
 * two-column grid of products for the selected category, with pull-to-refresh and load-more
 * paging. The title response goes to mHandler, which fills the title list and loads the first
 * category. Every product request goes through showContent, whose callbacks post to handler with
 * what=1 for a fresh first page or what=2 for an extra page. pageIndex, currientType and
 * commodityBasics are shared by these paths, and the grid adapter holds commodityBasics itself, so
 * that list is only cleared or appended in place and never reassigned after onCreateView.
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
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.MyRecyAdapterCatagory;
import com.cyremex.mayixuanmei.adapter.SimpListAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityType;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CatagoryFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private View view;
    private ListView lv_title;
    private MyRecyAdapterCatagory myRecyclerAdapter;
    private RecyclerView recyclerView;
    private SimpListAdapter simpListAdapter;
    /**
     * The same list object is handed to the grid adapter in initRecy, so it must exist before
     * initRecy runs and must be changed in place for the grid to see the changes.
     */
    ArrayList<CommodityBasic> commodityBasics;
    private ArrayList<CommodityType> typeList;
    private Handler mHandler;
    private Handler handler;

    private BGARefreshLayout mRefreshLayout;
    /**
     * The first page is 1. A refresh sets it back to 1, and each load-more adds 1 before the
     * request (and takes it back if the request fails).
     */
    private int pageIndex = 1; //页码，默认页码为1
    /**
     * Page size sent in every product URL, for example 20 in productCategoryUrl + "/12/1/20".
     */
    private int size = 20;  //每页大小


    /**
     * Id of the selected category, reused by refresh and load-more. It stays empty until the title
     * list arrives, so a pull before then builds productCategoryUrl + "//1/20" with an empty id
     * segment.
     */
    private String currientType="";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before the adapters use them, and commodityBasics and the grid
        // adapter must exist before any product data arrives. Both handlers are created before
        // initData starts the request whose result is posted to mHandler.
        view = inflater.inflate(R.layout.fragment_catagoty, container, false);
        commodityBasics = new ArrayList<>();
        initView();
        initRecy();
        initHandler();
        initData();
        initEvent();
        initRefreshLayout();


        return view;
    }

    private void initRefreshLayout() {
        mRefreshLayout = view.findViewById(R.id.bga_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(App.getContext(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载");
    }

    private void initEvent() {
        // The listener is attached now, but the list has no adapter until the titles arrive, so a
        // click can only happen once typeList is set.
        lv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommodityType commodityType=typeList.get(position);
                String cid=commodityType.getId();
                // Marks the tapped row as current and redraws so the highlight moves, then reloads
                // that category from page 1.
                simpListAdapter.setCurrenPosition(position);
                simpListAdapter.notifyDataSetChanged();
                currientType=cid;
                showContent(cid,true);
            }
        });
    }

    /**
     * Requests one page of products for category cid. With refTag true it resets to page 1 and
     * empties the grid first; with refTag false it uses the pageIndex already advanced by
     * load-more and appends. For cid "12", page 3 and size 20 the URL is productCategoryUrl +
     * "/12/3/20".
     */
    private void showContent(String cid,boolean refTag) {
        if (refTag){
            pageIndex=1;
            // Cleared before the request is sent, so the grid is empty while it loads and stays
            // empty if the request fails.
            commodityBasics.clear();
            myRecyclerAdapter.notifyDataSetChanged();
        }
        String url=Config.productCategoryUrl;
        url+="/"+cid+"/"+pageIndex+"/"+size;
        RequestManager.requestList(url, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                 Message message=handler.obtainMessage();
                 List<CommodityBasic> resData=CommonUtil.getGson().fromJson(result.toString(),new TypeToken<ArrayList<CommodityBasic>>(){}.getType());
                // A null parse result is still posted, with a null obj, and handler treats it like
                // an empty page. refTag only decides what: 1 for a refresh, 2 for load-more.
                if (resData==null){
                    message.obj=null;
                    if (refTag){
                        message.what=1;
                    }else {
                        message.what=2;
                    }
                   handler.sendMessage(message);
                }else {
                    if (refTag){ message.what=1; }else {message.what=2;}
                    message.obj=resData;
                    handler.sendMessage(message);
                }

            }
            @Override
            public void onFailure(int errorType, String message) {
                //判断是页面刷新还是加载更多
                if (!refTag){ pageIndex--; }
                // An empty list is posted so that handler still closes the refresh or load-more
                // indicator. For load-more the page number has already been stepped back, so a
                // retry requests the same page.
                List<CommodityBasic> reqData=new ArrayList<>();
                Message messageFail=handler.obtainMessage();
                if (refTag){ messageFail.what=1; }else {
                    messageFail.what=2;
                }
                messageFail.obj=reqData;
                handler.sendMessage(messageFail);
            }
        },"get","");
    }

    private void initHandler() {
        // Receives the parsed category titles (what=1), builds the title adapter and loads the
        // first category's products as a fresh page.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    typeList= (ArrayList<CommodityType>) msg.obj;
                    simpListAdapter = new SimpListAdapter(typeList,getContext());
                    lv_title.setAdapter(simpListAdapter);
                    // The first category is selected by default. An empty title list selects
                    // none.
                    if (typeList.isEmpty()){ return; }
                    currientType=typeList.get(0).getId();
                    showContent(typeList.get(0).getId(),true);
                }
            }
        };

        // Receives product pages from showContent, with what=1 for a fresh first page and what=2
        // for an extra page. The list was already cleared in showContent for a refresh, so this
        // handler only appends.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //then notify
                ArrayList<CommodityBasic> data= (ArrayList<CommodityBasic>) msg.obj;
                if (data!=null&&data.size()>0){ commodityBasics.addAll(data); } else {
                    // A null or empty page shows the no-more-data snackbar only for load-more. An
                    // empty refresh just leaves the grid empty.
                    if (msg.what!=1){
                        Utils.showSnackbar(getActivity(),"没有更多数据了");
                    }
                }
                myRecyclerAdapter.notifyDataSetChanged();
                // Closes whichever indicator started the request, chosen by the same what value.
                if (msg.what==1){ mRefreshLayout.endRefreshing(); }else {mRefreshLayout.endLoadingMore();}
            }
        };
    }

    private void initData() {
        // Fetches the category titles, converts the JSONArray result with Gson and sends the list
        // to mHandler. A failed request does nothing, so the title list and the grid stay empty.
        String url=Config.catagoryTitleUrl;
        RequestManager.requestList(url, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                JSONArray jsonRes= (JSONArray) result;
                List<CommodityType> typeList;
                typeList= CommonUtil.getGson().fromJson(jsonRes.toString(),new TypeToken<List<CommodityType>>(){}.getType());
                Message msg=mHandler.obtainMessage();
                msg.what=1;
                msg.obj=typeList;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(int errorType, String message) {
            }
        },"get","");
    }

    private void initRecy() {
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());//这里用线性显示 类似于listview
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The linear manager set here is replaced two lines below by a two-column staggered grid,
        // and that grid is the one in effect.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        myRecyclerAdapter=new MyRecyAdapterCatagory(getContext(),commodityBasics);
        myRecyclerAdapter.setOnClickListener(new MyRecyAdapterCatagory.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int postion) {
                // Reads the tapped item from commodityBasics, the list the adapter shows, and
                // passes it to CommodityActivity under the key "commodityBasic".
                CommodityBasic commodityBasic=commodityBasics.get(postion);
                Intent intent=new Intent(getContext(), CommodityActivity.class);
                intent.putExtra("commodityBasic",commodityBasic);
                getContext().startActivity(intent);
            }
        });
        recyclerView.setAdapter(myRecyclerAdapter);
    }

    private void initView() {
        lv_title=view.findViewById(R.id.catagory_title_list);
        recyclerView=view.findViewById(R.id.catagory_recyclerView);
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads page 1 of the current category. endRefreshing is called right after the request
        // is sent rather than when the data arrives, and handler calls it again on arrival.
        showContent(currientType,true);
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before showContent builds the URL, and showContent's onFailure steps
        // it back. As with refresh, the indicator is ended right after the request is sent.
        pageIndex++;
        showContent(currientType,false);
        mRefreshLayout.endLoadingMore();
        return true;
    }
}
