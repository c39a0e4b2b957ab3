/*
 * Serializable system avatar choice with an id, an image URL and a selected flag that starts
 * false; DataCache.systemUserIconList holds these.
 */
package com.belmetia.electric.app.entity;

import java.io.Serializable;

/**
 * 系统头像
 */
public class SystemUserIconEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String iconUrl;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
