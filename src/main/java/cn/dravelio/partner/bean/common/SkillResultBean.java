/*
 * Response that holds a list of SkillListBean entries; getSkills returns null until setSkills
 * assigns the list, since nothing initialises it.
 */
package cn.dravelio.partner.bean.common;

import cn.dravelio.partner.bean.BaseHttpBean;

import java.util.List;

/**
 * Description: 返回技能的类
 */
public class SkillResultBean extends BaseHttpBean {


    private List<SkillListBean> skills;

    public List<SkillListBean> getSkills() {
        return skills;
    }

    public void setSkills(List<SkillListBean> skills) {
        this.skills = skills;
    }
}
