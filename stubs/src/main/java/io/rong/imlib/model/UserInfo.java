/* 替身 (stand-in): 融云 RongCloud IMLib 的 UserInfo，无法从仓库获得 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private final String name;
    /**
     * Kept but never exposed here; RongCloud's UserInfo returns it from getPortraitUri.
     */
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
