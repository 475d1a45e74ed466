/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的查询构造器, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/** DbManager.selector(Class) 返回: 条件、排序, 然后 findAll/findFirst/count */
public class Selector<T> {
    private final SQLiteDatabase db;
    private final TableEntity table;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    Selector(SQLiteDatabase db, TableEntity table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    /** desc 为 true 时从大到小 */
    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY \"" : ", \"").append(columnName)
                .append(desc ? "\" DESC" : "\" ASC");
        return this;
    }

    /** 全部结果; 没有行时是空列表 */
    @SuppressWarnings("unchecked")
    public List<T> findAll() throws DbException {
        // Never null here because selector() has already created the table; xUtils returns null
        // from findAll when the table does not exist yet.
        List<T> list = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + table.name + "\"" + where() + orderBy, args());
            try {
                while (cursor.moveToNext()) {
                    list.add((T) table.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            throw new DbException(ex);
        }
        return list;
    }

    /** 第一条结果; 没有时为 null */
    @SuppressWarnings("unchecked")
    public T findFirst() throws DbException {
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + table.name + "\"" + where() + orderBy + " LIMIT 1", args());
            try {
                return cursor.moveToNext() ? (T) table.fromCursor(cursor) : null;
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    public long count() throws DbException {
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM \"" + table.name + "\"" + where(), args());
            try {
                return cursor.moveToNext() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    private String where() {
        return whereBuilder == null ? "" : " WHERE " + whereBuilder.getSql();
    }

    private String[] args() {
        return whereBuilder == null ? null : whereBuilder.getArgs();
    }
}
