/*
 * Path keys for the old network layer, grouped by server area in the first segment; ApiService
 * passes each one as the Request key.
 */
package com.selnono.orangecredit.net;

/**
 * 请求地址（请求的 key），ApiClient 以 "{key}.htm" 发往服务器，缓存也以它为键
 */
public class ApiUrls {
    public static final String AUDIT_HIDE_URL = "common/auditHide";
    public static final String UPGRADE_INFO_URL = "common/upgradeInfo";
    /**
     * HOME_MENUS_URL is the one key used with caching, so changing its value leaves previously
     * stored menus unread.
     */
    public static final String HOME_MENUS_URL = "home/menus";
    public static final String ORANGE_PRODUCTS_URL = "home/products";
    public static final String HOME_MARQUEES_URL = "home/marquees";
    public static final String BANNERS_URL = "news/banners";
    public static final String REFERS_URL = "news/list";
    public static final String SEND_SMS_URL = "user/sendSms";
    public static final String REGIST_URL = "user/register";
    public static final String LOGIN_URL = "user/login";
    public static final String MODIFY_PWD_URL = "user/modifyPwd";
    public static final String USER_BASE_INFO_URL = "user/baseInfo";
    public static final String ORDER_LIST_URL = "report/orderList";
}
