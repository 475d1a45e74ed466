/* 替身 (stand-in): 融云 RongCloud IMKit 的 ProviderTag，无法从仓库获得 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * 标在消息模板上，说明它负责哪种消息内容。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    /**
     * Only messageContent here; IMKit's tag also carries display options such as showPortrait.
     */
    Class<? extends MessageContent> messageContent();
}
