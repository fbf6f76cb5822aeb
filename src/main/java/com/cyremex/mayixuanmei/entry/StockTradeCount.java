/*
 * Holds five int totals for stock trading (trade total, price total, stock total, trade count and
 * stock user total), each public with a getter and setter. Because they are primitive ints, a
 * fresh object reads 0 for every total rather than null, and each value is limited to the int
 * range.
 */
package com.cyremex.mayixuanmei.entry;

public class StockTradeCount {
    public int getTradeTotal() {
        return tradeTotal;
    }

    public void setTradeTotal(int tradeTotal) {
        this.tradeTotal = tradeTotal;
    }

    public int tradeTotal;

    public int getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(int priceTotal) {
        this.priceTotal = priceTotal;
    }

    public int getStockTotal() {
        return stockTotal;
    }

    public void setStockTotal(int stockTotal) {
        this.stockTotal = stockTotal;
    }

    public int getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public int priceTotal;

    public int stockTotal;

    public int tradeCount;

    public int getStockUserTotal() {
        return stockUserTotal;
    }

    public void setStockUserTotal(int stockUserTotal) {
        this.stockUserTotal = stockUserTotal;
    }

    public int stockUserTotal;
}
