/*
 * Holds one list of ExperienceBean objects beside BaseHttpBean's members; the setter keeps the
 * caller's list itself, so later edits to that list show through the getter.
 */
package cn.dravelio.partner.bean.personal.eidt;

import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;

import java.util.List;

public class ExperienceListBean extends BaseHttpBean {

    private List<ExperienceBean> experiences;

    public List<ExperienceBean> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<ExperienceBean> experiences) {
        this.experiences = experiences;
    }
}
