/*
 * Maps one row of the school table through xUtils. Each school is placed under a city and a
 * province by their int ids, and a single leading letter is kept for ordering. The id comes from
 * the caller, not the database.
 */
package cn.dravelio.partner.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地学校表
 */
@Table(name = "school")
public class SchoolDBBean {

    /**
     * Must be set before saving since autoGen is false; an unset object carries 0.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "cityid")
    private int cityid;//所属城市
    @Column(name = "provinceid")
    private int provinceid;//所属省份
    /**
     * A char holds only one UTF-16 unit, so only one letter is kept. An unset field holds the zero
     * char.
     */
    @Column(name = "firstletter")
    private char firstletter;//名字首字母, 排序用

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

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public char getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(char firstletter) {
        this.firstletter = firstletter;
    }
}
