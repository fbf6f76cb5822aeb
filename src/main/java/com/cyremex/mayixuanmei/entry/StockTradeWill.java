/*
 * A serializable entry for one trade will: the user's id and phone, the amount and price wanted,
 * Integer type and status codes, the creation time, a remaining amount and an int itemType. Fields
 * are public with matching getters and setters. Amounts and price are Strings, and
 * remainTradeAmount is stored apart from willTradeAmount, so nothing here updates one when the
 * other changes.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

public class StockTradeWill implements Serializable {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getWillTradeAmount() {
        return willTradeAmount;
    }

    public void setWillTradeAmount(String willTradeAmount) {
        this.willTradeAmount = willTradeAmount;
    }

    public String getWillTradePrice() {
        return willTradePrice;
    }

    public void setWillTradePrice(String willTradePrice) {
        this.willTradePrice = willTradePrice;
    }

    /**
     * Type and status are Integer and may be null. Unboxing either into an int, for example in a
     * switch, would throw NullPointerException.
     */
    public Integer getWillTradeType() {
        return willTradeType;
    }

    public void setWillTradeType(Integer willTradeType) {
        this.willTradeType = willTradeType;
    }

    public Integer getWillTradeStatus() {
        return willTradeStatus;
    }

    public void setWillTradeStatus(Integer willTradeStatus) {
        this.willTradeStatus = willTradeStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    //主键
    public String id;
    //用户ID
    public String userID;
    //用户手机号
    public String userTel;
    //委托交易数量
    public String willTradeAmount;
    //期望交易价格
    public String willTradePrice;
    //委托类型
    public Integer willTradeType;
    //委托状态
    public Integer willTradeStatus;
    //创建时间
    public Date createTime;

    /**
     * This itemType defaults to 0 and is separate from the itemType in StockTradeTypeMix; this
     * class never sets it itself.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int itemType;

    public String getRemainTradeAmount() {
        return remainTradeAmount;
    }

    public void setRemainTradeAmount(String remainTradeAmount) {
        this.remainTradeAmount = remainTradeAmount;
    }

    //剩余委托交易数量
    public String remainTradeAmount;

    @Override
    public String toString() {
        // The debug string covers the fields from id to createTime and leaves out itemType and
        // remainTradeAmount.
        return "StockTradeWill{" +
                "id='" + id + '\'' +
                ", userID=" + userID +
                ", userTel=" + userTel +
                ", willTradeAmount=" + willTradeAmount +
                ", willTradePrice=" + willTradePrice +
                ", willTradeType='" + willTradeType + '\'' +
                ", willTradeStatus='" + willTradeStatus + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
