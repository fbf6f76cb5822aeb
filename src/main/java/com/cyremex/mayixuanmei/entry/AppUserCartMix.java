/*
 * Groups a user's cart rows with the commodity records and spec records that go with them, as
 * three separate lists. The lists are stored and returned as given. Nothing in the class ties an
 * entry in one list to an entry in another, so callers must agree on how they line up.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.List;

public class AppUserCartMix {
    /**
     * All three lists start as null until their setters are called.
     */
    List<AppUserCart> userCartList;
    List<CommodityBasic> commodityBasicList;
    List<CommodityDetail> commodityDetailList;

    public List<CommodityBasic> getCommodityBasicList() {
        return commodityBasicList;
    }

    public void setCommodityBasicList(List<CommodityBasic> commodityBasicList) {
        this.commodityBasicList = commodityBasicList;
    }

    public List<CommodityDetail> getCommodityDetailList() {
        return commodityDetailList;
    }

    public void setCommodityDetailList(List<CommodityDetail> commodityDetailList) {
        this.commodityDetailList = commodityDetailList;
    }

    public List<AppUserCart> getUserCartList() {
        return userCartList;
    }

    public void setUserCartList(List<AppUserCart> userCartList) {
        this.userCartList = userCartList;
    }

    /**
     * Builds its text from each list's own toString, so every element prints through its class's
     * toString, and a list that was never set prints as null.
     */
    @Override
    public String toString() {
        return "AppUserCartMix{" +
                "userCartList=" + userCartList +
                ", commodityBasicList=" + commodityBasicList +
                ", commodityDetailList=" + commodityDetailList +
                '}';
    }
}
