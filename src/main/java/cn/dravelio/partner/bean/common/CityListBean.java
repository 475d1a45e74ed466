/*
 * Response holding the city list along with BaseHttpBean's code and message; cityList stays null
 * until set.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 城市列表, 返回的类
 */
public class CityListBean extends BaseHttpBean {

    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }
}
