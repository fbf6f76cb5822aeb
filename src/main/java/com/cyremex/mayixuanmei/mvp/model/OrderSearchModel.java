/*
 * Queries orders page by page by search key and user. It decodes the returned data array with the
 * shared Gson into AppOrderDetailMix objects and hands them to an OnResultListener on the main
 * thread.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderSearchModel {

    /**
     * The path puts searchKey before userId, for example key "x", user 5, page 1, size 10 gives
     * .../x/5/1/10.
     */
    public void searchResult(String userId, String searchKey, int pageNum, int pageSize, OnResultListener onResultListener) {

        //根据收货人和关键词分页查询订单
        RequestManager.requestList(Config.orderSearchByReciveerURL+ "/"+searchKey+ "/"+userId+ "/"+pageNum+ "/"+pageSize,
                new HttpListener() {

                    @Override
                    public void onSuccess(Object data) {
                        // A successful reply with no data calls neither sucess nor faile. Non-null
                        // data must be a JSON array for the cast.
                        if (data != null) {
                            JSONArray jsonArray = (JSONArray) data;
                            ArrayList<AppOrderDetailMix> result = CommonUtil.getGson().fromJson(jsonArray.toString(),
                                    new TypeToken<ArrayList<AppOrderDetailMix>>() {
                                    }.getType());
                            onResultListener.sucess(result);
                        }
                    }

                    @Override
                    public void onFailure(int state, String failure) {
                        // Every failure state, including no connection, collapses into faile(),
                        // and the message is lost.
                        onResultListener.faile();
                    }
                }, "get", "");
    }

    public interface OnResultListener {
        void sucess(ArrayList<AppOrderDetailMix> appOrderDetailMixes);
        void faile();
    }
}
