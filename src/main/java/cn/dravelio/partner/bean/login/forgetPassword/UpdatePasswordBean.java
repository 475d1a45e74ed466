package cn.dravelio.partner.bean.login.forgetPassword;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 更新密码， 返回的类
 */
public class UpdatePasswordBean extends BaseHttpBean {


}
