/*
 * Wraps one ExperienceBean on top of BaseHttpBean's members; the setter keeps the given reference,
 * including null, and the getter returns that same object.
 */
package cn.dravelio.partner.bean.personal.eidt;

import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.personal.main.ExperienceBean;

public class ExperienceAddBean extends BaseHttpBean {

    private ExperienceBean experience;

    public ExperienceBean getExperience() {
        return experience;
    }

    public void setExperience(ExperienceBean experience) {
        this.experience = experience;
    }
}
