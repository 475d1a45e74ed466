/*
 * Serializable bean for one entry of a user's experience, holding an id, team name, start and end
 * time, description and position as strings with plain getters and setters. Because it implements
 * Serializable, the whole object can travel in an Intent or Bundle extra. It declares no
 * serialVersionUID, so Java computes the default one from the class shape.
 */
package cn.dravelio.partner.model.user;

import java.io.Serializable;

/**
 * 个人经历
 */
public class Experience implements Serializable {

    private String id;
    private String teamName;
    private String startTime;
    private String endTime;
    private String description;
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
