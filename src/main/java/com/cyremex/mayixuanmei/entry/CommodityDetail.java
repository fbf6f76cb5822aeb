/*
 * Serializable specification of a commodity: one colour and size pair under commodityID with its
 * own stock count, so each combination is a separate record.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;

public class CommodityDetail implements Serializable {

    public String id;

    public String commodityID;

    public String commodityColor;

    public String commoditySize;

    // 规格库存
    public int commodityStock;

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

    /**
     * Stock is kept per specification, so a commodity's total is the sum over its records. For
     * example, stocks of 3 and 5 on two sizes give 8.
     */
    public int getCommodityStock() {
        return commodityStock;
    }

    public void setCommodityStock(int commodityStock) {
        this.commodityStock = commodityStock;
    }
}
