/*
 * Latest release information: a numeric versionCode, a display version name, release notes and the
 * download URL of the APK.
 */
package cn.dravelio.partner.bean.update;

/**
 * Description: 最新版本
 */
public class Version {

    /**
     * versionCode is the only numeric field; version compares character by character as text, so
     * "1.10" sorts before "1.9", and ordering releases by number needs versionCode.
     */
    private int versionCode;
    private String version;//版本名
    private String description;//更新说明
    private String apkUrl;//下载地址

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
