/*
 * Stores search records in a table of the database opened through DBHelper, creating the table on
 * first use. Each record keeps only its type, and records are read back newest first by their
 * autoincrement id.
 */
package com.belmetia.electric.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belmetia.electric.app.db.DBHelper;
import com.belmetia.electric.app.domain.DomainSearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录，存在本地数据库belmetia.db自己的表中，新的在前
 */
public class SearchHistoryDao {

	private static final String TABLE = "search_history";

	private final SQLiteDatabase db;

	public SearchHistoryDao(Context context) {
		// Creating the table in the constructor lets every later call assume it exists. IF NOT
		// EXISTS makes repeated construction harmless.
		db = new DBHelper(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER)");
	}

	public void insert(DomainSearchHistory history) {
		ContentValues values = new ContentValues();
		values.put("type", history.getType());
		db.insert(TABLE, null, values);
	}

	public void clear() {
		// Deletes every row; AUTOINCREMENT ids keep rising after the delete, so the newest-first
		// order still holds.
		db.delete(TABLE, null, null);
	}

	public List<DomainSearchHistory> getAll() {
		List<DomainSearchHistory> list = new ArrayList<DomainSearchHistory>();
		// Ordering by id DESC returns the latest insert first, because AUTOINCREMENT ids only
		// grow.
		Cursor cursor = db.query(TABLE, new String[] { "type" }, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			DomainSearchHistory history = new DomainSearchHistory();
			history.setType(cursor.getInt(0));
			list.add(history);
		}
		cursor.close();
		return list;
	}
}
