/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的数据库实现, 无法从仓库获得, 按调用方需要自写.
 * 数据库在 Application 的数据目录下 (openOrCreateDatabase), 表在第一次用到时按注解建立.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public final class DbManagerImpl implements DbManager {
    private final SQLiteDatabase database;
    // 已建立的表名 (不加锁执行 SQL: 别的线程可能正开着事务)
    private final Set<String> createdTables = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public DbManagerImpl(Context context, DaoConfig config) {
        database = context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        // A changed version is only recorded here; xUtils first passes an existing database's old
        // and new versions to the DaoConfig's upgrade listener, or drops every table when none is
        // set.
        if (database.getVersion() != config.getDbVersion()) {
            database.setVersion(config.getDbVersion());
        }
    }

    private TableEntity table(Class<?> entityType) {
        TableEntity table = TableEntity.get(entityType);
        if (!createdTables.contains(table.name)) {
            database.execSQL(table.createSql());
            createdTables.add(table.name);
        }
        return table;
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        try {
            return new Selector<>(database, table(entityType));
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public void save(Object entity) throws DbException {
        try {
            // Handles one entity only; xUtils also accepts a List here and saves each element
            // inside one transaction.
            TableEntity table = table(entity.getClass());
            long rowId = database.insertOrThrow("\"" + table.name + "\"", null,
                    table.values(entity, !table.isAutoId(), new String[0]));
            if (table.isAutoId()) {
                table.setId(entity, rowId);
            }
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableEntity table = table(entity.getClass());
            database.update("\"" + table.name + "\"", table.values(entity, false, updateColumnNames),
                    "\"" + TableEntity.columnName(table.id) + "\" = ?", new String[]{table.idValue(entity)});
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) throws DbException {
        try {
            TableEntity table = table(entityType);
            ContentValues values = new ContentValues();
            for (KeyValue kv : nameValuePairs) {
                TableEntity.put(values, kv.key, kv.value);
            }
            return database.update("\"" + table.name + "\"", values, whereBuilder.getSql(), whereBuilder.getArgs());
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        try {
            TableEntity table = table(entity.getClass());
            database.delete("\"" + table.name + "\"", "\"" + TableEntity.columnName(table.id) + "\" = ?",
                    new String[]{table.idValue(entity)});
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            TableEntity table = table(entityType);
            return database.delete("\"" + table.name + "\"", whereBuilder.getSql(), whereBuilder.getArgs());
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public void dropTable(Class<?> entityType) throws DbException {
        try {
            TableEntity table = TableEntity.get(entityType);
            database.execSQL("DROP TABLE IF EXISTS \"" + table.name + "\"");
            createdTables.remove(table.name);
        } catch (Exception ex) {
            throw new DbException(ex);
        }
    }

    @Override
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> list = new ArrayList<>();
        try {
            // Passes no bind arguments, whereas xUtils binds the SqlInfo's arguments to the query.
            Cursor cursor = database.rawQuery(sqlInfo.getSql(), null);
            try {
                while (cursor.moveToNext()) {
                    DbModel model = new DbModel();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        model.add(cursor.getColumnName(i), cursor.getString(i));
                    }
                    list.add(model);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            throw new DbException(ex);
        }
        return list;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }
}
