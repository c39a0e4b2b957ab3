/*
 * The logged-in user's profile as plain strings with getters and setters; DataCache.UserDataCache
 * holds instances of this class.
 */
package com.belmetia.electric.app.entity;

/**
 * 登录用户资料
 */
public class ProfileEntity {

	private String TGC;
	private String username;
	private String nickname;
	private String realname;
	private String mobile;
	private String email;
	private String qq;
	private String sex;
	/**
	 * birthday is kept as an unparsed string.
	 */
	private String birthday;
	private String cardNumber;

	public String getTGC() {
		return TGC;
	}

	/**
	 * The parameter is named tGC, so the field can be assigned without a this prefix.
	 */
	public void setTGC(String tGC) {
		TGC = tGC;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
