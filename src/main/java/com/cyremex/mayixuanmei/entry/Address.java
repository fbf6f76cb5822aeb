/*
 * Serializable shipping-address record with public fields and matching getters and setters, so a
 * whole address can be put into an Intent or Bundle.
 */
package com.cyremex.mayixuanmei.entry;

import java.io.Serializable;

/**
 * The fields are public and the accessors add no checks, so code reading a field directly and code
 * calling the getter see the same value.
 */
public class Address implements Serializable {

    public String id;

    // 收货人
    public String reciverName;

    // 收货人电话
    public String tell;

    // 地区与详细地址，以空格分开
    public String address;

    // 发货人
    public String senderName;

    // 1 为默认收货地址
    public int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReciverName() {
        return reciverName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Only the value 1 marks the default. 0 and any other value mean it is not the default.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
