package com.soltanor.lianlianpai.common;

/**
 * 通用配置类
 */
public class AppConfig {
    //公用外网
    public static String SERVERURL = "http://www.mall.example";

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
