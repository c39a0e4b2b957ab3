/*
 * Holds an activity's sign-up settings as string flags plus the list of option choices, with plain
 * getters and setters.
 */
package com.belmetia.electric.app.entity;

import java.util.List;

/**
 * 活动报名参数：是否报名、是否填备注、是否有选项及选项
 */
public class ActivityParamEntity {

	private String isEnroll;
	private String isRemark;
	private String isOption;
	/**
	 * Null until set; no empty list is created by default.
	 */
	private List<String> optionList;

	public String getIsEnroll() {
		return isEnroll;
	}

	public void setIsEnroll(String isEnroll) {
		this.isEnroll = isEnroll;
	}

	public String getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	public String getIsOption() {
		return isOption;
	}

	public void setIsOption(String isOption) {
		this.isOption = isOption;
	}

	public List<String> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<String> optionList) {
		this.optionList = optionList;
	}
}
