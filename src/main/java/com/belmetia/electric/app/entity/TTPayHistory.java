/*
 * One order in the consumption history, with its date, price, payment and order states stored as
 * strings and its line items in historyDetailList. DataCache.MyPayHistoryListCache holds a page of
 * these.
 */
package com.belmetia.electric.app.entity;

import java.util.ArrayList;

/**
 * 消费记录（订单）
 */
public class TTPayHistory {

	private String date;
	private String id;
	/**
	 * tagMonth is a separate field from date and is not derived from it here.
	 */
	private String tagMonth;
	private String name;
	private String payPrice;
	private String picUrl;
	private String payType;
	private String orderStat;
	private String shopType;
	private String active;
	/**
	 * payState and orderStat are independent strings; no state transition is checked here.
	 */
	private String payState;
	private String orderStatNum;
	private String orderNo;
	private String orderType;
	/**
	 * leftTime is kept as a string, so any countdown is worked out by callers.
	 */
	private String leftTime;
	/**
	 * Null until setHistoryDetailList is called, because, unlike PersonInfoEntity's plate list, no
	 * default empty list is created.
	 */
	private ArrayList<TTHistoryDetail> historyDetailList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagMonth() {
		return tagMonth;
	}

	public void setTagMonth(String tagMonth) {
		this.tagMonth = tagMonth;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderStat() {
		return orderStat;
	}

	public void setOrderStat(String orderStat) {
		this.orderStat = orderStat;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public void setOrderStatNum(String orderStatNum) {
		this.orderStatNum = orderStatNum;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public ArrayList<TTHistoryDetail> getHistoryDetailList() {
		return historyDetailList;
	}

	public void setHistoryDetailList(ArrayList<TTHistoryDetail> historyDetailList) {
		this.historyDetailList = historyDetailList;
	}
}
