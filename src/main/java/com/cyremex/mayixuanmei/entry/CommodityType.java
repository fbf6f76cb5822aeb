/*
 * Commodity category holding an id and a display name, with plain accessors. It is not
 * Serializable.
 */
package com.cyremex.mayixuanmei.entry;

public class CommodityType {

    public String id;

    public String typeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
