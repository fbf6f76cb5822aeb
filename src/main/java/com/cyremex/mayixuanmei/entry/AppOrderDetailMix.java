/*
 * Bundles one order with two lists, its commodities and its detail rows, into one serializable
 * value. The setters store the given references and the getters return those same objects, so a
 * change made through either side is shared. Nothing here keeps the two lists aligned; whoever
 * fills them decides how they match up.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field changes it for any stored copies.
 */
public class AppOrderDetailMix implements Serializable {
    /**
     * Package-private, like the other fields, so code in this package can reach it without the
     * accessor.
     */
    AppOrder order;

    public AppOrder getOrder() {
        return order;
    }
    public void setOrder(AppOrder order) {
        this.order = order;
    }

    ArrayList<CommodityBasic> orderCommodityList;

    public ArrayList<CommodityBasic> getOrderCommodityList() {
        return orderCommodityList;
    }

    public void setOrderCommodityList(ArrayList<CommodityBasic> orderCommodityList) {
        this.orderCommodityList = orderCommodityList;
    }

    ArrayList<AppOrderDetail> orderDetailList;

    public ArrayList<AppOrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(ArrayList<AppOrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
