package com.cyremex.mayixuanmei.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.TypeCommodityAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.springview.MyFooter;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表. One MainFragment tab per commodity type (Bundle "id"): its goods page by page, with
 * pull to refresh and load-more; a tap opens the product page.
 */
public class TypeCommodityFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private SpringView springView;
    private TypeCommodityAdapter myRecyclerAdapter;
    private List<CommodityBasic> recydata;
    private Handler mHandler;
    private String id;
    /**
     * Pages start at 1. A refresh resets pageIndex to 1, and load-more increments it before
     * requesting.
     */
    private int pageIndex=1;
    private int size=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in SkillFragment, the view is kept, so the pager's later calls get it back unchanged.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_type_commodity,container,false);
            id=getArguments().getString("id");
            recydata=new ArrayList<>();
            initView();
            initHandle();
            getData(true);
        }
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        springView = (SpringView) view.findViewById(R.id.springview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        myRecyclerAdapter=new TypeCommodityAdapter(getContext(), recydata);
        recyclerView.setAdapter(myRecyclerAdapter);
        myRecyclerAdapter.setOnClickListener((itemView, position) -> {
            Intent intent = new Intent(getContext(), CommodityActivity.class);
            intent.putExtra("commodityBasic", recydata.get(position));
            startActivity(intent);
        });

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                getData(true);
            }

            @Override
            public void onLoadmore() {
                pageIndex++;
                getData(false);
            }
        });
        springView.setHeader(new MyHeader(getContext(), R.drawable.progressbar, R.drawable.refresh_head_arrow));
        springView.setFooter(new MyFooter(getContext(), R.drawable.progressbar));
    }

    @SuppressLint("HandlerLeak")
    private void initHandle() {
        // what 1 is a first page, which replaces the list; what 2 is a further page, appended. A
        // null obj means the page was empty.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<CommodityBasic> commodityBasics = (List<CommodityBasic>) msg.obj;
                if(msg.what==1){
                    recydata.clear();
                }
                if(commodityBasics!=null){
                    recydata.addAll(commodityBasics);
                }else if(msg.what==2){
                    Utils.showSnackbar(getActivity(),"没有更多数据了");
                }
                myRecyclerAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        };
    }

    /**
     * 获取数据. For example, type "3", page 1 and size 20 give catagoryListUrl + "/3/1/20".
     */
    private void getData(boolean refTag) {
        RequestManager.requestList(Config.catagoryListUrl+"/"+id+"/"+pageIndex+"/"+size, new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                Message msg = mHandler.obtainMessage();
                msg.what = refTag ? 1 : 2;
                if(data!=null&&!data.toString().equals("[]")){
                    msg.obj = CommonUtil.getGson().fromJson(data.toString(), new TypeToken<List<CommodityBasic>>() {}.getType());
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Utils.showSnackbar(getActivity(),"数据加载失败");
                springView.onFinishFreshAndLoad();
            }
        },"get","");
    }
}
