/*
 * A mutable record of one group-buying session: who opened it, the joined members' ids and phones,
 * the commodity, the target and current member counts, a status code, and the creation and expiry
 * times. Members are held as single Strings rather than lists, so any splitting or joining of
 * several ids happens outside this class. toMap copies the fields into a HashMap keyed by name,
 * and toString gives a quoted debug view.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GrouponRecord {

    //拼团记录主键
    public String id;
    //拼团订单号
    public String orderID;
    //拼团创建人
    public String grouponUserID;
    //拼团创建人手机号
    public String grouponUserTel;
    //拼团的成员IDs
    public String grouponMemberIDs;
    //拼团的成员手机号
    public String grouponMemberTels;
    /**
     * The image address is the only field left out of both toString and toMap.
     */
    public String imageUrl;
    //拼团商品
    public String commodityID;
    //商品名
    public String commodityName;
    //拼团总数
    public Integer grouponCount;
    //当前拼团已参与人数
    public Integer currCount;
    //拼团状态
    public Integer grouponStatus;
    //拼团创建时间
    public Date createTime;
    //拼团结束时间
    public Date expiredTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getGrouponUserID() {
        return grouponUserID;
    }

    public void setGrouponUserID(String grouponUserID) {
        this.grouponUserID = grouponUserID;
    }

    public String getGrouponUserTel() {
        return grouponUserTel;
    }

    public void setGrouponUserTel(String grouponUserTel) {
        this.grouponUserTel = grouponUserTel;
    }

    public String getGrouponMemberIDs() {
        return grouponMemberIDs;
    }

    public void setGrouponMemberIDs(String grouponMemberIDs) {
        this.grouponMemberIDs = grouponMemberIDs;
    }

    public String getGrouponMemberTels() {
        return grouponMemberTels;
    }

    public void setGrouponMemberTels(String grouponMemberTels) {
        this.grouponMemberTels = grouponMemberTels;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * setGrouponCount and setCurrCount each have an Integer and an int overload that write the
     * same field. Java picks the int overload for an int argument such as setGrouponCount(5). It
     * picks the Integer overload for an Integer or a literal null, which is the only way to clear
     * the field through a setter.
     */
    public void setGrouponCount(Integer grouponCount) {
        this.grouponCount = grouponCount;
    }

    public void setCurrCount(Integer currCount) {
        this.currCount = currCount;
    }

    public Integer getGrouponStatus() {
        return grouponStatus;
    }

    public void setGrouponStatus(Integer grouponStatus) {
        this.grouponStatus = grouponStatus;
    }

    public Integer getGrouponCount() {
        return grouponCount;
    }

    /**
     * In the int overload the value is autoboxed into the Integer field, so this path can never
     * store null.
     */
    public void setGrouponCount(int i) {
        this.grouponCount = i;
    }

    public Integer getCurrCount() {
        return currCount;
    }

    public void setCurrCount(int i) {
        this.currCount = i;
    }

    public Date getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public String toString() {
        // The debug string quotes every value except commodityName, including the Integer counts
        // and status, so a null count shows as 'null'.
        return "GrouponRecord{" +
                "id='" + id + '\'' +
                ", orderID='" + orderID + '\'' +
                ", grouponUserID='" + grouponUserID + '\'' +
                ", grouponUserTel='" + grouponUserTel + '\'' +
                ", grouponMemberIDs='" + grouponMemberIDs + '\'' +
                ", grouponMemberTels='" + grouponMemberTels + '\'' +
                ", commodityID='" + commodityID + '\'' +
                ", commodityName=" + commodityName +
                ", grouponCount='" + grouponCount + '\'' +
                ", currCount='" + currCount + '\'' +
                ", grouponStatus='" + grouponStatus + '\'' +
                ", createTime='" + createTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                '}';
    }

    /**
     * Returns a new HashMap with 13 entries, one per field except imageUrl. Keys match the field
     * names, except that the member ids and phones go under grouponMemberID and grouponMemberTel
     * without the trailing s. Null fields are still put as null values, since HashMap accepts
     * them. Each call builds a fresh map, so changing it does not touch this object.
     */
    public Map<String, Object> toMap () {
        Map<String, Object> param = new HashMap<>();
        param.put("id", this.id);
        param.put("orderID", this.orderID);
        param.put("grouponUserID", this.grouponUserID);
        param.put("grouponUserTel", this.grouponUserTel);
        param.put("grouponMemberID", this.grouponMemberIDs);
        param.put("grouponMemberTel", this.grouponMemberTels);
        param.put("commodityID", this.commodityID);
        param.put("commodityName", this.commodityName);
        param.put("grouponCount", this.grouponCount);
        param.put("currCount", this.currCount);
        param.put("grouponStatus", this.grouponStatus);
        param.put("createTime", this.createTime);
        param.put("expiredTime", this.expiredTime);
        return param;
    }
}
