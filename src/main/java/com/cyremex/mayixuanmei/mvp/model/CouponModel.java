/*
 * Requests a user's coupons with a GET to listCoupon/userId/0 through requestList.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

public class CouponModel {


    public void getCoupon(String userId,HttpListener listener) {
        RequestManager.requestList(Config.listCoupon+"/"+userId+"/"+"0",listener,"get","");
    }
}
