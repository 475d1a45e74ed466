/*
 * Row of the local city table, mapped by xUtils annotations: id, name and the id of the province
 * it belongs to.
 */
package cn.dravelio.partner.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地城市表
 */
@Table(name = "city")
public class CityDBBean {

    /**
     * autoGen = false means xUtils does not generate the id, so the caller sets it before saving
     * and two rows with one id collide on the key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * provincesid holds the owning province's id as a plain int column; no foreign key is declared
     * here.
     */
    @Column(name = "provincesid")
    private int provincesid;//所属省份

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

    public int getProvincesid() {
        return provincesid;
    }

    public void setProvincesid(int provincesid) {
        this.provincesid = provincesid;
    }
}
