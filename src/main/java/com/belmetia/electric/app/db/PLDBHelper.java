/*
 * Keeps the local SQLite file PLDB.db for group chat lists, secret chat lists and shops through
 * Android's SQLiteOpenHelper. The helper calls onCreate when the file is first opened and
 * onUpgrade when its stored version is below DATABASE_VERSION.
 */
package com.belmetia.electric.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Package com.belmetia.electric.app.db
 * @Description: 数据库操作类
 */
public class PLDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade on existing installs rather than onCreate.
     */
    private static final int DATABASE_VERSION = 1;// 数据库版本
    public static final String DATABASENAME = "PLDB.db";// 数据库名称

    public static final String TABLE_GROUP = "table_group";// 群聊列表表名
    public static final String TABLE_SECRET_GROUP = "table_secret_group";// 密聊列表表名
    public static final String TABLE_SHOP = "table_shop";// 店铺表

    /** 群聊列表创建的SQl语言 **/
    private final String CREATE_GROUP_MESSAGE = "create table if not exists "
            + TABLE_GROUP
            + "(uuid integer primary key autoincrement, "
            + "gId integer, id integer, name text, logo text,type integer, groupId text, lastContent text, lastTime text, isRead integer, shopCount integer, nonReadNum integer)";

    /** 密聊列表创建的SQl语言 **/
    private final String CREATE_SECRET_GROUP = "create table if not exists "
            + TABLE_SECRET_GROUP
            + "(uuid integer primary key autoincrement, "
            + "gId integer, id text, name text, logo text,type text, groupId text, lastContent text, lastTime text, isRead integer, shopCount integer, nonReadNum integer, shopId integer)";

    /** 店铺表的创建语言 **/
    private final String CREATE_SHOP_TABLE = "create table if not exists "
            + TABLE_SHOP
            + "(uuid integer primary key autoincrement, "
            + "shopFirstLetter varchar(2), shopName text, shopId long, pinYinName text, logo text)";


    /**
     * No file is opened here; SQLiteOpenHelper opens or creates it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public PLDBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses "if not exists", so running it on a file that already has the table
        // changes nothing.
        db.execSQL(CREATE_GROUP_MESSAGE);
        db.execSQL(CREATE_SECRET_GROUP);
        db.execSQL(CREATE_SHOP_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are deleted but tables are not dropped or recreated, so each table keeps the
        // columns it was first created with.
        db.execSQL("DELETE FROM " + TABLE_GROUP);
        db.execSQL("DELETE FROM " + TABLE_SECRET_GROUP);
        db.execSQL("DELETE FROM " + TABLE_SHOP);
    }
}
