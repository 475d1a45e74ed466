/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的表注解, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标在实体类上: 对应的表名 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
