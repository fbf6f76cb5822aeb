/*
 * Parcel tracking result: sign-off state, courier company, and the ExpressNode list that
 * ExpressInfoListAdapter shows one row per node.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.List;

public class ExpressBasic {

    // 签收状态
    public String issign;

    // 快递公司
    public String type;

    // 物流节点
    public List<ExpressNode> expressNodes;

    public String getIssign() {
        return issign;
    }

    public void setIssign(String issign) {
        this.issign = issign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returned as stored. ExpressInfoListAdapter keeps whatever list reference it receives.
     */
    public List<ExpressNode> getExpressNodes() {
        return expressNodes;
    }

    public void setExpressNodes(List<ExpressNode> expressNodes) {
        this.expressNodes = expressNodes;
    }
}
