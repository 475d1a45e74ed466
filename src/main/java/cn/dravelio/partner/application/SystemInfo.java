package cn.dravelio.partner.application;

/**
 * 系统信息
 */
public class SystemInfo {

    // 临时图片文件夹，PartnerApplication.onCreate中设置
    public static String realPath;
}
