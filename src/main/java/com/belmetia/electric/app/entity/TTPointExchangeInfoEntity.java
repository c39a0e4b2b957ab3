/*
 * Mutable bean for one point gift on offer, with no logic of its own: ids and display text, a
 * current count, a type string, two integral costs, a cash payment, and a score and price kept as
 * text. Numeric fields read 0 until set.
 */
package com.belmetia.electric.app.entity;

/**
 * 积分礼品：抽奖、换购或兑换
 */
public class TTPointExchangeInfoEntity {

	private String giftPutawayId;
	private String icon;
	private String shelveName;
	/**
	 * No bounds are checked; zero or negative counts are stored as given.
	 */
	private int numCur;
	private String exchangeType;
	/**
	 * Both integral costs are ints, so unlike score they need no parsing before use.
	 */
	private int lotteryNeedIntegral;
	private int raiseNeedIntegral;
	/**
	 * A double, so cash amounts may carry fractions and are subject to binary rounding.
	 */
	private double payment;
	/**
	 * Score and price are strings; convert them before any arithmetic, and non-numeric text will
	 * fail to parse.
	 */
	private String score;
	private String address;
	private String description;
	private String price;

	public String getGiftPutawayId() {
		return giftPutawayId;
	}

	public void setGiftPutawayId(String giftPutawayId) {
		this.giftPutawayId = giftPutawayId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShelveName() {
		return shelveName;
	}

	public void setShelveName(String shelveName) {
		this.shelveName = shelveName;
	}

	public int getNumCur() {
		return numCur;
	}

	public void setNumCur(int numCur) {
		this.numCur = numCur;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public int getLotteryNeedIntegral() {
		return lotteryNeedIntegral;
	}

	public void setLotteryNeedIntegral(int lotteryNeedIntegral) {
		this.lotteryNeedIntegral = lotteryNeedIntegral;
	}

	public int getRaiseNeedIntegral() {
		return raiseNeedIntegral;
	}

	public void setRaiseNeedIntegral(int raiseNeedIntegral) {
		this.raiseNeedIntegral = raiseNeedIntegral;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
