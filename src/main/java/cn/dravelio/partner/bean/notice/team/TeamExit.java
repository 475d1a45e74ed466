/*
 * Empty class with no fields or methods and no declared superclass.
 */
package cn.dravelio.partner.bean.notice.team;

public class TeamExit {
}
