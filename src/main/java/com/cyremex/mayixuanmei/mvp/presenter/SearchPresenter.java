package com.cyremex.mayixuanmei.mvp.presenter;

import android.content.Context;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.mvp.model.SearchModel;
import com.cyremex.mayixuanmei.mvp.view.ISearchView;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.util.ArrayList;

/**
 * Presenter for commodity search. The history is kept as one comma-joined string under
 * SEARCH_HISTORY, newest first.
 */
public class SearchPresenter {

    private Context mContext;
    private ISearchView mISearchView;
    private SearchModel mSearchModel;
    private ArrayList<String> mHistoryList = new ArrayList<>();

    public SearchPresenter(Context context,ISearchView iSearchView){
        mContext = context;
        mISearchView = iSearchView;
        mSearchModel = new SearchModel();
    }

    /**
     * 搜索数据
     * @param content
     */
    public void bingResult(String content){
        mSearchModel.searchResult(content, new SearchModel.OnResultListener() {
            @Override
            public void sucess(ArrayList<CommodityBasic> result) {
                // The result list goes to the view unchanged. Any failure maps to showResultNull.
                mISearchView.showResult(result);
            }

            @Override
            public void faile() {
                mISearchView.showResultNull();
            }
        });
    }

    /**
     * 查看记录
     * @param tagLayout
     */
    public void bindJiLu(TagContainerLayout tagLayout) {
        // The list is cleared before reading so that the tags match only the stored string.
        mHistoryList.clear();
        String history = PreUtils.getString("SEARCH_HISTORY", "", mContext);
        // Each save ends with a comma, so "x,y," splits into x and y. An empty history gives no
        // tag.
        String[] entries = history.split(",");
        for(int i = 0; i < entries.length ; i++){
            if (!entries[i].isEmpty()) {
                mHistoryList.add(entries[i]);
            }
        }
        tagLayout.setTags(mHistoryList);
    }

    /**
     * 添加记录
     * @param content
     */
    public void addJiLu(String content){

        save(content);
    }

    /**
     * 保存搜索历史
     *
     * @param content
     */
    public void save(String content) {
        StringBuilder builder;
        String history = PreUtils.getString("SEARCH_HISTORY", "", mContext);
        // The result is content, then a comma, then the old history. Saving "y" onto "x," gives
        // "y,x,".
        builder = new StringBuilder(content).append("," + history);
        /*判断是否存在，没有的话就保存这个*/
        if (content != null) {
            // The check looks for content as a whole entry. Repeating a search that is already
            // stored leaves the history unchanged.
            if (!("," + history).contains("," + content + ",")) {
                /*新记录放在最前面*/
                PreUtils.putString("SEARCH_HISTORY",
                        builder.toString(), mContext);
            }
        }
    }

}
