package com.belmetia.electric.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmetia.electric.app.entity.AskDetailEntity;
import com.belmetia.electric.app.entity.AtAskDetailEntity;
import com.belmetia.electric.app.entity.BannerEntity;
import com.belmetia.electric.app.entity.LastAskDetailEntity;
import com.belmetia.electric.app.entity.NavigationBaseEntity;
import com.belmetia.electric.app.entity.RecommendEntity;
import com.belmetia.electric.app.entity.SearchCategoryDetailEntity;
import com.belmetia.electric.app.entity.SearchCategoryEntity;
import com.tgb.lk.ahibernate.util.PlElectricAppDBHelper;

/**
 * @Package com.belmetia.electric.app.db
 * @Description: 数据库 用于对象与表格对应
 */
public class DBHelper extends PlElectricAppDBHelper {
    /**
     * Passed to the superclass with clazz; raise it when an entity class changes, so the existing
     * belmetia.db is opened at a new version.
     */
    private static final int version = 4;
    public static final String dataBaseName = "belmetia.db";//数据库名称
    // 实体类列表
    public static final Class<?>[] clazz = { SearchCategoryEntity.class,
            SearchCategoryDetailEntity.class, NavigationBaseEntity.class,
            BannerEntity.class, RecommendEntity.class,
            AskDetailEntity.class, LastAskDetailEntity.class,
            AtAskDetailEntity.class };

    SQLiteDatabase db = null;

    public DBHelper(Context context) {
        // Every class in clazz is handed over with the name and version; this file is separate
        // from PLDB.db, used by PLDBHelper.
        super(context, dataBaseName, null, version, clazz);
    }
}
