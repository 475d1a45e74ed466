/*
 * One parent skill tag carrying its child tags in childs; despite the name it is an item, not a
 * response, and does not extend BaseHttpBean.
 */
package cn.dravelio.partner.bean.common;

import java.util.List;

/**
 * Description: 技能父标签, 带子标签
 */
public class SkillListBean {

    private int id;
    private String name;
    private int position;//排序
    /**
     * Nothing checks that each child's parentId equals this id, and the list is null until set.
     */
    private List<SkillBean> childs;//子标签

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

    public List<SkillBean> getChilds() {
        return childs;
    }

    public void setChilds(List<SkillBean> childs) {
        this.childs = childs;
    }
}
