/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的 SQL 语句包装, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db.sqlite;

/** 一条 SQL 语句 */
public class SqlInfo {
    private final String sql;

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
