/*
 * Builds cart URLs and bodies and sends them through requestObject, so each callback gets the
 * unwrapped data on the main thread. Fetching and deleting are GETs with the phone number or item
 * id as the last path segment, and the batch update POSTs a JSON array.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragmentModel {

    private static String uri = Config.carInfoURL;

    public void getCartData(String tel,CallBack back) {
        String url = uri + "/"+tel;
        RequestManager.requestObject(url, back, "get", "");
    }

    public  void DeleteCart(String id,CallBack back){//删除购物车相应数据
        String url = Config.carDeleteURL+ "/"+id;
        RequestManager.requestObject(url, back, "get", "");
    }
    public void UpdataCart(List<String>ids, List<Integer>buyNums,CallBack back){
        //批量更新购物车
        String url=Config.carUpdateURL;
        // ids and buyNums are paired by index, so buyNums needs at least ids.size() entries. For
        // example, ids [a,b] with buyNums [2,1] posts
        // [{"id":"a","buyNum":2},{"id":"b","buyNum":1}], and empty lists post [].
        JSONArray jsonArray=new JSONArray();
        for (int i=0;i<ids.size();i++){
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("id",ids.get(i));
                jsonObject.put("buyNum",buyNums.get(i));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestManager.requestObject(url,back,"post",jsonArray.toString());
    }
}
