/*
 * Mutable holder for the user's profile, filled through setters. It covers plates, location names,
 * mobile, nickname, QR code, sex, avatar, age level and distance level; Constants.PERSON_INFO
 * holds one instance.
 */
package com.belmetia.electric.app.entity;

import java.util.ArrayList;

/**
 * 个人资料：车牌、二维码名片、年龄段和距离
 */
public class PersonInfoEntity {

	/**
	 * Starts as an empty list, so getPlateList returns non-null unless setPlateList is given null.
	 */
	private ArrayList<TTPlateEntity> plateList = new ArrayList<TTPlateEntity>();
	private String areaName;
	private String cityName;
	private String mobile;
	private String nickName;
	private String provinceName;
	private String qrCode;
	private String sex;
	private String userIcon;
	private String ageLevel;
	private String distanceLevel;

	public ArrayList<TTPlateEntity> getPlateList() {
		return plateList;
	}

	/**
	 * Replaces the list reference itself; the previous list object is left unchanged.
	 */
	public void setPlateList(ArrayList<TTPlateEntity> plateList) {
		this.plateList = plateList;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getAgeLevel() {
		return ageLevel;
	}

	public void setAgeLevel(String ageLevel) {
		this.ageLevel = ageLevel;
	}

	public String getDistanceLevel() {
		return distanceLevel;
	}

	public void setDistanceLevel(String distanceLevel) {
		this.distanceLevel = distanceLevel;
	}
}
