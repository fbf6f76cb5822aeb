/*
 * One stock trade between a buyer and a seller, each identified by id and phone, carrying a
 * tradeWillID, a quantity, a total, a unit price, a status and a creation time. Quantity, total
 * and price are Strings, so no rule such as total equals quantity times price is enforced here.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class StockTradeRecord {

    public String id;
    //买方用户ID
    public String buyUserID;
    //买方用户手机号
    public String buyUserTel;
    //卖方用户ID
    public String saleUserID;
    //卖方用户手机号
    public String saleUserTel;
    //委托交易订单号
    public String tradeWillID;
    //交易数量
    public String tradeNumber;
    //交易总价
    public String tradeAmount;
    //交易单价
    public String tradePrice;
    //交易状态
    public int tradeRecordStatus;
    //创建时间
    public Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyUserID() {
        return buyUserID;
    }

    public void setBuyUserID(String buyUserID) {
        this.buyUserID = buyUserID;
    }

    public String getBuyUserTel() {
        return buyUserTel;
    }

    public void setBuyUserTel(String buyUserTel) {
        this.buyUserTel = buyUserTel;
    }

    public String getSaleUserID() {
        return saleUserID;
    }

    public void setSaleUserID(String saleUserID) {
        this.saleUserID = saleUserID;
    }

    public String getSaleUserTel() {
        return saleUserTel;
    }

    public void setSaleUserTel(String saleUserTel) {
        this.saleUserTel = saleUserTel;
    }

    public String getTradeWillID() {
        return tradeWillID;
    }

    public void setTradeWillID(String tradeWillID) {
        this.tradeWillID = tradeWillID;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    /**
     * tradeRecordStatus is a primitive int, unlike the Integer status in StockTradeWill. An unset
     * record therefore reports 0 and can never hold null.
     */
    public int getTradeRecordStatus() {
        return tradeRecordStatus;
    }

    public void setTradeRecordStatus(int tradeRecordStatus) {
        this.tradeRecordStatus = tradeRecordStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
