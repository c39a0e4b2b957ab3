/*
 * One payment line of a parking session, listed inside TTParkDetailEntity, with type, amount and
 * time as strings.
 */
package com.belmetia.electric.app.entity;

/**
 * 停车付款明细
 */
public class TTParkPayResultEntity {

	private String payType;
	private String payMoney;
	private String payTime;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
}
