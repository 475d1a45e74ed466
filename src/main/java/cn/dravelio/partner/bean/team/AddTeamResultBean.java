/*
 * Response to creating a team: the inherited BaseHttpBean fields plus the newly created TeamBean.
 */
package cn.dravelio.partner.bean.team;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 创建团队  返回新建的团队
 */
public class AddTeamResultBean extends BaseHttpBean {

    private TeamBean team;

    public TeamBean getTeam() {
        return team;
    }

    public void setTeam(TeamBean team) {
        this.team = team;
    }
}
