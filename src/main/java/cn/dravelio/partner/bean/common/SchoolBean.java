/*
 * One school entry that points up to both its city and its province by id; the two ids are stored
 * separately, so nothing here keeps the city's provinceId equal to this provinceId.
 */
package cn.dravelio.partner.bean.common;

/**
 * Description: 学校
 */
public class SchoolBean {

    private int id;
    private String name;
    private int cityId;//所属城市
    private int provinceId;//所属省份

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
}
