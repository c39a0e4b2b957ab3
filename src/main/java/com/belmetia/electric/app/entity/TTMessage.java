/*
 * One entry of the list shared by messages and point records in DataCache.MyMessageListCache, so
 * any given entry may fill only some of these fields.
 */
package com.belmetia.electric.app.entity;

/**
 * 消息或积分记录
 */
public class TTMessage {

	private String content;
	private String datetime;
	private String imageUrl;
	/**
	 * point is a string, not a number; parse it before summing.
	 */
	private String point;
	private String shopName;
	private String statMsg;
	/**
	 * opType and remark are stored as given, with no validation.
	 */
	private String opType;
	private String remark;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStatMsg() {
		return statMsg;
	}

	public void setStatMsg(String statMsg) {
		this.statMsg = statMsg;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
