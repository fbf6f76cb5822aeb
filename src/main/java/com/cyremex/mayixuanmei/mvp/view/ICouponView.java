/*
 * View contract for coupons: show a list, update it, or show the empty case.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.Coupon;

import java.util.List;

public interface ICouponView {

    void showCoupon(List<Coupon> couponList);

    void updateCoupon();

    void noData();
}
