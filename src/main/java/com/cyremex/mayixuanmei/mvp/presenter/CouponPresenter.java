/*
 * Loads a user's coupons through CouponModel, parses the returned JSONArray into a List<Coupon>
 * with Gson, and shows it on an ICouponView, or calls noData when the result is null.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.Coupon;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.mvp.model.CouponModel;
import com.cyremex.mayixuanmei.mvp.view.ICouponView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.List;

import org.json.JSONArray;

public class CouponPresenter {
    private ICouponView mICouponView;
    private CouponModel mCouponModel;

    public CouponPresenter(ICouponView iCouponView){
        mICouponView = iCouponView;
        mCouponModel = new CouponModel();
    }

    public void showCoupon(String userId){
        mCouponModel.getCoupon(userId, new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    JSONArray jsonArray = (JSONArray) data;
                    if (jsonArray != null) {
                        // An empty array "[]" parses to an empty list and still goes to
                        // showCoupon; only null data leads to noData.
                        List<Coupon> coupons = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<Coupon>>() {
                        }.getType());
                        mICouponView.showCoupon(coupons);
                    }else {
                        mICouponView.noData();
                    }
                }else {
                    mICouponView.noData();
                }
            }

            // A failed request calls neither showCoupon nor noData, so the view keeps whatever it
            // showed before.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
