/*
 * Holds the server addresses the app calls. SERVERURL and VIDEOSERVERURL read system properties,
 * with fallbacks. MAINSERVERURL, IMAGEHOSTURL, UPDATEVERSIONURL and QQHELPERURL are built from
 * SERVERURL once, at class initialization, so reassigning SERVERURL afterwards leaves them
 * unchanged.
 */
package com.soltanor.lianlianpai.common;

/**
 * 通用配置类
 */
public class AppConfig {
    //公用外网（系统属性 lianlianpai.server 可指向别的服务器）
    public static String SERVERURL = System.getProperty("lianlianpai.server", "http://www.mall.example");

    //商品视频服务器（系统属性 lianlianpai.videoServer 可指向别的服务器）
    public static String VIDEOSERVERURL = System.getProperty("lianlianpai.videoServer", "http://203.0.113.10:8080");

    //主站服务器
    public static String MAINSERVERURL = SERVERURL + "/MobileApi/";

    //图片地址
    public static String IMAGEHOSTURL = SERVERURL + "/Images/";

    //更新信息存在地址
    public static String UPDATEVERSIONURL = SERVERURL + "/android/version.xml";

    //QQ客服地址
    public static String QQHELPERURL = SERVERURL + "/html/cs.html";

    //如何支付
    public static String PAYQUESTIONURL = "http://help.vipshop.com/themelist.php?type=commonques&id=19";

    //如何购买
    public static String BUYQUESTIONURL = "http://help.vipshop.com/themelist.php?type=commonques&id=19";

    public static String CURTAINTEMPIMAGENAME = "temp_curtain_image";
}
