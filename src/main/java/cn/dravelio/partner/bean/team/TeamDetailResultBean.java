/*
 * Team detail response: the team itself plus its member list, each member a TeamUser with an id, a
 * name and an avatar.
 */
package cn.dravelio.partner.bean.team;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 团队详情  团队信息和成员列表
 */
public class TeamDetailResultBean extends BaseHttpBean {

    private TeamBean team;
    private List<TeamUser> users;

    public TeamBean getTeam() {
        return team;
    }

    public void setTeam(TeamBean team) {
        this.team = team;
    }

    public List<TeamUser> getUsers() {
        return users;
    }

    public void setUsers(List<TeamUser> users) {
        this.users = users;
    }
}
