/*
 * One tracking step: its time string and its text, the two values ExpressInfoListAdapter writes
 * into each row.
 */
package com.cyremex.mayixuanmei.entry;

public class ExpressNode {

    public String time;

    // 物流信息
    public String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
