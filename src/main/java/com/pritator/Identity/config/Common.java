package com.pritator.Identity.config;

/**
 * Common config
 */

public class Common {
    /** 启动页延时 */
    public static final long SPLASH_TIME = 2000;

    /*服务器地址，可由系统属性 identity.server 指定*/
    public static final String SERVER = System.getProperty("identity.server", "http://203.0.113.1");
    /*启动链接*/
    public static final String URL = SERVER + "/app.html#/";
    /*JS 名称*/
    public static final String JS_NAME = "jsinterface";
    /*检查版本更新地址*/
    public static final String CHECK_UPDATE = SERVER + "/manager/app/version/query?name=android_current_version";
    /**是否展示引导页面*/
    public static final String IS_SHOW_GUIDE = "is_show_guide";

}
