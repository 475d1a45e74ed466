/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的数据库管理器接口, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * 给 @Table/@Column 实体类用的小 ORM; 表在第一次用到时建立.
 * 列名即 @Column 的 name; 值都作为绑定参数传给 SQLite.
 */
public interface DbManager {

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** 插入一行; 自增主键生成的 id 写回实体 */
    void save(Object entity) throws DbException;

    /** 按主键更新; 不给列名时更新全部非主键列 */
    void update(Object entity, String... updateColumnNames) throws DbException;

    /** 按条件更新给定的列, 返回改动的行数 */
    int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) throws DbException;

    /** 按主键删除 */
    void delete(Object entity) throws DbException;

    /** 按条件删除, 返回删除的行数 */
    int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void dropTable(Class<?> entityType) throws DbException;

    /** 执行一条查询 SQL, 每行一个 DbModel */
    List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException;

    SQLiteDatabase getDatabase();

    /** 数据库配置: 库名和版本 */
    class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }
}
