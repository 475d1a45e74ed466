/*
 * Response that pairs an int isApply flag with one ActivityBean held in shareEvent; the two start
 * at zero and null until their setters run.
 */
package cn.dravelio.partner.bean.contact;

import cn.dravelio.partner.bean.BaseHttpBean;

/**
 * Description: 分享结果类
 */
public class ActivityResultBean extends BaseHttpBean {
  private  int isApply;

  private ActivityBean shareEvent;

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public ActivityBean getShareEvent() {
        return shareEvent;
    }

    public void setShareEvent(ActivityBean shareEvent) {
        this.shareEvent = shareEvent;
    }
}
