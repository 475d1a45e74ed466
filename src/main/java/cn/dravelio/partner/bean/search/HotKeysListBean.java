/*
 * HTTP response bean holding two lists of search words, one of PartnerWordsBean and one of
 * ProjectWordsBean, set and read through plain accessors; each list stays null until its setter
 * runs.
 */
package cn.dravelio.partner.bean.search;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

public class HotKeysListBean extends BaseHttpBean {

    private List<PartnerWordsBean> partnerWords;

    private List<ProjectWordsBean> projectWords;

    public List<PartnerWordsBean> getPartnerWords() {
        return partnerWords;
    }

    public void setPartnerWords(List<PartnerWordsBean> partnerWords) {
        this.partnerWords = partnerWords;
    }

    public List<ProjectWordsBean> getProjectWords() {
        return projectWords;
    }

    public void setProjectWords(List<ProjectWordsBean> projectWords) {
        this.projectWords = projectWords;
    }


}
