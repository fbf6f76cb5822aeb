/*
 * Serializable flash-sale data: the sale price as a string and the start and end Dates of the sale
 * window.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;
import java.util.Date;

public class SecKill implements Serializable {

    // 秒杀价
    public String seckillPrice;

    public Date startTime;

    public Date endTime;

    public String getSeckillPrice() {
        return seckillPrice;
    }

    public void setSeckillPrice(String seckillPrice) {
        this.seckillPrice = seckillPrice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * endTime.getTime(), in milliseconds since the epoch, is the form IDigitalClock.setEndTime
     * takes.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
