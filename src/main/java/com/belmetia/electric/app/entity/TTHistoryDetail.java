/*
 * One line item of an order, held in TTPayHistory.historyDetailList, with quantity, prices, names
 * and types all stored as strings.
 */
package com.belmetia.electric.app.entity;

/**
 * 订单明细
 */
public class TTHistoryDetail {

	/**
	 * buyNum is a string; callers must parse it before doing arithmetic.
	 */
	private String buyNum;
	private String id;
	private String image;
	private String itemName;
	private String itemType;
	/**
	 * listPrice, plPrice and salesPrice are separate strings, and nothing here enforces any
	 * relation between them.
	 */
	private String listPrice;
	private String plPrice;
	private String prop;
	private String salesPrice;
	private String type;

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public void setPlPrice(String plPrice) {
		this.plPrice = plPrice;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
