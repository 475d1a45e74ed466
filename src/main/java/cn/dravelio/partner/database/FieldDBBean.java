/*
 * Row of the local table of project fields, mapped by xUtils: id, name and a position used for
 * ordering.
 */
package cn.dravelio.partner.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地项目领域表
 */
@Table(name = "field")
public class FieldDBBean {

    /**
     * autoGen = false: the caller supplies the primary key before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * position is the sort key; rows come out in that order only if the query sorts by it.
     */
    @Column(name = "position")
    private int position;//排序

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
