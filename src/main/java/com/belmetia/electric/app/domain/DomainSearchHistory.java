/*
 * Serializable search record that holds only its type; SearchHistoryDao persists it.
 */
package com.belmetia.electric.app.domain;

import java.io.Serializable;

/**
 * 搜索记录：1搜商品，2搜店铺
 */
public class DomainSearchHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
