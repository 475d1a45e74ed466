/*
 * One networking-status option with an id, a display name and a position for ordering; the class
 * only stores position, so any sorting by it happens in calling code.
 */
package cn.dravelio.partner.bean.common;

/**
 * Description: 人脉状态
 */
public class ConditionBean {

    private int id;
    private String name;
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
