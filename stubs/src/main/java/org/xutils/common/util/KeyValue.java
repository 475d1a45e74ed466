/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的键值对, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.common.util;

/** 列名(或参数名)和值 */
public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
