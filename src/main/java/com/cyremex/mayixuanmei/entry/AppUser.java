/*
 * User profile: phone, name, head image path, wxUnionID, store, a role id with its name and alias,
 * and three int flags for member type, first login and lock state. Unlike the order types it is
 * not Serializable, so it cannot be put into an Intent extra as it stands.
 */
package com.cyremex.mayixuanmei.entry;

public class AppUser {

    public String id;

    public String userTel;

    public String userName;

    public String headImage;

    public String wxUnionID;

    // 所属店铺
    public String storeID;

    /**
     * roleID, roleName and roleAlias are separate fields, and nothing here keeps the three
     * consistent.
     */
    public int roleID;

    public String roleName;

    public String roleAlias;

    // 会员类型
    public int clubberType;

    // 1 为首次登录
    public int firstLogin;

    // 是否被锁定
    public int locked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getWxUnionID() {
        return wxUnionID;
    }

    public void setWxUnionID(String wxUnionID) {
        this.wxUnionID = wxUnionID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleAlias() {
        return roleAlias;
    }

    public void setRoleAlias(String roleAlias) {
        this.roleAlias = roleAlias;
    }

    public int getClubberType() {
        return clubberType;
    }

    public void setClubberType(int clubberType) {
        this.clubberType = clubberType;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
