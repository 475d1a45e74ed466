/*
 * Application subclass that runs once per process and sets up shared state before any activity
 * starts. onCreate records the instance and application context, initialises xUtils, builds the
 * database configuration, creates the temporary image directory and stores its path in SystemInfo,
 * then starts DemoHelper and JPush. Other code reads the static fields or calls getInstance and
 * getDaoConfig, all of which are only set once onCreate has run.
 */
package cn.dravelio.partner.application;

import android.content.Context;

import cn.dravelio.partner.bean.login.login.UserInfoBean;
import cn.dravelio.partner.huanxin.DemoHelper;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义Application全局类<br/>
 * 保存当前登录用户、token，初始化xUtils、数据库配置、环信、极光推送; 旧版本的初始化 (百度、Netroid、融云) 在父类里
 */
public class PartnerApplication extends cn.dravelio.partner.PartnerApplication {

    // 当前登录用户，登录或启动时从"Partner"/"userInfo"读出
    public static UserInfoBean userInfo;

    // 登录返回的token
    public static String token;

    // 全局Context
    public static Context applicationContext;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static PartnerApplication instance;

    // 本地数据库配置（省市、学校、技能等字典表和通知表）
    private DbManager.DaoConfig daoConfig;

    public static PartnerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The parent's setup runs before anything here.
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();

        // xUtils
        x.Ext.init(this);

        // 数据库
        daoConfig = new DbManager.DaoConfig()
                .setDbName("partnerApp.db")
                .setDbVersion(1);

        // 临时图片目录（上传前压缩的图片）
        File tempDir = new File(getCacheDir(), "images");
        // The return value of mkdirs is not checked, so a directory that already exists is fine.
        tempDir.mkdirs();
        // The absolute cache path is published through SystemInfo so that other code can reach the
        // directory without a Context.
        SystemInfo.realPath = tempDir.getAbsolutePath();

        // 环信
        DemoHelper.getInstance().init(this);

        // 极光推送
        JPushInterface.init(this);
    }

    /**
     * Returns null until onCreate has built the configuration.
     */
    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
