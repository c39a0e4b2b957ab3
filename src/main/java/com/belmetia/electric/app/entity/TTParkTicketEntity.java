/*
 * Parking ticket with a number, name, date, hours and a used flag; DataCache.ticketCache holds a
 * list of these.
 */
package com.belmetia.electric.app.entity;

/**
 * 停车券
 */
public class TTParkTicketEntity {

	private String ticketNo;
	private String shelveName;
	private String date;
	/**
	 * hours is a string, not a number.
	 */
	private String hours;
	/**
	 * False until setUsed is called.
	 */
	private boolean used;

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getShelveName() {
		return shelveName;
	}

	public void setShelveName(String shelveName) {
		this.shelveName = shelveName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
