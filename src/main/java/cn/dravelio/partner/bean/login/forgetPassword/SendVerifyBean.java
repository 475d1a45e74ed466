/*
 * Verification-code response carrying a session id that starts as an empty String, so getSessionId
 * returns non-null unless setSessionId(null) is called.
 */
package cn.dravelio.partner.bean.login.forgetPassword;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 忘记密码  发送验证码, 返回的类
 * 没有发送过验证码时 sessionId 为空串
 */
public class SendVerifyBean extends BaseHttpBean {

    private String sessionId = "";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
