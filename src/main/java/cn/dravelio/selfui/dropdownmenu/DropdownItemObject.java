/*
 * Holds one dropdown entry as three public fields: display text, a numeric id and a value.
 */
package cn.dravelio.selfui.dropdownmenu;

/**
 * 下拉列表的一项：显示文字、id和值
 */
public class DropdownItemObject {

    public String text;
    public int id;
    public String value;

    public DropdownItemObject(String text, int id, String value) {
        this.text = text;
        this.id = id;
        this.value = value;
    }
}
