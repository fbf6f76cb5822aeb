/*
 * Serializable coupon: id, name, amount as a string, an int type, and two Dates for when it can be
 * withdrawn and when it expires.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {

    public String id;

    public String name;

    // 优惠金额
    public String couponAmount;

    // 类型，见 CouponEnums
    public int type;

    // 可提现时间
    public Date tixianTime;

    // 过期时间
    public Date expiredTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Compare with CouponEnums.HONGBAO.getType(), which is 1.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getTixianTime() {
        return tixianTime;
    }

    /**
     * Both dates are kept as given. Nothing here checks that the withdrawal time comes before
     * expiry.
     */
    public void setTixianTime(Date tixianTime) {
        this.tixianTime = tixianTime;
    }

    public Date getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }
}
