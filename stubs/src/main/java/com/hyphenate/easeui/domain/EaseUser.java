/*
 * 替身 (stand-in): 环信 EaseUI (com.hyphenate.easeui.domain) 的联系人, 无法从仓库获得, 按调用方需要自写.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** 头像地址 */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
