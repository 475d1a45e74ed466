/*
 * Response holding the school list as SchoolBean entries with the inherited code and message;
 * schoolList is null until set.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 学校列表, 返回的类
 */
public class SchoolListBean extends BaseHttpBean {

    private List<SchoolBean> schoolList;

    public List<SchoolBean> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<SchoolBean> schoolList) {
        this.schoolList = schoolList;
    }
}
