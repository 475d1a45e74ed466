/*
 * Maps one row of the notice_team table through xUtils. Beside the shared type, isRead and time
 * columns it stores a team's id, name and logo, a user name and an agree flag. Every field is
 * reached only through its getter and setter, and xUtils fills the id when the row is inserted.
 */
package cn.dravelio.partner.database;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 本地 团队 通知表, 由推送 JSON 直接解析
 */
@Table(name = "notice_team")
public class NotificationTeamDBBean {

    /**
     * Local key generated on insert; teamId is the separate column for the team itself.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "isRead")
    private int isRead;//0 未读 1 已读
    @Column(name = "time")
    private Date time;
    @Column(name = "teamId")
    private int teamId;
    @Column(name = "teamName")
    private String teamName;
    @Column(name = "teamLogo")
    private String teamLogo;
    @Column(name = "userName")
    private String userName;
    /**
     * A row built without setAgree holds 0, and only the value 1 is documented as agreed.
     */
    @Column(name = "agree")
    private int agree;//1 已同意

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

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
