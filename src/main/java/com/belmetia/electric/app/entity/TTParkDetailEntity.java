/*
 * Detail of one parking session together with its payment lines; DataCache.parkDetailEntity holds
 * the single current one.
 */
package com.belmetia.electric.app.entity;

import java.util.List;

/**
 * 停车详情及付款明细
 */
public class TTParkDetailEntity {

	private String code;
	private String carNo;
	private String parkHours;
	private String parkTime;
	/**
	 * payMoney and payTime here sit beside the same-named fields of each payment line, and nothing
	 * keeps the two in step.
	 */
	private String payMoney;
	private String payTime;
	/**
	 * Null until set. Each element is a TTParkPayResultEntity, so one session can carry several
	 * payments.
	 */
	private List<TTParkPayResultEntity> parkPayResultEntities;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getParkHours() {
		return parkHours;
	}

	public void setParkHours(String parkHours) {
		this.parkHours = parkHours;
	}

	public String getParkTime() {
		return parkTime;
	}

	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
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

	public List<TTParkPayResultEntity> getParkPayResultEntities() {
		return parkPayResultEntities;
	}

	public void setParkPayResultEntities(List<TTParkPayResultEntity> parkPayResultEntities) {
		this.parkPayResultEntities = parkPayResultEntities;
	}
}
