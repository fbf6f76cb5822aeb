/*
 * Groups the CommodityBasic items under one category id, typeID.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.List;

public class CommodityTypeList {

    public String typeID;

    /**
     * The list is stored and returned as given, not copied.
     */
    public List<CommodityBasic> commodityBasicList;

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public List<CommodityBasic> getCommodityBasicList() {
        return commodityBasicList;
    }

    public void setCommodityBasicList(List<CommodityBasic> commodityBasicList) {
        this.commodityBasicList = commodityBasicList;
    }
}
