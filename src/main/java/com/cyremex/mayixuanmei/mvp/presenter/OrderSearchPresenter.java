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
    private ArrayList<String> mList2 = new ArrayList<>();

    public OrderSearchPresenter(Context context, IOrderSearchView iOrderSearchView) {
        mContext = context;
        mIOrderSearchView = iOrderSearchView;
        mSearchModel = new OrderSearchModel();
    }

    /**
     * 搜索数据
     *
     * @param startingTime 开始时间
     * @param endTime      结束时间
     */
    public void bingResult(String startingTime, String endTime, int status, int currentPage, int loadingType) {
        // loadingType is not sent with the request. It is only passed back to showResult together
        // with the results.
        mSearchModel.searchResult(startingTime, endTime, status, currentPage, new OrderSearchModel.OnResultListener() {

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
        mList2.clear();
        String s = PreUtils.getString("ORDERSEARCH_HISTORY", "", mContext);
        // With history "b,a," the split gives tags b and a, because trailing empty strings are
        // removed. An empty history gives no tag.
        String[] sss = s.split(",");
        for (int i = 0; i < sss.length; i++) {
            if (!sss[i].isEmpty()) {
                mList2.add(sss[i]);
            }
        }
        tagLayout.setTags(mList2);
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
