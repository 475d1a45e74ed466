/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的数据库异常, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.ex;

/** 数据库操作失败 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
