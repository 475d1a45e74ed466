/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的表结构读取, 无法从仓库获得, 按调用方需要自写.
 * 从 @Table/@Column 注解读出表名和列, 负责实体和数据库值之间的转换.
 * 列类型: int/long/boolean/Date(毫秒) 为 INTEGER, double/float 为 REAL, 其它 (String, char) 为 TEXT.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

final class TableEntity {
    private static final Map<Class<?>, TableEntity> cache = new HashMap<>();

    final Class<?> type;
    final String name;
    final List<Field> columns = new ArrayList<>();
    Field id;

    private TableEntity(Class<?> type) {
        this.type = type;
        this.name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
                if (column.isId()) {
                    id = field;
                }
            }
        }
    }

    static synchronized TableEntity get(Class<?> type) {
        TableEntity table = cache.get(type);
        if (table == null) {
            table = new TableEntity(type);
            cache.put(type, table);
        }
        return table;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    boolean isAutoId() {
        return id != null && id.getAnnotation(Column.class).autoGen();
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType()));
            if (field == id) {
                sql.append(" PRIMARY KEY");
                if (isAutoId()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // In this stub every other type falls through to TEXT, including short, byte and byte[].
        // xUtils maps short and byte to INTEGER and byte[] to BLOB.
        return "TEXT";
    }

    /** 实体的列值; withId 为 false 时不含主键, onlyColumns 非空时只取这些列 */
    ContentValues values(Object entity, boolean withId, String[] onlyColumns) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String column = columnName(field);
            if (field == id && !withId) {
                continue;
            }
            if (onlyColumns.length > 0 && !contains(onlyColumns, column)) {
                continue;
            }
            put(values, column, field.get(entity));
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    String idValue(Object entity) throws IllegalAccessException {
        return String.valueOf(id.get(entity));
    }

    /** 插入后把生成的 id 写回实体 */
    void setId(Object entity, long rowId) throws IllegalAccessException {
        Class<?> t = id.getType();
        if (t == int.class || t == Integer.class) {
            id.set(entity, (int) rowId);
        } else if (t == long.class || t == Long.class) {
            id.set(entity, rowId);
        }
    }

    /** 当前行转成实体 */
    Object fromCursor(Cursor cursor) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field field : columns) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) == 1);
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == char.class || t == Character.class) {
                String text = cursor.getString(index);
                if (text.length() > 0) {
                    field.set(entity, text.charAt(0));
                }
            } else if (t == Date.class) {
                field.set(entity, new Date(cursor.getLong(index)));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
