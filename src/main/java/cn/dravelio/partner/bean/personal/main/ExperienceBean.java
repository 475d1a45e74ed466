/*
 * One work-experience entry shown on a profile page: an id, start and end times, the agency, a job
 * title and a description.
 */
package cn.dravelio.partner.bean.personal.main;

/**
 * Description: 个人主页  工作经历
 */
public class ExperienceBean {

    private int id;
    /**
     * Start and end times are kept as strings exactly as received; nothing here parses or orders
     * them, so any date comparison must parse them first.
     */
    private String startTime;
    private String endTime;
    private String agency;
    private String title;
    /**
     * Free-text description of the role; no length or format is enforced here.
     */
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
