/*
 * Subclass of BaseHttpBean that adds no fields or methods.
 */
package cn.dravelio.partner.bean.personal.main;

import cn.dravelio.partner.bean.BaseHttpBean;

public class CancelReplyResultBean extends BaseHttpBean {
}
