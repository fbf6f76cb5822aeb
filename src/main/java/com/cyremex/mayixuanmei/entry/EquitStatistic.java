/*
 * Holds one benefit statistic: its key, name, two values with a unit, an explanatory image address
 * and a time, all public with pass-through accessors. The toString prints a subset of these
 * fields.
 */
package com.cyremex.mayixuanmei.entry;

import java.util.Date;

public class EquitStatistic {
	
	/**
	 * Public and also wrapped by accessors, like every field in this class.
	 */
	public String id;
	
	// equit type
	public String statisticKey;
	
	// equit name
	public String statisticName;
	
	// 分享收益
	public String values;
	
	// 单位
	public String unit;
	
	// 推荐收益
	public String values2;
	
	// 说明图片
	public String aboutURL;
	
	// 更新时间
	public Date createTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatisticKey() {
		return statisticKey;
	}
	public void setStatisticKey(String statisticKey) {
		this.statisticKey = statisticKey;
	}
	public String getStatisticName() {
		return statisticName;
	}
	public void setStatisticName(String statisticName) {
		this.statisticName = statisticName;
	}
	public String getValues() {
		return values;
	}
	public void setValues(String values) {
		this.values = values;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getValues2() {
		return values2;
	}
	public void setValues2(String values2) {
		this.values2 = values2;
	}
	public String getAboutURL() {
		return aboutURL;
	}
	public void setAboutURL(String aboutURL) {
		this.aboutURL = aboutURL;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * Only id is printed inside quotes; statisticKey and createTime are not included in the text.
	 */
	@Override
	public String toString() {
		return "EquitStatistic{" +
				"id='" + id + '\'' +
				", statisticName=" + statisticName +
				", values=" + values +
				", unit=" + unit +
				", values2=" + values2 +
				", aboutURL=" + aboutURL +
				'}';
	}
}
