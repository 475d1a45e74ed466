/*
 * One hot search word for projects, holding only the word itself.
 */
package cn.dravelio.partner.bean.search;

/**
 * Description: 搜索页  项目热词
 */
public class ProjectWordsBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
