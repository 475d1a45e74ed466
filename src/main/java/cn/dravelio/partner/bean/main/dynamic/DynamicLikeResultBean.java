package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 点赞，返回的类
 */
public class DynamicLikeResultBean extends BaseHttpBean {

}
