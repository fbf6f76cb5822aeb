/*
 * Links one commodity to a pair of image addresses, one for list views and one for detail views,
 * with pass-through accessors.
 */
package com.cyremex.mayixuanmei.entry;

public class CommodityImage {

    /**
     * The image row's own key; the owning commodity is held by commodityID.
     */
    public String id;

    // 商品id
    public String commodityID;

    // 列表图片地址
    public String imageListURL;

    // 详细图片地址
    public String imageDetailURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageListURL() {
        return imageListURL;
    }

    public void setImageListURL(String imageListURL) {
        this.imageListURL = imageListURL;
    }

    public String getImageDetailURL() {
        return imageDetailURL;
    }

    public void setImageDetailURL(String imageDetailURL) {
        this.imageDetailURL = imageDetailURL;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

}
