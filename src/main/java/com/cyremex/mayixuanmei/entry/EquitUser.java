/*
 * A serializable holder for one user's equity figures (share, equity, stock, blocked and commodity
 * amounts) plus the user's id, phone, account, real name and creation time. Every field is public
 * and also has a plain getter and setter, so callers can reach the same value either way. All
 * count and amount fields are Strings, so any arithmetic has to parse them first.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

public class EquitUser implements Serializable {
    public String id;
    /**
     * The counts and amounts from here down are Strings. No setter checks their format, so null,
     * empty or non-numeric text is stored as given.
     */
    public String sharesCount;
    public String equitCount;
    public String orignStock;
    /**
     * The two block fields sit beside orignStock and sharesCount, but nothing in this class links
     * their values. Keeping them consistent is up to the code that sets them.
     */
    public String blockOrignStock;
    public String blockSharesCount;
    public String commodityAmount;
    public String userID;
    public String userTel;
    public String userAccount;
    public String realName;
    public Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSharesCount() {
        return sharesCount;
    }

    public void setSharesCount(String sharesCount) {
        this.sharesCount = sharesCount;
    }

    public String getEquitCount() {
        return equitCount;
    }

    public void setEquitCount(String equitCount) {
        this.equitCount = equitCount;
    }

    public String getCommodityAmount() {
        return commodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        this.commodityAmount = commodityAmount;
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

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOrignStock() {
        return orignStock;
    }

    public void setOrignStock(String orignStock) {
        this.orignStock = orignStock;
    }

    public String getBlockOrignStock() {
        return blockOrignStock;
    }

    public void setBlockOrignStock(String blockOrignStock) {
        this.blockOrignStock = blockOrignStock;
    }

    public String getBlockSharesCount() {
        return blockSharesCount;
    }

    public void setBlockSharesCount(String blockSharesCount) {
        this.blockSharesCount = blockSharesCount;
    }

    @Override
    public String toString() {
        // Builds a debug string from every field except realName. id, userID, userTel, userAccount
        // and createTime are wrapped in single quotes and the count fields are not. A null field
        // prints as the word null.
        return "EquitUser{" +
                "id='" + id + '\'' +
                ", sharesCount=" + sharesCount +
                ", equitCount=" + equitCount +
                ", orignStock=" + orignStock +
                ", blockOrignStock=" + blockOrignStock +
                ", blockSharesCount=" + blockSharesCount +
                ", commodityAmount=" + commodityAmount +
                ", userID='" + userID + '\'' +
                ", userTel='" + userTel + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
