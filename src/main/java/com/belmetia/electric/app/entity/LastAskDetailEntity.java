/*
 * Holds only a private id and has no accessors.
 */
package com.belmetia.electric.app.entity;

/**
 * 本地数据库表 LastAskDetailEntity
 */
public class LastAskDetailEntity {

	private long id;
}
