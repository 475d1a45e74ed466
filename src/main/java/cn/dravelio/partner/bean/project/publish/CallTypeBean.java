/*
 * One partner type a new project can recruit, holding only its name.
 */
package cn.dravelio.partner.bean.project.publish;

/**
 * Description: 发布项目  招募的合伙人类型
 */
public class CallTypeBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
