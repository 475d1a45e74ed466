/*
 * Holds only the account token, nested inside UserInfoBean as its user field.
 */
package cn.dravelio.partner.bean.login.login;

/**
 * Description: 登录用户的账号信息
 */
public class UserBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
