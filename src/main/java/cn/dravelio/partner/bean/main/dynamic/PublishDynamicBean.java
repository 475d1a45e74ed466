/*
 * Response that wraps a single DynamicBean in topic, which stays null until setTopic assigns it.
 */
package cn.dravelio.partner.bean.main.dynamic;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 微聊 发布
 */
public class PublishDynamicBean extends BaseHttpBean {


    private DynamicBean topic;

    public DynamicBean getTopic() {
        return topic;
    }

    public void setTopic(DynamicBean topic) {
        this.topic = topic;
    }

}
