/*
 * Pairs a StockTradeRecord and a StockTradeWill with an int itemType in one object. Nothing here
 * checks which of the two is set or ties itemType to it. Both start null and itemType starts at 0.
 */
package com.cyremex.mayixuanmei.entry;

public class StockTradeTypeMix {

    private StockTradeRecord stockTradeRecord;
    private StockTradeWill stockTradeWill;

    public StockTradeRecord getStockTradeRecord() {
        return stockTradeRecord;
    }

    public void setStockTradeRecord(StockTradeRecord stockTradeRecord) {
        this.stockTradeRecord = stockTradeRecord;
    }

    public StockTradeWill getStockTradeWill() {
        return stockTradeWill;
    }

    public void setStockTradeWill(StockTradeWill stockTradeWill) {
        this.stockTradeWill = stockTradeWill;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;
}
