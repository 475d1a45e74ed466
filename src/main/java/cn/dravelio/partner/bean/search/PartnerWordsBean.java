/*
 * One hot search word for partners, holding only the word itself.
 */
package cn.dravelio.partner.bean.search;

/**
 * Description: 搜索页  合伙人热词
 */
public class PartnerWordsBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
