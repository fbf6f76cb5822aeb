/*
 * Holds one cart row together with its commodity and its chosen spec, the single-item form of
 * AppUserCartMix, with plain pass-through accessors.
 */
package com.cyremex.mayixuanmei.entry;

public class AppUserCartSingle {
    /**
     * Any of the three parts may be null until set; nothing here checks them.
     */
    AppUserCart userCart;
    CommodityBasic commodityBasic;
    CommodityDetail commodityDetail;//规格

    public AppUserCart getUserCart() {
        return userCart;
    }

    public void setUserCart(AppUserCart userCart) {
        this.userCart = userCart;
    }

    public CommodityBasic getCommodityBasic() {
        return commodityBasic;
    }

    public void setCommodityBasic(CommodityBasic commodityBasic) {
        this.commodityBasic = commodityBasic;
    }

    public CommodityDetail getCommodityDetail() {
        return commodityDetail;
    }

    public void setCommodityDetail(CommodityDetail commodityDetail) {
        this.commodityDetail = commodityDetail;
    }

}
