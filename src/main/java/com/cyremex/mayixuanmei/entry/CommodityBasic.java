/*
 * Carries one commodity record: its prices, text, images, stock, display flags, and the tag, name
 * and phone number for each of the provider, selector and deliverer roles. Every field is public
 * and also has a plain getter and setter, so it can be set directly or through bean-style property
 * access. The class is serializable, so it can travel inside AppOrderDetailMix.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the derived one changes whenever a field is added or
 * removed.
 */
public class CommodityBasic implements Serializable {

    public String id;

    /**
     * All prices are kept as strings, here and in grouponPrice, seckillPrice and flexPrice, so any
     * arithmetic must parse them first, and a null or non-numeric value fails there, not here.
     */
    public String exFactoryPrice;

    /**
     * The field and its accessors use the spelling angencyPrice, so property-name mapping must use
     * that exact spelling.
     */
    public String angencyPrice;

    public String retailPrice;

    public String grouponPrice;

    public String commodityName;

    public String commodityType;

    public String commodityDesc;

    /**
     * A Date, while exceptRecvDate and saleDate further down are strings.
     */
    public Date createTime;

    public String createBy;

    /**
     * Integer rather than int, so it can be null when the status was never filled in; the same
     * holds for the other Integer flags below.
     */
    public Integer releaseStatus;

    public String imageURL;

    /**
     * A second image address kept beside imageURL; its accessors sit at the very end of the class.
     */
    public String newImageURL;

    /**
     * Stored as a string, so comparing two values sorts them as text, not as numbers.
     */
    public String sortOrder;

    /**
     * Both stock counts are primitive ints, so an unset value reads as 0, not null.
     */
    public int commodityStock;

    public int realStock;

    // 钻石会员标志
    public String isPlusTag;

    // 爆款标签
    public String commodityTag;

    // 商品命名规则描述
    public String commodityNameDesc;

    /**
     * The three banner flags are strings, while the other flags are Integers, so tests on them
     * must compare strings.
     */
    public String newBannerFlag;

    public String mainBannerFlag;

    public String typeBannerFlag;

    /**
     * grouponEnable, grouponCount, isFreeCourier, newWelcomFlag, newSuggestFlag and seckillEnable
     * are all Integers; unboxing one that is null into an int throws a NullPointerException.
     */
    public Integer grouponEnable;

    public Integer grouponCount;

    public Integer isFreeCourier;

    public Integer newWelcomFlag;

    public Integer newSuggestFlag;

    public Integer seckillEnable;

    public String seckillPrice;

    /**
     * Each role, provider, selector and deliverer, has the same trio of tag id, tag name and user
     * phone; the same trio appears in CommodityCommission, where the id fields are spelled with
     * ID, not id.
     */
    public String providerTagid;

    public String providerTagName;

    public String providerUserTel;

    public String selectorTagid;

    public String selectorTagName;

    public String selectorUserTel;

    public String deliverTagid;

    public String deliverTagName;

    public String deliverUserTel;

    /**
     * The spelling manufactoryID is used here and in its accessors.
     */
    public String manufactoryID;

    public String manufactoryName;

    /**
     * Kept as plain text, so its format is whatever the source sends.
     */
    public String exceptRecvDate; // 期望收货日期

    public String saleDate; // 开售日期

    /**
     * Another string price, with no check that it parses.
     */
    public String flexPrice; // 浮动价

    public Integer thirdProviderFlag; // 供货商标识

    /**
     * Kept as text; nothing here compares or increments it.
     */
    public String version;

    /**
     * A primitive int, so it is 0 unless set; CommodityMixPlus keeps its own separate itemType.
     */
    public int itemType; // 对应显示类型

    public Integer singleShotFlag; // 爆款标识

