/*
 * Serializable line of an order: the chosen colour and size, the price paid per unit, the
 * quantity, the receiver's contact details and the line's own status code.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;

public class AppOrderDetail implements Serializable {

    public String id;

    public String commodityColor;

    public String commoditySize;

    // 成交单价
    public String commodityPrice;

    /**
     * The price is per unit, so a line total is commodityPrice parsed and multiplied by buyNum.
     * For example, "12.50" and 3 give 37.50.
     */
    public int buyNum;

    /**
     * Receiver details sit on the line as plain strings, not as an Address object.
     */
    public String reciverName;

    public String reciverAddress;

    public String reciverTel;

    // 明细状态 0/3/4/5
    public int orderDetailStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommodityColor() {
        return commodityColor;
    }

    public void setCommodityColor(String commodityColor) {
        this.commodityColor = commodityColor;
    }

    public String getCommoditySize() {
        return commoditySize;
    }

    public void setCommoditySize(String commoditySize) {
        this.commoditySize = commoditySize;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getReciverName() {
        return reciverName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public String getReciverAddress() {
        return reciverAddress;
    }

    public void setReciverAddress(String reciverAddress) {
        this.reciverAddress = reciverAddress;
    }

    public String getReciverTel() {
        return reciverTel;
    }

    public void setReciverTel(String reciverTel) {
        this.reciverTel = reciverTel;
    }

    /**
     * The status here is an int, while AppOrder keeps its order status as a string.
     */
    public int getOrderDetailStatus() {
        return orderDetailStatus;
    }

    public void setOrderDetailStatus(int orderDetailStatus) {
        this.orderDetailStatus = orderDetailStatus;
    }
}
