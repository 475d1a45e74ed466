/*
 * Response holding the province list alongside the inherited code and message; provinceList is
 * null until set, not an empty list.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 省份列表, 返回的类
 */
public class ProvinceListBean extends BaseHttpBean {

    private List<ProvinceBean> provinceList;

    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceBean> provinceList) {
        this.provinceList = provinceList;
    }
}
