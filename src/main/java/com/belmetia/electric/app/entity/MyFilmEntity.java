/*
 * Plain holder for one purchased movie ticket: purchase time, order and ticket numbers, cinema,
 * film, hall, schedule and seats. Every field is a string with its own getter and setter, so any
 * parsing of times or seats happens in the caller.
 */
package com.belmetia.electric.app.entity;

/**
 * 我的电影票
 */
public class MyFilmEntity {

	private String buyTime;
	private String exOrderNo;
	/**
	 * tickeNo is read and written only through getTickeNo and setTickeNo.
	 */
	private String tickeNo;
	private String cinema;
	private String desc;
	private String filmImg;
	private String filmName;
	private String hallName;
	private String hallType;
	/**
	 * scheTime, startTime and endTime are stored unparsed; this class enforces no format or
	 * ordering between them.
	 */
	private String scheTime;
	private String startTime;
	private String endTime;
	/**
	 * All seats are held in one string, not a list.
	 */
	private String movieSeatAry;

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getExOrderNo() {
		return exOrderNo;
	}

	public void setExOrderNo(String exOrderNo) {
		this.exOrderNo = exOrderNo;
	}

	public String getTickeNo() {
		return tickeNo;
	}

	public void setTickeNo(String tickeNo) {
		this.tickeNo = tickeNo;
	}

	public String getCinema() {
		return cinema;
	}

	public void setCinema(String cinema) {
		this.cinema = cinema;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFilmImg() {
		return filmImg;
	}

	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getHallType() {
		return hallType;
	}

	public void setHallType(String hallType) {
		this.hallType = hallType;
	}

	public String getScheTime() {
		return scheTime;
	}

	public void setScheTime(String scheTime) {
		this.scheTime = scheTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMovieSeatAry() {
		return movieSeatAry;
	}

	public void setMovieSeatAry(String movieSeatAry) {
		this.movieSeatAry = movieSeatAry;
	}
}
