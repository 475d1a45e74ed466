/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的入口类 x, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.xutils.db.DbManagerImpl;
import org.xutils.http.HttpManagerImpl;
import org.xutils.image.ImageManagerImpl;

/** 取得 http / image / db 管理器; 先由 Application 调 x.Ext.init */
public final class x {
    private static Application app;
    private static HttpManager httpManager;
    private static ImageManager imageManager;
    // 按数据库名缓存
    private static final Map<String, DbManager> dbManagers = new HashMap<>();

    private x() {
    }

    /**
     * Before x.Ext.init has run, this returns null. xUtils instead throws a RuntimeException that
     * asks for x.Ext.init to be called in Application#onCreate.
     */
    public static Application app() {
        return app;
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManagerImpl();
        }
        return httpManager;
    }

    public static synchronized ImageManager image() {
        if (imageManager == null) {
            imageManager = new ImageManagerImpl();
        }
        return imageManager;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        synchronized (dbManagers) {
            DbManager manager = dbManagers.get(daoConfig.getDbName());
            if (manager == null) {
                manager = new DbManagerImpl(app, daoConfig);
                dbManagers.put(daoConfig.getDbName(), manager);
            }
            return manager;
        }
    }

    public static class Ext {
        private Ext() {
        }

        /** 记下 Application; 换了 Application 时数据库和图片缓存都重新开始 */
        public static void init(Application application) {
            synchronized (x.class) {
                app = application;
                imageManager = null;
            }
            synchronized (dbManagers) {
                dbManagers.clear();
            }
        }
    }
}
