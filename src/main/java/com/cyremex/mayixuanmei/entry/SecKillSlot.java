/*
 * One titled flash-sale time slot with start and end Dates. Unlike SecKill, it is not
 * Serializable.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class SecKillSlot {

    public String title;

    public Date startTime;

    public Date endTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
