/*
 * Maps one row of the provinces table through xUtils as a plain id and name pair, with no other
 * columns.
 */
package cn.dravelio.partner.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地省份表
 */
@Table(name = "provinces")
public class ProvincesDBBean {

    /**
     * autoGen is false, so the id must be set before saving; a new object otherwise keeps 0.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;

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
}
