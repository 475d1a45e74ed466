/*
 * One city entry whose provinceId refers to a ProvinceBean id; nothing in the class checks that
 * link, and an unset id reads as 0.
 */
package cn.dravelio.partner.bean.common;

/**
 * Description: 城市
 */
public class CityBean {

    private int id;
    private String name;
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

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
}
