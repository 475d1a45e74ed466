/*
 * Carries one noticeWords string beside BaseHttpBean's members; it stays null until set.
 */
package cn.dravelio.partner.bean.project.publish;

import cn.dravelio.partner.bean.BaseHttpBean;

public class CheckTeamBean extends BaseHttpBean {

//    "noticeWords": 提示文字内容

    private String noticeWords;

    public String getNoticeWords() {
        return noticeWords;
    }

    public void setNoticeWords(String noticeWords) {
        this.noticeWords = noticeWords;
    }
}
