/*
 * Describes one stock line for a commodity spec: names, size, colour, price, description, image,
 * the ids that tie it to the commodity, spec and stock records, the stock on hand and a quantity
 * to buy. All fields are private with pass-through accessors.
 */
package com.cyremex.mayixuanmei.entry;

public class DeleteStockMix {

    /**
     * Field names are all lowercase, so their bean properties are commodityid, commodityname and
     * so on, unlike the camel case in CommodityBasic.
     */
    private String commodityid;
    private String commodityname;
    private String commoditysize;
    private String commoditycolor;
    /**
     * A string price, as in CommodityBasic, so it must be parsed before any sum.
     */
    private String retailprice;
    /**
     * commoditydetailid and stockid carry the ids of the matching spec and stock records as
     * strings.
     */
    private String commoditydetailid;
    private String stockid;
    private String commoditydesc;
    /**
     * A primitive int, so an unset value reads as 0.
     */
    private int storestock;

    public int getStorestock() {
        return storestock;
    }

    public void setStorestock(int storestock) {
        this.storestock = storestock;
    }

    public String getCommodityname() {
        return commodityname;
    }

    public void setCommodityname(String commodityname) {
        this.commodityname = commodityname;
    }

    public String getCommoditycolor() {
        return commoditycolor;
    }

    public void setCommoditycolor(String commoditycolor) {
        this.commoditycolor = commoditycolor;
    }

    public String getCommoditysize() {
        return commoditysize;
    }

    public void setCommoditysize(String commoditysize) {
        this.commoditysize = commoditysize;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * Declared between the accessors rather than with the other fields, but it is a normal private
     * field.
     */
    private String imageurl;

    /**
     * Starts at 1, so a new object already counts one unit; nothing here stops it from being set
     * to zero or a negative number.
     */
    private int buyNum=1;

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

    public String getCommodityid() {
        return commodityid;
    }

    public void setCommodityid(String commodityid) {
        this.commodityid = commodityid;
    }

    public String getCommoditydesc() {
        return commoditydesc;
    }

    public void setCommoditydesc(String commoditydesc) {
        this.commoditydesc = commoditydesc;
    }

    public String getRetailprice() {
        return retailprice;
    }

    public void setRetailprice(String retailprice) {
        this.retailprice = retailprice;
    }


    public String getCommoditydetailid() {
        return commoditydetailid;
    }

    public void setCommoditydetailid(String commoditydetailid) {
        this.commoditydetailid = commoditydetailid;
    }

    public String getStockid() {
        return stockid;
    }

    public void setStockid(String stockid) {
        this.stockid = stockid;
    }
}
