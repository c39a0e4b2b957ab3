/*
 * Coupon record with before and current prices, code, date, name, picture and state, all kept as
 * strings; DataCache.MyCouponListCache holds a page of these.
 */
package com.belmetia.electric.app.entity;

/**
 * 优惠券
 */
public class TTCoupon {

	/**
	 * Prices are strings, so any arithmetic needs the caller to parse them first.
	 */
	private String beforePrice;
	private String code;
	private String currentPrice;
	private String datetime;
	private String name;
	private String picUrl;
	/**
	 * state is free text; no values are checked here.
	 */
	private String state;

	public void setBeforePrice(String beforePrice) {
		this.beforePrice = beforePrice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
