/*
 * Like notice that extends BaseLikeBean and adds one DynamicMap field, map, with its accessors.
 */
package cn.dravelio.partner.bean.notice.like;

/**
 * Description: 动态点赞 bean
 */
public class DynamicLikeBean extends BaseLikeBean {


    private DynamicMap map;

    public DynamicMap getMap() {
        return map;
    }

    public void setMap(DynamicMap map) {
        this.map = map;
    }
}
