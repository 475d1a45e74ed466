/*
 * One popular tag offered while editing a profile, holding only its display name.
 */
package cn.dravelio.partner.bean.personal.eidt;

/**
 * Description: 编辑资料  热门标签
 */
public class LabelBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
