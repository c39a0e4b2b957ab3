/*
 * Mutable bean for one coupon: name, icon, a date string, code, status, a QR display setting and a
 * QR image URL, all strings set and read through plain accessors.
 */
package com.belmetia.electric.app.entity;

/**
 * 我的优惠券
 */
public class TTTicketEntity {

	private String ticketName;
	private String icon;
	/**
	 * The accessors are getvDate and setvDate with a lowercase v, which bean-style mapping reads
	 * as property vDate.
	 */
	private String vDate;
	private String ticketCode;
	private String status;
	/**
	 * Held as a string, not a boolean, so whatever value arrives is stored unchecked.
	 */
	private String showTicketQrcode;
	private String qrcodeUrl;

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getvDate() {
		return vDate;
	}

	public void setvDate(String vDate) {
		this.vDate = vDate;
	}

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShowTicketQrcode() {
		return showTicketQrcode;
	}

	public void setShowTicketQrcode(String showTicketQrcode) {
		this.showTicketQrcode = showTicketQrcode;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}
}
