package cn.dravelio.partner.bean.login.forgetPassword;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 忘记密码  验证校验码的类
 */
public class CheckCodeBean extends BaseHttpBean {


}
