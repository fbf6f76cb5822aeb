/*
 * Shows the current user's saved products in a one-column list and opens a product's detail screen
 * when an item is tapped. Each time the screen resumes, getData asks the server for the collect
 * list of the stored user id, turns the JSON array into CommodityBasic objects with Gson, and
 * posts them as a Message to a Handler built in onCreate. The Handler puts the list into the
 * adapter, binds the click listener to that same list, and refreshes the view, so a tap always
 * indexes into the data last shown.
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

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.MyRecyclerAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.customview.SpaceItemDecoration;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PersonCollectActivity extends ToolBarActivity {
    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter mMyRecyclerAdapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collect);
        initToolbar();
        initView();

        // Added once in onCreate; doing it in onResume would stack another decoration each time
        // the user comes back.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(18));

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage touches the views there whatever thread the network callback
        // ran on.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<CommodityBasic> list = (List<CommodityBasic>) msg.obj;
                mMyRecyclerAdapter.setLists(list);
                // The listener captures this message's list, so a position maps into exactly the
                // items just handed to the adapter.
                mMyRecyclerAdapter.setOnClickListener((view, position) -> {
                    CommodityBasic commodityBasic = list.get(position);
                    Intent intent = new Intent(PersonCollectActivity.this, CommodityActivity.class);
                    intent.putExtra("commodityBasic",commodityBasic);
                    startActivity(intent);
                });
                mMyRecyclerAdapter.notifyDataSetChanged();
            }
        };//更新Handler
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate fetches the list again on every return to the
        // screen, so changes made elsewhere show up.
        super.onResume();
        //获取数据
        getData();
    }


    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerViews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This staggered grid with one column replaces the linear manager set above, since a
        // RecyclerView keeps only the last layout manager it was given.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);
        mMyRecyclerAdapter = new MyRecyclerAdapter(this);
        mRecyclerView.setAdapter(mMyRecyclerAdapter);
    }

    private void initToolbar() {
        mTextView.setText("我的收藏");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> this.finish());
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
    }


    public void getData() {
        String userID = PreUtils.getString("u_id", "", this);

        // The URL is the collect list address, a slash and the user id; an empty stored id leaves
        // the URL ending in "/".
        RequestManager.requestList(Config.shopCollectList + "/" + userID, new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                JSONArray jsonArray = (JSONArray) result;
                List<CommodityBasic> list = new ArrayList<>();
                // A null array leaves the list empty, and that empty list is still posted, so the
                // adapter is cleared rather than keeping old items.
                if (jsonArray != null){
                    list = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<CommodityBasic>>(){}.getType());
                }
                Message message = mHandler.obtainMessage();
                message.obj = list;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String error) {

            }
        },"get","");

    }

}
