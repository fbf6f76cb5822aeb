/*
 * Records the per-unit commission for one commodity, split across the three roles of provider,
 * selector and deliverer, each with its tag id, tag name and phone. The values are plain strings
 * and a creation time, set and read through pass-through accessors. It shares the role trio with
 * CommodityBasic and links to a commodity through commodityID.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

/**
 * Not Serializable, unlike CommodityBasic, so it cannot be written through Java serialization as
 * it stands.
 */
public class CommodityCommission {

    /**
     * The row's own key, separate from commodityID.
     */
    public String id;

    // 商品id
    public String commodityID;

    // 提供商标签id
    public String providerTagID;

    // 提供商标签名称
    public String providerTagName;

    // 提供商用户手机号
    public String providerUserTel;

    // 提供商单台佣金
    public String providerCommission;

    // 甄选商标签id
    public String selectorTagID;

    // 甄选商标签名称
    public String selectorTagName;

    // 甄选商手机号
    public String selectorUserTel;

    // 甄选商单台佣金
    public String selectorCommission;

    // 配送商标签id
    public String deliverTagID;

    // 配送商标签名称
    public String deliverTagName;

    // 配送商手机号
    public String deliverUserTel;

    // 配送商单台佣金
    public String deliverCommission;

    // 创建时间
    public Date createtime;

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

    /**
     * The ID-suffixed names here give properties such as providerTagID, which differ in case from
     * providerTagid in CommodityBasic.
     */
    public String getProviderTagID() {
        return providerTagID;
    }

    public void setProviderTagID(String providerTagID) {
        this.providerTagID = providerTagID;
    }

    public String getProviderTagName() {
        return providerTagName;
    }

    public void setProviderTagName(String providerTagName) {
        this.providerTagName = providerTagName;
    }

    public String getProviderUserTel() {
        return providerUserTel;
    }

    public void setProviderUserTel(String providerUserTel) {
        this.providerUserTel = providerUserTel;
    }

    public String getProviderCommission() {
        return providerCommission;
    }

    public void setProviderCommission(String providerCommission) {
        this.providerCommission = providerCommission;
    }

    public String getSelectorTagID() {
        return selectorTagID;
    }

    public void setSelectorTagID(String selectorTagID) {
        this.selectorTagID = selectorTagID;
    }

    public String getSelectorTagName() {
        return selectorTagName;
    }

    public void setSelectorTagName(String selectorTagName) {
        this.selectorTagName = selectorTagName;
    }

    public String getSelectorUserTel() {
        return selectorUserTel;
    }

    public void setSelectorUserTel(String selectorUserTel) {
        this.selectorUserTel = selectorUserTel;
    }

    public String getSelectorCommission() {
        return selectorCommission;
    }

    public void setSelectorCommission(String selectorCommission) {
        this.selectorCommission = selectorCommission;
    }

    public String getDeliverTagID() {
        return deliverTagID;
    }

    public void setDeliverTagID(String deliverTagID) {
        this.deliverTagID = deliverTagID;
    }

    public String getDeliverTagName() {
        return deliverTagName;
    }

    public void setDeliverTagName(String deliverTagName) {
        this.deliverTagName = deliverTagName;
    }

    public String getDeliverUserTel() {
        return deliverUserTel;
    }

    public void setDeliverUserTel(String deliverUserTel) {
        this.deliverUserTel = deliverUserTel;
    }

    public String getDeliverCommission() {
        return deliverCommission;
    }

    public void setDeliverCommission(String deliverCommission) {
        this.deliverCommission = deliverCommission;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

}
