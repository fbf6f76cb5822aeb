/*
 * Holds what a membership offer screen needs: two switches and a price.
 */
package com.cyremex.mayixuanmei.entry;

public class ClubberInfo {
	
	/**
	 * Public with no accessor, so it is read and written directly; the other fields are public as
	 * well as having accessors.
	 */
	public String id;
	// 是否可以立即开通会员
	public boolean payEnable;
	// 是否可以获取会员邀请二维码
	public boolean invitationEnable;
	// 立即开通会员价格
	public int clubberPrice;

	public boolean getPayEnable() {
		return payEnable;
	}
	public void setPayEnable(boolean payEnable) {
		this.payEnable = payEnable;
	}
	public boolean getInvitationEnable() {
		return invitationEnable;
	}
	public void setInvitationEnable(boolean invitationEnable) {
		this.invitationEnable = invitationEnable;
	}
	public int getClubberPrice() {
		return clubberPrice;
	}
	public void setClubberPrice(int clubberPrice) {
		this.clubberPrice = clubberPrice;
	}

}
