/*
 * One parking record as strings: id, plate, date, time, price, location, code and type.
 * DataCache.parkHistoryCahche holds a page of these.
 */
package com.belmetia.electric.app.entity;

/**
 * 停车记录
 */
public class TTParkHistoryEntity {

	private String id;
	private String carNo;
	private String parkDate;
	private String parkTime;
	/**
	 * price is a string; parse it before any arithmetic.
	 */
	private String price;
	private String parkLocation;
	private String code;
	/**
	 * type is stored as given and is not validated.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getParkDate() {
		return parkDate;
	}

	public void setParkDate(String parkDate) {
		this.parkDate = parkDate;
	}

	public String getParkTime() {
		return parkTime;
	}

	public void setParkTime(String parkTime) {
		this.parkTime = parkTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getParkLocation() {
		return parkLocation;
	}

	public void setParkLocation(String parkLocation) {
		this.parkLocation = parkLocation;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
