/*
 * Wraps one commodity with its optional flash-sale and pre-select records and a display type for
 * one list item. Unlike the other holders here, its fields are private, so they are reached only
 * through the accessors.
 */
package com.cyremex.mayixuanmei.entry;

public class CommodityMixPlus {
    private CommodityBasic commodityBasic;
    private SecKill secKill;
    private PreSelect preSelect;
    /**
     * Separate from CommodityBasic.itemType; setting one does not change the other.
     */
    private int itemType;

    public CommodityBasic getCommodityBasic() {
        return commodityBasic;
    }

    public void setCommodityBasic(CommodityBasic commodityBasic) {
        this.commodityBasic = commodityBasic;
    }

    public SecKill getSecKill() {
        return secKill;
    }

    public void setSecKill(SecKill secKill) {
        this.secKill = secKill;
    }

    public PreSelect getPreSelect() {
        return preSelect;
    }

    public void setPreSelect(PreSelect preSelect) {
        this.preSelect = preSelect;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Each nested object is printed through its own toString, and any part that was never set
     * prints as null.
     */
    @Override
    public String toString() {
        return "CommodityMixPlus{" +
                ", commodityBasic=" + commodityBasic +
                ", secKill=" + secKill +
                ", preSelect=" + preSelect +
                '}';
    }
}
