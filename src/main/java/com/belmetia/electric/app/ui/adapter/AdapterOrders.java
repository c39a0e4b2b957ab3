package com.belmetia.electric.app.ui.adapter;

/**
 * 我的订单列表：记住最后点击的订单
 */
public class AdapterOrders {

	/** 最后点击的订单id，代付申请随之提交 */
	public static String currentClickOrderId;
}
