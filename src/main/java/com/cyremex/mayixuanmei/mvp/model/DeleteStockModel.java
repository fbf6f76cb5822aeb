/*
 * Pages through a store's stock list by keyword with a GET through requestList.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

public class DeleteStockModel {

    private static String uri = Config.storeStockList;

    public void getData(String content, String storeId, int pageNum, int pageSize, HttpListener listener) {
        //没有关键字时路径中传 "null"
        if (content == null || "".equals(content)){
            // Keeps the path at five segments: an empty keyword with store 12, page 1 and size 20
            // gives uri/null/12/1/20.
            content = "null";
        }

        RequestManager.requestList(uri+ "/"+content+ "/"+storeId+ "/"+pageNum+ "/"+pageSize,listener,"get","");
    }
}
