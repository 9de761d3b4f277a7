/*
 * Wraps one LiteOrm database, "galnonex.db", behind a shared per-Application instance; callers get
 * it through getInstance and then save or query objects through it.
 */
package com.galnonex.galnonex.utility;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * 本地数据库（LiteOrm）单例，保存播放记录等
 */
public class LiteOrmManager {

    private static final String DB_NAME = "galnonex.db";

    private static LiteOrmManager instance;

    private final Context appContext;
    private final LiteOrm liteOrm;

    private LiteOrmManager(Context appContext) {
        this.appContext = appContext;
        // Only getInstance calls this constructor, and it always passes the application context,
        // so the database is never opened with an Activity context.
        liteOrm = LiteOrm.newSingleInstance(appContext, DB_NAME);
    }

    /**
     * 每个 Application 一个实例（进程内 Application 不变时即单例）
     */
    public static synchronized LiteOrmManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new manager is built only on the first call or when the application context has
        // changed; otherwise every caller gets the same object.
        if (instance == null || instance.appContext != app) {
            instance = new LiteOrmManager(app);
        }
        return instance;
    }

    /**
     * 保存对象，已有同主键的记录时覆盖（如同一视频的播放记录只留最新一条）
     */
    public long save(Object obj) {
        return liteOrm.save(obj);
    }

    /**
     * 读出该类的全部记录，不会为 null
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        return liteOrm.query(clazz);
    }
}
