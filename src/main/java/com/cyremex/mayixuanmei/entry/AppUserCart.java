/*
 * Cart entry holding a commodity id, its specification id and a quantity. It is not Serializable.
 */
package com.cyremex.mayixuanmei.entry;

public class AppUserCart {

    public String id;

    public String commodityID;

    // 规格id
    public String commodityDetailID;

    /**
     * The quantity is an unbounded int, and nothing here checks it against stock.
     */
    public int buyNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public String getCommodityDetailID() {
        return commodityDetailID;
    }

    public void setCommodityDetailID(String commodityDetailID) {
        this.commodityDetailID = commodityDetailID;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
}
