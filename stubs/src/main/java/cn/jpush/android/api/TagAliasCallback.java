/*
 * 替身 (stand-in): 极光推送 JPush SDK 的别名/标签回调, 无法从仓库获得, 按调用方需要自写.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param responseCode 0 为成功
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
