/*
 * Maps one row of the notice_project table through xUtils. Each @Column field becomes a column of
 * the same name, and the getters and setters are the only way in or out. The row key is generated
 * by the database, so a new row is built without choosing an id, and isRead keeps 0 or 1 as a
 * plain int rather than a boolean.
 */
package cn.dravelio.partner.database;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地 项目 通知表, 由推送 JSON 直接解析
 */
@Table(name = "notice_project")
public class NotificationProjectDBBean {

    /**
     * Filled in by the database on insert because autoGen is true, so it is a local key only.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "isRead")
    private int isRead;//0 未读 1 已读
    @Column(name = "time")
    private Date time;
    @Column(name = "oneWords")
    private String oneWords;//项目一句话介绍
    @Column(name = "checkReason")
    private String checkReason;//审核原因

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getOneWords() {
        return oneWords;
    }

    public void setOneWords(String oneWords) {
        this.oneWords = oneWords;
    }

    public String getCheckReason() {
        return checkReason;
    }

    public void setCheckReason(String checkReason) {
        this.checkReason = checkReason;
    }
}
