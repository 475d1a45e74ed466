/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的列注解, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标在字段上: 列名; isId 为主键, autoGen 为自增 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
