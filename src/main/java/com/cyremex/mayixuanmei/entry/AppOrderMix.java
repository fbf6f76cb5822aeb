/*
 * Pairs one order with its list of detail rows; the accessors pass the stored references straight
 * through, with no copying and no null checks.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.List;

public class AppOrderMix {
    AppOrder appOrder;



    /**
     * Typed as List, so any list implementation can be set here, while AppOrderDetailMix takes
     * only ArrayList.
     */
    List<AppOrderDetail> appOrderDetailList;

    public AppOrder getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(AppOrder appOrder) {
        this.appOrder = appOrder;
    }

    public List<AppOrderDetail> getAppOrderDetailList() {
        return appOrderDetailList;
    }

    public void setAppOrderDetailList(List<AppOrderDetail> appOrderDetailList) {
        this.appOrderDetailList = appOrderDetailList;
    }
}
