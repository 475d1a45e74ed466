/*
 * Plain bean holding a school's name through one getter and one setter.
 */
package cn.dravelio.partner.model.school;

/**
 * 学校
 */
public class School {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
