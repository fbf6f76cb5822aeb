/*
 * A plain holder for one logged stock rate with its id and creation time, reached only through
 * getters and setters because the fields are private. The rate is a String, so callers must parse
 * it before any calculation.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class StockRateLog {
    private String id;
    private String stockRate;
    private Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStockRate() {
        return stockRate;
    }

    public void setStockRate(String stockRate) {
        this.stockRate = stockRate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
