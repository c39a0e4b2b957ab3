/*
 * Mutable bean for one plate record: a time string, a plate number and an in-use flag that is
 * false until set, each reached through its getter and setter.
 */
package com.belmetia.electric.app.entity;

/**
 * 车牌
 */
public class TTPlateEntity {

	private String datetime;
	private String plateNo;
	private boolean inUse;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
