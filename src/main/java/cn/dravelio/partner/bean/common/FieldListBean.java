/*
 * Response holding the project-field options as FieldBean entries, plus the inherited code and
 * message.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 项目领域列表, 返回的类
 */
public class FieldListBean extends BaseHttpBean {

    private List<FieldBean> fields;

    public List<FieldBean> getFields() {
        return fields;
    }

    public void setFields(List<FieldBean> fields) {
        this.fields = fields;
    }
}
