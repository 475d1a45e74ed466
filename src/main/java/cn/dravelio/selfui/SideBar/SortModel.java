/*
 * Holds one list row that cannot change: a display name and the letter string whose first
 * character SortAdapter groups by.
 */
package cn.dravelio.selfui.SideBar;

/**
 * 字母索引列表的一行：名称和它的首字母
 */
public class SortModel {

    private String name;
    private String letter;

    public SortModel(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }
}
