/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的查询结果行, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db.table;

import java.util.HashMap;

/** 查询结果的一行: 列名 -> 值 (文本) */
public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
