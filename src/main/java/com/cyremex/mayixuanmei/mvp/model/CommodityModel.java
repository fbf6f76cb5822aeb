/*
 * Sends the product-page requests through requestObject with the stored token: shop properties,
 * adding to the cart, and reading or setting a favourite state. Body-building errors are only
 * printed, and the request is still sent.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityModel {

    public void getShopProperties(String userId, CallBack back) {
        String url = Config.shopProperties + "/" + userId;
        RequestManager.requestObject(url, back, "get", "");
    }

    public void addCart(String userTel, String commodityId, String propertyNode,
                        int commodityNum, CallBack back) {
        String url = Config.carAddURL;
        // userID carries the value passed in as userTel, and commodityDetailID carries the chosen
        // propertyNode. Example:
        // {"userID":"...","commodityID":"...","commodityDetailID":"...","buyNum":2}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", userTel);
            jsonObject.put("commodityID", commodityId);
            jsonObject.put("commodityDetailID", propertyNode);
            jsonObject.put("buyNum", commodityNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.requestObject(url, back, "post", jsonObject.toString());
    }
 public   void  Search_Collect(String userId,String commodityID, CallBack back){
     //查询收藏（根据用户id和商品id）
     String url = Config.shopCollectInfo + "/" + userId+"/"+commodityID;
     // The path ends in /userId/commodityID, for example .../5/88.
     RequestManager.requestObject(url, back, "get", "");
 }
    public void addCollectState(String userID,String commodityID, int collectState){
        //添加收藏状态，结果不处理
        String url = Config.shopCollectAdd;
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userID",userID);
            jsonObject.put("commodityID",commodityID);
            jsonObject.put("collectState",collectState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callback methods are empty, so neither the success nor the failure of the save
        // reaches the caller.
        RequestManager.requestObject(url, new CallBack() {

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String failure) {

            }
        }, "post", jsonObject.toString());

    }

}
