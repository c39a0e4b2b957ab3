/*
 * Holds only a private id and has no accessors.
 */
package com.belmetia.electric.app.entity;

/**
 * 本地数据库表 AtAskDetailEntity
 */
public class AtAskDetailEntity {

	private long id;
}
