/*
 * Runs product search. A keyword or a tapped history tag goes to SearchPresenter, and results
 * return through showResult or showResultNull. Those callbacks touch no views: they post a message
 * to mHandler (what 1 carrying the list, what 0 for none). Its handleMessage swaps the list
 * adapter, shows or hides the history panel mLinearLayout and rebinds the history tags.
 * search_data keeps the last list shown, so an item tap can open CommodityActivity for that entry.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.SearchListAdapter;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.mvp.presenter.SearchPresenter;
import com.cyremex.mayixuanmei.mvp.view.ISearchView;
import com.cyremex.mayixuanmei.ui.customview.SearchEditText;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, ISearchView {

    //搜索界面的各个控件
    private SearchEditText search_ed_content;
    private ImageView search_iv_queren;
    private ImageView search_iv_back;
    private ListView search_result_list;
    private List<CommodityBasic> search_data;
    private SearchListAdapter searchListAdapter;
    private Handler mHandler;
    /**
     * Reused for every posted message; each callback replaces it with a fresh one from
     * obtainMessage.
     */
    private Message msg;
    //标签搜索布局,历史搜索记录布局
    private TagContainerLayout mTagContainerLayout;
    private LinearLayout mLinearLayout;
    private Button mClean;
    //搜索界面的业务逻辑
    private SearchPresenter mSearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLopStatBar(this, R.color.base_color_1);
        setContentView(R.layout.activity_search);
        // Must exist before initData, which calls bindJiLu on it straight away.
        mSearchPresenter = new SearchPresenter(this, this);
        //初始化控件
        initView();
        //初始化数据
        initData();
        //初始化事件
        initEvent();
    }

    private void initEvent() {
        search_iv_queren.setOnClickListener(this);
        search_iv_back.setOnClickListener(this);
        // Deleting the text brings the history panel back and empties the result list.
        search_ed_content.setOnDeleteListener(() -> {
            mLinearLayout.setVisibility(View.VISIBLE);
            search_result_list.setAdapter(null);
        });
        mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                // Runs the search for the tag's text. Unlike the confirm button, this path does
                // not call addJiLu.
                mSearchPresenter.bingResult(s);
                search_ed_content.setText(s);
                mLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTagCrossClick(int i) {

            }

            @Override
            public void onTagLongClick(int i, String s) {

            }
        });
        mClean.setOnClickListener(view -> {
            // The dialog cannot be cancelled by touching outside it; only its two buttons close
            // it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("清空历史搜索记录！");
            builder.setPositiveButton("确定", (dialog, which) -> {
                cleanHistory();
                // Rebinding after clearing lets the tag container redraw from the emptied
                // SEARCH_HISTORY entry.
                mSearchPresenter.bindJiLu(mTagContainerLayout);
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            builder.show();
        });
    }

    private void initData() {
        mSearchPresenter.bindJiLu(mTagContainerLayout);
        // Created in onCreate, so results are applied on the main thread whatever thread the
        // presenter calls back on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    search_data = (List<CommodityBasic>) msg.obj;
                    // A null or empty list falls through to the else branch, which behaves the
                    // same as the what 0 case.
                    if (search_data != null && !search_data.isEmpty() && search_data.size() != 0) {
                        searchListAdapter = new SearchListAdapter(search_data, SearchActivity.this);
                        search_result_list.setAdapter(searchListAdapter);
                        mLinearLayout.setVisibility(View.GONE);

                    } else {
                        search_result_list.setAdapter(null);
                        Utils.showSnackbar(SearchActivity.this, "搜索记录为空！");
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == 0) {
                    search_result_list.setAdapter(null);
                    Utils.showSnackbar(SearchActivity.this, "搜索记录为空！");
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
                // Runs after every result message, so a keyword stored by addJiLu appears as a tag
                // once its search returns.
                mSearchPresenter.bindJiLu(mTagContainerLayout);
            }
        };
    }

    //初始化控件
    private void initView() {
        search_ed_content = findViewById(R.id.search_ed_content);
        search_iv_back = findViewById(R.id.search_back);
        search_iv_queren = findViewById(R.id.search_queren);
        search_result_list = findViewById(R.id.search_result_list);
        mTagContainerLayout = findViewById(R.id.tagcontainerLayout2);
        mLinearLayout = findViewById(R.id.sousoujilu);
        mClean = findViewById(R.id.clean_btn);
        search_result_list.setOnItemClickListener((adapterView, view, i, id) -> {
            // Position i indexes search_data, the same list the current adapter was built from.
            CommodityBasic basic = search_data.get(i);
            Intent intent = new Intent(this, CommodityActivity.class);
            intent.putExtra("commodityBasic", basic);
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_queren:
                String keywords = search_ed_content.getText().toString().trim();
                // The same trimmed keyword is searched and then stored as history.
                mSearchPresenter.bingResult(keywords);
                //添加搜索历史
                mSearchPresenter.addJiLu(keywords);
                break;
        }
    }

    //搜索结果回调
    @Override
    public void showResult(ArrayList<CommodityBasic> results) {
        // The message is taken from mHandler's pool and is already targeted at it.
        msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = results;
        mHandler.sendMessage(msg);
    }

    //提示搜索为空
    @Override
    public void showResultNull() {
        msg = mHandler.obtainMessage();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    //清空历史搜索记录
    public void cleanHistory() {
        // Overwrites the stored history with an empty string rather than removing the key.
        PreUtils.putString("SEARCH_HISTORY", "", this);
    }
}
