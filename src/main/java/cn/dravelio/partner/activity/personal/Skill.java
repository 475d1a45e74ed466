/*
 * Holds one skill's name and whether it is selected.
 */
package cn.dravelio.partner.activity.personal;

/**
 * 能力项：名称及是否选中（"1" 选中，"0" 未选中）
 */
public class Skill {

    private String name;
    /**
     * Selection is stored as the string "1" or "0", not as a boolean, so callers compare strings.
     */
    private String isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
