/*
 * Holds the type, title and goods strings for one group in the personal center, with a getter and
 * setter for each.
 */
package com.belmetia.electric.app.entity;

/**
 * 个人中心礼品分组
 */
public class PersonCenterGroupEntity {

	private String type;
	private String title;
	private String goods;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}
}
