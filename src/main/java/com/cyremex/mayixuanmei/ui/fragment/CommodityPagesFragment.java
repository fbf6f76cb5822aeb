package com.cyremex.mayixuanmei.ui.fragment;

import android.annotation.SuppressLint;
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

import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.springview.MyFooter;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A MainFragment tab of goods, page by page in a two-column grid, with pull to refresh and
 * load-more. The tab gives the adapter (which opens the product page on a tap), the page URL and
 * the type of the items.
 */
public abstract class CommodityPagesFragment<T> extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private SpringView springView;
    private RecyclerView.Adapter<?> myRecyclerAdapter;
    protected List<T> recydata;
    private Handler mHandler;
    /**
     * Pages start at 1. A refresh resets pageIndex to 1, and load-more increments it before
     * requesting (and steps it back when the request fails).
     */
    private int pageIndex=1;
    private int size=20;

    /** The grid's adapter over recydata, with its item click set. */
    abstract RecyclerView.Adapter<?> newAdapter();

    abstract String pageUrl(int pageIndex, int size);

    /** The type of a page's list, for Gson. */
    abstract Type pageType();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in SkillFragment, the view is kept, so the pager's later calls get it back unchanged.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_type_commodity,container,false);
            recydata=new ArrayList<>();
            initView();
            initHandle();
            getData(true);
        }
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        springView = view.findViewById(R.id.springview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        myRecyclerAdapter=newAdapter();
        recyclerView.setAdapter(myRecyclerAdapter);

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
                List<T> page = (List<T>) msg.obj;
                if(msg.what==1){
                    recydata.clear();
                }
                if(page!=null){
                    recydata.addAll(page);
                }else if(msg.what==2){
                    Utils.showSnackbar(getActivity(),"没有更多数据了");
                }
                myRecyclerAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        };
    }

    /**
     * 获取数据.
     */
    private void getData(boolean refTag) {
        RequestManager.requestList(pageUrl(pageIndex, size), new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                Message msg = mHandler.obtainMessage();
                msg.what = refTag ? 1 : 2;
                if(data!=null&&!data.toString().equals("[]")){
                    msg.obj = CommonUtil.getGson().fromJson(data.toString(), pageType());
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if(!refTag) pageIndex--;
                Utils.showSnackbar(getActivity(),"数据加载失败");
                springView.onFinishFreshAndLoad();
            }
        },"get","");
    }
}
