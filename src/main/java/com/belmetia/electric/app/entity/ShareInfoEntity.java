/*
 * Title, description and URL of content to share, with getters and setters; ShareInfoVo extends it
 * without adding any members.
 */
package com.belmetia.electric.app.entity;

/**
 * 分享内容
 */
public class ShareInfoEntity {

	private String title;
	private String desc;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
