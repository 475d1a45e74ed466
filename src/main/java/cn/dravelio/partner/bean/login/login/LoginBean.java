/*
 * Login response pairing the inherited code and message with userInfo, which stays null until set.
 */
package cn.dravelio.partner.bean.login.login;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 登录, 返回的类
 */
public class LoginBean extends BaseHttpBean {

    private UserInfoBean userInfo;//当前用户信息

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
