/*
 * Serializable group-buy progress: pieces already taken and pieces needed for the group to
 * succeed.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;

public class PreSelect implements Serializable {

    // 已拼抢件数
    public Integer currentCount;

    // 成团件数
    public Integer successCount;

    /**
     * These are boxed Integers and may be null, so unboxing one directly can throw.
     */
    public Integer getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }
}
