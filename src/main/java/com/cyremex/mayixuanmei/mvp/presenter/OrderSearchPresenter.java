package com.cyremex.mayixuanmei.mvp.presenter;

import android.content.Context;

import co.lujun.androidtagview.TagContainerLayout;

import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.mvp.model.OrderSearchModel;
import com.cyremex.mayixuanmei.mvp.view.IOrderSearchView;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.util.ArrayList;

/**
 * Presenter for order search. The history is one comma-joined string stored under
 * ORDERSEARCH_HISTORY, with the newest entry first.
 */
public class OrderSearchPresenter {

    private Context mContext;
    private IOrderSearchView mIOrderSearchView;
    private OrderSearchModel mSearchModel;
    private ArrayList<String> mHistoryList = new ArrayList<>();

    public OrderSearchPresenter(Context context, IOrderSearchView iOrderSearchView) {
        mContext = context;
        mIOrderSearchView = iOrderSearchView;
        mSearchModel = new OrderSearchModel();
    }

    /**
     * 搜索数据
     *
     * @param userId  用户id
     * @param keyword 关键词
     */
    public void bingResult(String userId, String keyword, int pageNum, int pageSize, int loadingType) {
        // loadingType is not sent with the request. It is only passed back to showResult together
        // with the results.
        mSearchModel.searchResult(userId, keyword, pageNum, pageSize, new OrderSearchModel.OnResultListener() {

            @Override
            public void sucess(ArrayList<AppOrderDetailMix> result) {
                mIOrderSearchView.showResult(result, loadingType);
            }

            @Override
            public void faile() {
                mIOrderSearchView.showResultNull();
            }
        });
    }

    /**
     * 查看记录
     *
     * @param tagLayout
     */
    public void bindJiLu(TagContainerLayout tagLayout) {
        // The list is cleared first so that repeated calls do not append the stored history twice.
        mHistoryList.clear();
        String history = PreUtils.getString("ORDERSEARCH_HISTORY", "", mContext);
        // With history "b,a," the split gives tags b and a, because trailing empty strings are
        // removed. An empty history gives no tag.
        String[] entries = history.split(",");
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].isEmpty()) {
                mHistoryList.add(entries[i]);
            }
        }
        tagLayout.setTags(mHistoryList);
    }

    /**
     * 添加记录
     *
     * @param content
     */
    public void addJiLu(String content) {

        save(content);
    }

    /**
     * 保存搜索历史
     *
     * @param content
     */
    public void save(String content) {
        StringBuilder builder;
        String history = PreUtils.getString("ORDERSEARCH_HISTORY", "", mContext);
        // The new entry is put in front. With content "b" and history "a," the result is "b,a,".
        builder = new StringBuilder(content).append("," + history);
        /*判断是否存在，没有的话就保存这个*/
        if (content != null) {
            // An entry already present as a whole entry is not saved again. With history "b,a,"
            // and content "a", nothing changes.
            if (!("," + history).contains("," + content + ",")) {
                /*新记录放在最前面*/
                PreUtils.putString("ORDERSEARCH_HISTORY",
                        builder.toString(), mContext);
            }
        }
    }

}
