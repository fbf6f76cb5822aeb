/*
 * Looks up products matching a keyword with a GET through requestList. It converts the data array
 * into CommodityBasic objects for an OnResultListener, on the main thread.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchModel {

    public void searchResult(String keyword,OnResultListener onResultListener) {

        //根据搜索框输入查询商品条目
        RequestManager.requestList(Config.sysSearchURL+ "/"+keyword,
                new HttpListener() {

            @Override
            public void onSuccess(Object data) {
                // Null data leaves the listener uncalled. Non-null data must be a JSONArray, and
                // [] yields an empty list.
                if (data != null) {
                    JSONArray jsonArray = (JSONArray) data;
                    ArrayList<CommodityBasic> result = CommonUtil.getGson().fromJson(jsonArray.toString(),
                                    new TypeToken<ArrayList<CommodityBasic>>() {
                                    }.getType());
                    onResultListener.sucess(result);
                }
            }

            @Override
            public void onFailure(int state, String failure) {
                // The state code and message are dropped, so the caller only learns that the
                // search failed.
                onResultListener.faile();
            }
        }, "get", "");
    }

    public interface OnResultListener {
        void sucess(ArrayList<CommodityBasic> commodityBasics);
        void faile();
    }
}
