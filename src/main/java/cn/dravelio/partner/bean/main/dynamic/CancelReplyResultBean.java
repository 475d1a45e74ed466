package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 取消回复，返回的类
 */
public class CancelReplyResultBean extends BaseHttpBean {



}
