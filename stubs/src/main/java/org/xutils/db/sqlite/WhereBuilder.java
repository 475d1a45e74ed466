/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的 WHERE 条件, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** WHERE 条件: SQL 里只有 ?, 值放在绑定参数里 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** op 为 "=", "<", ">", "in" 等; "in"/"not in" 的值是数组或集合 */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        sql.append(" AND ");
        append(columnName, op, value);
        return this;
    }

    /** 带 ? 的条件 SQL */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private void append(String columnName, String op, Object value) {
        // The operator is written as given; xUtils 3 first maps "!=" to "<>" and "==" to "=".
        sql.append('"').append(columnName).append("\" ").append(op).append(' ');
        if ("in".equalsIgnoreCase(op) || "not in".equalsIgnoreCase(op)) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    values.add(item);
                }
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            }
            sql.append('(');
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(values.get(i)));
            }
            sql.append(')');
        } else {
            // A null value is bound here as the text "null"; xUtils 3 writes IS NULL for "=" and
            // IS NOT NULL for "<>" instead.
            sql.append('?');
            args.add(toArg(value));
        }
    }

    /** 布尔存为 1/0, 其它按文本绑定 (SQLite 按列的类型比较) */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
