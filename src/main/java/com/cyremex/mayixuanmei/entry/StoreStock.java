/*
 * One store stock entry linking an entry serial (detailID) to a store and a commodity, with the
 * commodity's retail price, its quantity and the store's total stock. Every field is public with a
 * getter and setter.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class StoreStock {

    //主键
    public String id;
    //出入库流水号
    public String detailID;
    //商家ID
    public String storeID;
    //商品ID
    public String commodityID;
    //商品零售价
    public int retailPrice;
    //商品数目
    public int commodityStock;
    //总库存
    public int storeStock;
    //创建时间
    public Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    /**
     * commodityStock and storeStock are set independently, and the class never recomputes the
     * total from the per-commodity count.
     */
    public int getStoreStock() {
        return storeStock;
    }

    public void setStoreStock(int storeStock) {
        this.storeStock = storeStock;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * retailPrice is an int, so a fractional price cannot be stored in it.
     */
    public int getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getCommodityStock() {
        return commodityStock;
    }

    public void setCommodityStock(int commodityStock) {
        this.commodityStock = commodityStock;
    }
}
