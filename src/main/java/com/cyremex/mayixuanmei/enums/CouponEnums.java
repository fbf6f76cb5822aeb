/*
 * Coupon type codes, matched against Coupon.type by their int value.
 */
package com.cyremex.mayixuanmei.enums;

/**
 * 优惠券类型，与 Coupon.type 比较
 */
public enum CouponEnums {

    HONGBAO(1); // 红包，可提现

    private int type;

    CouponEnums(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
