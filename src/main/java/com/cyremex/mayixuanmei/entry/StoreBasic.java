/*
 * A flat holder of one store's details: name, address, description, image, creation time, stock
 * counts, and money figures for rent, fees, turnover and gross labelled this, last and history.
 * Each field is public and also has a getter and setter. Turnover is split by type: storeTurnover
 * is an int, while thisTurnover, lastTurnover and historyTurnover are Strings, as are the rent,
 * fee and gross figures. The class has no toString, so printing it shows only the class name and
 * hash code.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class StoreBasic {
    public String id;
    public String storeName;
    public String storeAddress;
    public String storeDesc;
    public String imageURL;
    public Date createTime;
    /**
     * stockTotal and storeStock are separate ints that start at 0, and nothing here keeps them in
     * step.
     */
    public int stockTotal;
    /**
     * The rent and fee values are Strings, so null or empty text is possible and must be handled
     * before parsing.
     */
    public String annualRent;
    public String decorationFee;
    public String otherFee;
    public int storeStock;
    /**
     * storeTurnover holds whole numbers only, while the String turnover fields below can carry any
     * text, decimals included. Code converting between them has to parse and format.
     */
    public int storeTurnover;
    public String thisTurnover;
    public String thisGross;
    public String lastTurnover;
    public String lastGross;
    public String historyTurnover;
    public String historyGross;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreDesc() {
        return storeDesc;
    }

    public void setStoreDesc(String storeDesc) {
        this.storeDesc = storeDesc;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getStockTotal() {
        return stockTotal;
    }

    public void setStockTotal(int stockTotal) {
        this.stockTotal = stockTotal;
    }

    public String getAnnualRent() {
        return annualRent;
    }

    public void setAnnualRent(String annualRent) {
        this.annualRent = annualRent;
    }

    public String getDecorationFee() {
        return decorationFee;
    }

    public void setDecorationFee(String decorationFee) {
        this.decorationFee = decorationFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public int getStoreStock() {
        return storeStock;
    }

    public void setStoreStock(int storeStock) {
        this.storeStock = storeStock;
    }

    public int getStoreTurnover() {
        return storeTurnover;
    }

    public void setStoreTurnover(int storeTurnover) {
        this.storeTurnover = storeTurnover;
    }

    public String getThisTurnover() {
        return thisTurnover;
    }

    public void setThisTurnover(String thisTurnover) {
        this.thisTurnover = thisTurnover;
    }

    public String getThisGross() {
        return thisGross;
    }

    public void setThisGross(String thisGross) {
        this.thisGross = thisGross;
    }

    public String getLastTurnover() {
        return lastTurnover;
    }

    public void setLastTurnover(String lastTurnover) {
        this.lastTurnover = lastTurnover;
    }

    public String getLastGross() {
        return lastGross;
    }

    public void setLastGross(String lastGross) {
        this.lastGross = lastGross;
    }

    public String getHistoryTurnover() {
        return historyTurnover;
    }

    public void setHistoryTurnover(String historyTurnover) {
        this.historyTurnover = historyTurnover;
    }

    public String getHistoryGross() {
        return historyGross;
    }

    public void setHistoryGross(String historyGross) {
        this.historyGross = historyGross;
    }
}
