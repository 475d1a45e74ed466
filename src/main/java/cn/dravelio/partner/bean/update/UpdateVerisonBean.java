/*
 * HTTP response bean wrapping one Version value, maxVersion, which stays null until setMaxVersion
 * is called.
 */
package cn.dravelio.partner.bean.update;

import cn.dravelio.partner.bean.BaseHttpBean;

public class UpdateVerisonBean extends BaseHttpBean {

    private Version maxVersion;

    public Version getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(Version maxVersion) {
        this.maxVersion = maxVersion;
    }

}
