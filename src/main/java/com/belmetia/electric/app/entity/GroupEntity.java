/*
 * Serializable class with no fields beyond its serialVersionUID.
 */
package com.belmetia.electric.app.entity;

import java.io.Serializable;

/**
 * 聊天群组
 */
public class GroupEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
