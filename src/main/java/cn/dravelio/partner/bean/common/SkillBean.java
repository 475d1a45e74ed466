/*
 * One child skill tag whose parentId names the SkillListBean parent it sits under; position orders
 * siblings, and since ints default to 0, an unset parentId reads as 0 rather than absent.
 */
package cn.dravelio.partner.bean.common;

/**
 * Description: 技能 (子标签)
 */
public class SkillBean {

    private int id;
    private String name;
    private int parentId;//父标签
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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
