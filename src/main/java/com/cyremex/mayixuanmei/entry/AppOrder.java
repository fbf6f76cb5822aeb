/*
 * Serializable order record: number, status, amounts, courier number, a type tag and group-buy
 * fields, plus the creation time as a Date. Money values and the status are strings, so any sum or
 * numeric comparison must parse them first.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

public class AppOrder implements Serializable {

    /**
     * Record id, separate from the order number shown to the user.
     */
    public String id;

    // 订单号
    public String orderNumber;

    // 订单状态 "0".."5"
    public String orderStatus;

    // 订单金额
    public String orderTotal;

    // 运费
    public String courierPrice;

    // 快递单号
    public String courierNum;

    // 下单端
    public String appType;

    // 商品类型标签，见 CommodityEnums
    public String type;

    // 1 为拼团订单
    public int grouponEnable;

    // 拼团状态 "1"/"2"
    public String grouponStatus;

    /**
     * java.util.Date is Serializable, so the whole order can still go into a Bundle.
     */
    public Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * The status is a string, so compare it with equals against "0" to "5", not with ==.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getCourierPrice() {
        return courierPrice;
    }

    public void setCourierPrice(String courierPrice) {
        this.courierPrice = courierPrice;
    }

    public String getCourierNum() {
        return courierNum;
    }

    public void setCourierNum(String courierNum) {
        this.courierNum = courierNum;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Compare with CommodityEnums values through getTag(). The tags are lowercase, for example
     * "seckill", while the enum names are uppercase.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The flag is an int while the group-buy status is a string, so the two are checked in
     * different ways.
     */
    public int getGrouponEnable() {
        return grouponEnable;
    }

    public void setGrouponEnable(int grouponEnable) {
        this.grouponEnable = grouponEnable;
    }

    public String getGrouponStatus() {
        return grouponStatus;
    }

    public void setGrouponStatus(String grouponStatus) {
        this.grouponStatus = grouponStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
