/*
 * Holds one quick-reply text, readable through its getter.
 */
package com.belmetia.electric.app.entity;

/**
 * 快捷回复语
 */
public class QuickReplayEntity {

	private String quickReplayMsg;

	public String getQuickReplayMsg() {
		return quickReplayMsg;
	}
}
