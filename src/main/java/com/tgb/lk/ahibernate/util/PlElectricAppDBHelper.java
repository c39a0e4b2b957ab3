/*
 * Creates one SQLite table for each given model class, named by the class's simple name, with a
 * column for each non-static field the class itself declares. Only a column named id gets a type,
 * as the integer primary key. On any version upgrade every table is dropped and recreated, which
 * loses its rows.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按实体类建表：每个类一张表（表名为类名，列为字段），版本升高时删表重建
 */
public class PlElectricAppDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public PlElectricAppDBHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
			Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			// IF NOT EXISTS lets onCreate run again from onUpgrade and skips any table that is
			// already present.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
			String sep = "";
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// Inherited fields are not listed by getDeclaredFields. Columns other than id get
				// no type, so SQLite stores each value with the type it arrives in. For a class
				// with fields id and name, this builds CREATE TABLE IF NOT EXISTS Note (id INTEGER
				// PRIMARY KEY, name).
				sql.append(sep).append(field.getName()).append(field.getName().equals("id") ? " INTEGER PRIMARY KEY" : "");
				sep = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getSimpleName());
		}
		onCreate(db);
	}
}
