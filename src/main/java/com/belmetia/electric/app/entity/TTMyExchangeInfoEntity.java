/*
 * One user gift, purchase or exchange record made of name, icon, score and date strings; DataCache
 * keeps four separate lists of these.
 */
package com.belmetia.electric.app.entity;

/**
 * 我的礼品、换购、兑换记录
 */
public class TTMyExchangeInfoEntity {

	private String name;
	private String icon;
	private String score;
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
