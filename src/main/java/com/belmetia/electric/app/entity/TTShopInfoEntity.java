/*
 * Mutable bean for one shop entry: two separate identifiers, name, number, text info, logo and two
 * display flags, with nothing tying the fields together.
 */
package com.belmetia.electric.app.entity;

/**
 * 关注或屏蔽的店铺
 */
public class TTShopInfoEntity {

	private String id;
	private String shopId;
	private String shopName;
	private String shopNo;
	private String shopInfo;
	private String shopLogo;
	/**
	 * Both flags are false until set and are exposed as getIsSelected/setIsSelected and
	 * getIsShow/setIsShow rather than an is-prefixed getter, so bean-style tools see properties
	 * named isSelected and isShow.
	 */
	private boolean isSelected;
	private boolean isShow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(String shopInfo) {
		this.shopInfo = shopInfo;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