    /**
     * From here on, each getter returns its field and each setter stores its argument as given,
     * with no validation or copying.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExFactoryPrice() {
        return exFactoryPrice;
    }

    public void setExFactoryPrice(String exFactoryPrice) {
        this.exFactoryPrice = exFactoryPrice;
    }

    public String getAngencyPrice() {
        return angencyPrice;
    }

    public void setAngencyPrice(String angencyPrice) {
        this.angencyPrice = angencyPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(String grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getCommodityDesc() {
        return commodityDesc;
    }

    public void setCommodityDesc(String commodityDesc) {
        this.commodityDesc = commodityDesc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Integer getReleaseStatus() {
        return releaseStatus;
    }

    public void setReleaseStatus(Integer releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getCommodityStock() {
        return commodityStock;
    }

    public void setCommodityStock(int commodityStock) {
        this.commodityStock = commodityStock;
    }

    public int getRealStock() {
        return realStock;
    }

    public void setRealStock(int realStock) {
        this.realStock = realStock;
    }

    public String getIsPlusTag() {
        return isPlusTag;
    }

    public void setIsPlusTag(String isPlusTag) {
        this.isPlusTag = isPlusTag;
    }

    public String getCommodityTag() {
        return commodityTag;
    }

    public void setCommodityTag(String commodityTag) {
        this.commodityTag = commodityTag;
    }

    public String getCommodityNameDesc() {
        return commodityNameDesc;
    }

    public void setCommodityNameDesc(String commodityNameDesc) {
        this.commodityNameDesc = commodityNameDesc;
    }

    public String getNewBannerFlag() {
        return newBannerFlag;
    }

    public void setNewBannerFlag(String newBannerFlag) {
        this.newBannerFlag = newBannerFlag;
    }

    public String getMainBannerFlag() {
        return mainBannerFlag;
    }

    public void setMainBannerFlag(String mainBannerFlag) {
        this.mainBannerFlag = mainBannerFlag;
    }

    public String getTypeBannerFlag() {
        return typeBannerFlag;
    }

    public void setTypeBannerFlag(String typeBannerFlag) {
        this.typeBannerFlag = typeBannerFlag;
    }

    public Integer getGrouponEnable() {
        return grouponEnable;
    }

    public void setGrouponEnable(Integer grouponEnable) {
        this.grouponEnable = grouponEnable;
    }

    public Integer getGrouponCount() {
        return grouponCount;
    }

    public void setGrouponCount(Integer grouponCount) {
        this.grouponCount = grouponCount;
    }

    public Integer getIsFreeCourier() {
        return isFreeCourier;
    }

    public void setIsFreeCourier(Integer isFreeCourier) {
        this.isFreeCourier = isFreeCourier;
    }

    public Integer getNewWelcomFlag() {
        return newWelcomFlag;
    }

    public void setNewWelcomFlag(Integer newWelcomFlag) {
        this.newWelcomFlag = newWelcomFlag;
    }

    public Integer getNewSuggestFlag() {
        return newSuggestFlag;
    }

    public void setNewSuggestFlag(Integer newSuggestFlag) {
        this.newSuggestFlag = newSuggestFlag;
    }

    public Integer getSeckillEnable() {
        return seckillEnable;
    }

    public void setSeckillEnable(Integer seckillEnable) {
        this.seckillEnable = seckillEnable;
    }

    public String getSeckillPrice() {
        return seckillPrice;
    }

    public void setSeckillPrice(String seckillPrice) {
        this.seckillPrice = seckillPrice;
    }

    public String getProviderTagid() {
        return providerTagid;
    }

    public void setProviderTagid(String providerTagid) {
        this.providerTagid = providerTagid;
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

    public String getSelectorTagid() {
        return selectorTagid;
    }

    public void setSelectorTagid(String selectorTagid) {
        this.selectorTagid = selectorTagid;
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

    public String getDeliverTagid() {
        return deliverTagid;
    }

    public void setDeliverTagid(String deliverTagid) {
        this.deliverTagid = deliverTagid;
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

    public String getManufactoryID() {
        return manufactoryID;
    }

    public void setManufactoryID(String manufactoryID) {
        this.manufactoryID = manufactoryID;
    }

    public String getManufactoryName() {
        return manufactoryName;
    }

    public void setManufactoryName(String manufactoryName) {
        this.manufactoryName = manufactoryName;
    }

    public String getExceptRecvDate() {
        return exceptRecvDate;
    }

    public void setExceptRecvDate(String exceptRecvDate) {
        this.exceptRecvDate = exceptRecvDate;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getFlexPrice() {
        return flexPrice;
    }

    public void setFlexPrice(String flexPrice) {
        this.flexPrice = flexPrice;
    }

    public Integer getThirdProviderFlag() {
        return thirdProviderFlag;
    }

    public void setThirdProviderFlag(Integer thirdProviderFlag) {
        this.thirdProviderFlag = thirdProviderFlag;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Integer getSingleShotFlag() {
        return singleShotFlag;
    }

    public void setSingleShotFlag(Integer singleShotFlag) {
        this.singleShotFlag = singleShotFlag;
    }

    /**
     * The accessors for newImageURL sit here, out of field order, but follow the same pattern.
     */
    public String getNewImageURL() {
        return newImageURL;
    }

    public void setNewImageURL(String newImageURL) {
        this.newImageURL = newImageURL;
    }
}
